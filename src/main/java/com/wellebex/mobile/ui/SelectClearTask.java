/*
 * Runnable that blanks the Select's text by setting it to a single space.
 */
package com.wellebex.mobile.ui;

class SelectClearTask implements Runnable {

    final Select select;

    SelectClearTask(Select select) {
        this.select = select;
    }

    @Override
    public void run() {
        select.setText(" ");
    }
}
