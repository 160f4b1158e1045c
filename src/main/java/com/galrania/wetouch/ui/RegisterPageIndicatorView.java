/*
 * Shows one inflated dot per ViewPager page in a horizontal row and listens for page changes. The
 * current dot is scaled 2x and shows its 1-based page number; dots before it keep the selected
 * background as a trail. setupViewPager must run once, after the pager has its adapter, to create
 * the dots.
 */
package com.galrania.wetouch.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galrania.wetouch.R;

/**
 * 描述：注册页的页卡控件
 */
public class RegisterPageIndicatorView extends LinearLayout implements ViewPager.OnPageChangeListener {

  private int pageCount;
  private int currentPage;

  public RegisterPageIndicatorView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initLayout(context);
  }


  private void initLayout(Context context) {
    this.setOrientation(LinearLayout.HORIZONTAL);
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {

    // Moves to an adjacent page update just two dots; a jump restyles every dot up to the new
    // page.
    if (Math.abs(currentPage - position) <= 1) {
      updateSelection(currentPage, position);

    } else {
      selectDotUpTo(position);
    }
    currentPage = position;
  }

  public void setupViewPager(ViewPager pager) {
    if (pager == null) {
      return;
    }

    pager.addOnPageChangeListener(this);
    PagerAdapter pagerAdapter = pager.getAdapter();
    if (pagerAdapter != null) {
      // Without an adapter, pageCount keeps its previous value.
      pageCount = pagerAdapter.getCount();
    }

    FrameLayout warpperLayout;

    // Each call appends dots without removing existing ones, so it is meant to run once.
    for (int i = 0; i < pageCount; i++) {
      warpperLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_register_page_indicator, this, false);
      this.addView(warpperLayout);
    }
    // force to notify
    currentPage = pager.getCurrentItem();
    // Old and new are the same page, and the new-dot styling is applied last, so that dot ends up
    // selected.
    updateSelection(currentPage, currentPage);
  }

  private void updateSelection(int oldPage, int newPage) {
    FrameLayout newDot = (FrameLayout) this.getChildAt(newPage);
    FrameLayout oldDot = (FrameLayout) this.getChildAt(oldPage);

    TextView textView = (TextView) oldDot.getChildAt(0);
    TextView newTextView = (TextView) newDot.getChildAt(0);

    //旧的点变回原来的状态，新的点变成选中状态
    oldDot.setScaleX(1f);
    oldDot.setScaleY(1f);
    // Moving forward leaves the old dot with the selected background as a trail; moving back
    // resets it to normal.
    textView.setBackgroundResource(oldPage <= newPage ? R.drawable.shape_page_indictor_selected : R.drawable.shape_page_indictor_normal);
    textView.setText("");

    newDot.setScaleX(2f);
    newDot.setScaleY(2f);
    newTextView.setBackgroundResource(R.drawable.shape_page_indictor_selected);
    newTextView.setText(String.valueOf(newPage + 1));

    oldDot.invalidate();
    newDot.invalidate();
  }

  private void selectDotUpTo(int page) {
    TextView dotItem;
    FrameLayout warpperLayout;
    // Every dot is restyled; dots after page go back to the normal background.
    int newPage = page + 1;
    boolean isSelect;

    for (int i = 0; i < this.getChildCount(); i++) {
      isSelect = i == page;
      warpperLayout = (FrameLayout) this.getChildAt(i);
      dotItem = (TextView) warpperLayout.getChildAt(0);

      warpperLayout.setScaleX(isSelect ? 2f : 1f);
      warpperLayout.setScaleY(isSelect ? 2f : 1f);
      dotItem.setBackgroundResource(i < newPage ? R.drawable.shape_page_indictor_selected : R.drawable.shape_page_indictor_normal);
      // Example: page 2 gives dots 0 and 1 the selected background, unscaled and blank, and dot 2
      // is scaled 2x showing "3".
      dotItem.setText(isSelect ? String.valueOf(i + 1) : "");
      warpperLayout.invalidate();
    }
  }
}
