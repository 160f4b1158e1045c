/*
 * Adapts a list supplied by the caller for FragmentStatePagerAdapter: getItem casts the element at a
 * position to Fragment, and getCount returns the list size.
 */
package com.galrania.wetouch.activity.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class FragmentListAdapter extends FragmentStatePagerAdapter {
  /**
   * Kept by reference, not copied; every element must be a Fragment or getItem throws
   * ClassCastException.
   */
  private List fragments;

  public FragmentListAdapter(FragmentManager fm, List fragments) {
    super(fm);
    this.fragments = fragments;
  }

  // fragment shown at the given page
  @Override
  public Fragment getItem(int position) {
    return (Fragment) fragments.get(position);
  }

  // number of pages
  @Override
  public int getCount() {
    return fragments.size();
  }

  public void setFragments(List fragments) {
    this.fragments = fragments;
  }
}
