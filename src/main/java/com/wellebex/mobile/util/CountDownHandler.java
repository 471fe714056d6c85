/*
 * Drives a CountDownTimer's ticks: each message works out the time left until the timer's
 * nextTickTime, then finishes, waits out the remainder, or calls onTick and schedules the next
 * message. Each message is handled under the timer's lock, the same lock that start() holds.
 */
package com.wellebex.mobile.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 倒计时控制器
 *
 */
class CountDownHandler extends Handler {

	/**
	 * 所属的倒计时器
	 */
	final CountDownTimer timer;

	/**
	 * 构造方法
	 * @param countDownTimer 所属的倒计时器
	 */
	CountDownHandler(CountDownTimer countDownTimer) {
		timer = countDownTimer;
	}

	@Override
	public void handleMessage(Message msg) {

		synchronized (timer) {
			//获取剩余时间
			final long millisLeft = timer.nextTickTime - SystemClock.elapsedRealtime();

			// No new message is sent here, so the cycle ends after onFinish.
			if (millisLeft <= 0) {
				timer.onFinish();
			} else if (millisLeft < timer.countDownInterval) {
				// no tick, just delay until done
				//间隔时间大于剩余时间，隔剩余时间继续执行
				sendMessageDelayed(obtainMessage(1), millisLeft);
			} else {
				// 获取当前时间
				long lastTickStart = SystemClock.elapsedRealtime();
				//回调倒计时任务，参数为剩余时间
				timer.onTick(millisLeft);

				//计算距下次回调的延迟
				long delay = lastTickStart + timer.countDownInterval - SystemClock.elapsedRealtime();

				// 特殊情况下，onTick()可能会花费我们太多时间。确保我们会做出限制
				while (delay < 0){
					// If onTick overran, whole intervals are added to skip missed ticks. With an
					// interval of 1000 and a delay of -2500, the delay becomes 500.
					delay += timer.countDownInterval;
				}
				//延迟delay后再次触发
				sendMessageDelayed(obtainMessage(1), delay);
			}
		}
	}

}
