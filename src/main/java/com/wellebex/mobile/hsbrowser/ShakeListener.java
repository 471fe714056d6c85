/*
 * Turns accelerometer readings into shake events for the current page. Samples less than 100 ms
 * after the last accepted one are ignored. A sample counts as a shake when its scaled speed
 * exceeds browser.shakeIntervalMs and 2000 ms have passed since the last shake; a body element
 * carrying onshake then gets a sound and its script run.
 */
package com.wellebex.mobile.hsbrowser;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.dom.script.ScriptExecutor;

/**
 * 控制摇动效果
 */
class ShakeListener implements SensorEventListener
{
	final HSBrowser browser;

	ShakeListener(HSBrowser browser)
	{
		this.browser = browser;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy){}
	
	@Override
	public void onSensorChanged(SensorEvent event)
	{
		if(event.sensor == browser.accelerometer)
		{
			long currentUpdate = System.currentTimeMillis();
			if(currentUpdate - browser.lastUpdateTime > 100)
			{
				long diffTime = currentUpdate - browser.lastUpdateTime;
				browser.lastUpdateTime = currentUpdate;
				float x = event.values[0];
				float y = event.values[1];
				float z = event.values[2];
				// Speed is the absolute summed axis change per millisecond, times 10000. For
				// example, a change of 3 over 150 ms gives 3 / 150 * 10000 = 200.
				float speed = Math.abs(x-browser.lastX+(y-browser.lastY)+(z-browser.lastZ))/diffTime*10000;
				
				if (speed > browser.shakeIntervalMs && currentUpdate - browser.lastShakeTime > 2000)
				{
					browser.lastShakeTime = currentUpdate;
					if(null!=AppStarter.controller&&null!=AppStarter.controller.currentPanel)
					{
						Element element=AppStarter.controller.currentPanel.getBodyElement();
						if(null!=element&&null!=element.getAttribute("onshake")&&null!=element.ownerDocument)
						{
							browser.playSound();
							ScriptExecutor scriptExecute=((StyledDocument) element.ownerDocument).scriptExecutor;
							if(null != scriptExecute)
							{
								scriptExecute.sharkExecute(element);
							}
						}
					}
				}
				
				// The previous values advance for each accepted sample, whether or not it was a
				// shake.
				browser.lastX = x;
				browser.lastY = y;
				browser.lastZ = z;
			}
		}
	}
}
