package com.wellebex.mobile.hsbrowser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.TextView;

import com.wellebex.mobile.test.PageTest;
import com.wellebex.mobile.util.AppConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** A shake of the device runs the body's onshake script while shaking is on (setshake) and plays the shake sound. */
public class ShakeTest extends PageTest {

	private final SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	/** Two readings 150 ms apart with a large change; a shake counts once per two seconds. */
	private void shake() throws Exception {
		browser.lastShakeTime = 0;
		for (float v : new float[] { 0, 100 }) {
			Thread.sleep(150);
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { v, v, v }).build());
		}
	}

	private String out() {
		return ((TextView) view("out")).getText().toString();
	}

	@Test
	public void shakeRunsOnshakeOnlyWhileShakingIsOn() throws Exception {
		shadowOf(sensors).addSensor(accelerometer); // the device's accelerometer
		page("s.css", ".c{color:#000000;}");
		page("index.hsml", "<hsml><head><style src=\"s.css\"/></head><body onshake=\"setValue('out','shaken')\"><label id=\"out\" value=\"-\"/>"
				+ "<button id=\"off\" onclick=\"setshake('no')\"/><button id=\"on\" onclick=\"setshake('yes')\"/></body></hsml>");
		start("on");

		tap(view("off"));
		waitFor(() -> !AppConfig.initialized);
		shake();
		tap(view("on")); // runs after any script the shake had queued
		waitFor(() -> AppConfig.initialized);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("-", out());

		shake();
		waitFor(() -> "shaken".equals(out()));
		assertNotNull(browser.soundIds.get(0));
	}
}
