package com.wellebex.mobile.push;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.wellebex.mobile.util.GlobalFlags;

/**
 * Push notification settings: receive notifications, and with them sound, vibration and a toast.
 * Each box writes its SETTINGS_* key in the client preferences at once (the push server is not
 * rebuilt; these keys are where its settings are kept).
 */
public class NotificationSettingsActivity extends Activity {

	static final String[] KEYS = { GlobalFlags.SETTINGS_NOTIFICATION_ENABLED,
			GlobalFlags.SETTINGS_SOUND_ENABLED, GlobalFlags.SETTINGS_VIBRATE_ENABLED,
			GlobalFlags.SETTINGS_TOAST_ENABLED };
	private static final String[] LABELS = { "接收通知", "声音", "振动", "弹出提示" };

	private final CheckBox[] boxes = new CheckBox[KEYS.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final SharedPreferences prefs = getSharedPreferences(GlobalFlags.CLIENT_PREFERENCES, Context.MODE_PRIVATE);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < KEYS.length; i++) {
			final String key = KEYS[i];
			boxes[i] = new CheckBox(this);
			boxes[i].setText(LABELS[i]);
			boxes[i].setChecked(prefs.getBoolean(key, true));
			boxes[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean checked) {
					prefs.edit().putBoolean(key, checked).commit();
					enableDetails();
				}
			});
			root.addView(boxes[i]);
		}
		enableDetails();
		setContentView(root);
	}

	/** Sound, vibration and toast apply only while notifications are received. */
	private void enableDetails() {
		for (int i = 1; i < boxes.length; i++)
			boxes[i].setEnabled(boxes[0].isChecked());
	}
}
