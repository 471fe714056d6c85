/*
 * Turns the grid's ViewPager to the page whose index is stored as an Integer tag on the clicked
 * button; a button without a tag does nothing.
 */
package com.wellebex.mobile.ui;

import android.view.View;

class GridPageButtonClickListener implements View.OnClickListener {
  final GridViewNoExchange grid;

  GridPageButtonClickListener(GridViewNoExchange gridViewNoExchange) {
    grid = gridViewNoExchange;
  }

  @Override
  public void onClick (View v) {
    Object obj = v.getTag();
    if (obj != null) {
      grid.viewPager.setCurrentItem(((Integer) obj));
    }
  }
}
