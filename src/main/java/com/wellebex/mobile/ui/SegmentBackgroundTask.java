/*
 * Runnable that gives each Segment button its edge background: btnl for the first, btnr for the
 * last, btnm in between. With one button neither edge test passes, so it gets btnm; three buttons
 * get btnl, btnm, btnr.
 */
package com.wellebex.mobile.ui;

import com.gzbank.mbank.externalpk.R;

class SegmentBackgroundTask implements Runnable {

    final Segment segment;

    SegmentBackgroundTask(Segment btn) {
        this.segment = btn;
    }

    @Override
    public void run() {
        for (int i = 0; i < segment.size; i++) {
            if (i == 0 && i < segment.size - 1) {

                //第一个边框的样式
                segment.button[i].setBackgroundResource(R.drawable.btnl);

            } else if (i == segment.size - 1 && i != 0) {
                segment.button[i]
                        .setBackgroundResource(R.drawable.btnr);
            } else {
                segment.button[i]
                        .setBackgroundResource(R.drawable.btnm);
            }
        }
    }
}
