package com.wellebex.mobile.util;

import android.os.Handler;
import android.os.SystemClock;

/**
 * 自定义倒数计时器
 *
 */
public abstract class CountDownTimer {

    private static final int MSG_TICK = 1;

    /**
     * Total countdown length in milliseconds. A value of zero or less makes start() call
     * onFinish() at once.
     */
    private final long millisInFuture;

    final long countDownInterval;

    long nextTickTime;

    /**
     * Bound to the Looper of the thread that constructs the timer, so ticks run on that thread.
     */
    private Handler handler = new CountDownHandler(this);

    /**
     * 构造方法 
     * @param millisInFuture millisInFuture剩余时间
     * @param countDownInterval 每次回调onTick的间隔时间
     */
    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public final void cancel() {
        // Removes pending ticks only; a tick already being handled still runs.
        handler.removeMessages(MSG_TICK);
    }

    /**
     * Start the countdown.
     */
    public synchronized final CountDownTimer start() {
    	//倒计时时间为0
        if (millisInFuture <= 0) {
        	//倒计时完成的回调方法
            onFinish();
            
        } else {
        	//nextTickTime为倒计时结束时距开机的时间
            nextTickTime = SystemClock.elapsedRealtime() + millisInFuture;
            // The first tick is sent at once, so onTick fires right away with about millisInFuture
            // left.
            handler.sendMessage(handler.obtainMessage(MSG_TICK));
        }
        return this;
    }

    // Subclasses should implement these

    /**
     * Callback fired on regular interval.
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();
    
}
