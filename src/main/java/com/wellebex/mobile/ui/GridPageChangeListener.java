/*
 * Keeps the page indicator buttons in the grid's bottom bar in step with the ViewPager. When a
 * page is selected, the previously selected button turns grey, the new one turns white, and
 * lastPageIndex records the new page.
 */
package com.wellebex.mobile.ui;

import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.gzbank.mbank.externalpk.R;

class GridPageChangeListener implements ViewPager.OnPageChangeListener {
  final GridViewNoExchange grid;

  GridPageChangeListener(GridViewNoExchange gridViewNoExchange) {
    grid = gridViewNoExchange;
  }

  @Override
  public void onPageScrollStateChanged (int arg0) {
  }

  @Override
  public void onPageScrolled (int position, float arg1, int arg2) {
  }

  @Override
  public void onPageSelected (int position) {
    // The bounds check skips the grey reset when the old index names no button, for example index
    // 3 with three buttons.
    if (grid.lastPageIndex < grid.bottomLl.getChildCount()) {
      Button bt0 = (Button) grid.bottomLl.getChildAt(grid.lastPageIndex);
      bt0.setBackgroundResource(R.drawable.grey);
    }
    Button bt = (Button) grid.bottomLl.getChildAt(position);
    bt.setBackgroundResource(R.drawable.white);
    grid.lastPageIndex = position;
  }
}
