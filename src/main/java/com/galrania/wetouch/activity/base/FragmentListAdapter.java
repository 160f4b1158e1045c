/*
 * Adapts a list supplied by the caller for L_2: t casts the element at a position to Fragment, and
 * d returns the list size.
 */
package com.galrania.wetouch.activity.base;

import androidx.fragment.app.E_2;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.L_2;

import java.util.List;

public class FragmentListAdapter extends L_2 {
  /**
   * Kept by reference, not copied; every element must be a Fragment or t throws
   * ClassCastException.
   */
  private List fragments;

  public FragmentListAdapter(E_2 fm, List fragments) {
    super(fm);
    this.fragments = fragments;
  }

  // fragment shown at the given page
  @Override
  public Fragment t(int position) {
    return (Fragment) fragments.get(position);
  }

  // number of pages
  @Override
  public int d() {
    return fragments.size();
  }

  public void setFragments(List fragments) {
    this.fragments = fragments;
  }
}
