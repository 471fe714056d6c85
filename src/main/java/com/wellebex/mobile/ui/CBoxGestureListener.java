/*
 * Recognizes a gesture drawn on an overlay against the shared AppStarter.gestureLibrary and
 * reports the outcome in a toast on the box's context. If the library is null or fails to load, a
 * short error toast appears. Otherwise only the top prediction counts. A score above 5 closes the
 * box's sDrawer and may show a long toast for a known name. A lower score, or no prediction at
 * all, shows the unknowgesture toast instead.
 */
package com.wellebex.mobile.ui;

import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.widget.Toast;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.hsbrowser.AppStarter;

import java.util.ArrayList;

class CBoxGestureListener implements
		android.gesture.GestureOverlayView.OnGesturePerformedListener {
	final CBox box;

	CBoxGestureListener(CBox cbox) {
		this.box = cbox;
	}

	public void onGesturePerformed(GestureOverlayView gestureoverlayview,
			Gesture gesture) {
		// load() runs before every recognition, so the library is loaded again each time a gesture
		// is completed.
		if (AppStarter.gestureLibrary != null
				&& AppStarter.gestureLibrary.load()) {
			ArrayList arraylist = AppStarter.gestureLibrary
					.recognize(gesture);
			if (arraylist.size() > 0) {
				// Android returns predictions sorted by descending score, so index 0 is the best
				// match.
				Prediction prediction = (Prediction) arraylist.get(0);
				double d = prediction.score;
				String s = prediction.name;
				arraylist.clear();
				// Example: a score of exactly 5.0 falls to the unknown-gesture branch, while 5.1
				// is accepted.
				if (d > 5D) {
					// The drawer closes for any accepted name, including names with no toast
					// below.
					box.sDrawer.animateClose();
					// Reset, Ok, No and Back each show a long toast. Any other name
					// shows nothing.
					if ("Reset".equals(s)) {
						Toast.makeText(box.getContext(),
								"\u8bc6\u522b\u4e3aReset\uff0c\u5c06\u6267\u884c\u91cd\u7f6e\u64cd\u4f5c", Toast.LENGTH_LONG)
								.show();
					} else {
						if ("Ok".equals(s)) {
							Toast.makeText(box.getContext(),
									"\u8bc6\u522b\u4e3aOk\uff0c\u5c06\u6267\u884c\u786e\u8ba4\u64cd\u4f5c", Toast.LENGTH_LONG)
									.show();
							return;
						}
						if ("No".equals(s)) {
							Toast.makeText(
									box.getContext(),
									"\u8bc6\u522b\u4e3aNo\uff0c\u5c06\u6267\u884c\u5426\u8ba4\u64cd\u4f5c", Toast.LENGTH_LONG)
									.show();
							return;
						}
						if ("Back".equals(s))
							Toast.makeText(
									box.getContext(),
									"\u8bc6\u522b\u4e3aBack\uff0c\u5c06\u6267\u884c\u8fd4\u56de\u64cd\u4f5c", Toast.LENGTH_LONG)
									.show();
						return;
					}
				} else {
					Toast.makeText(box.getContext(), R.string.unknowgesture, Toast.LENGTH_SHORT)
							.show();
					return;
				}
			} else {
				Toast.makeText(box.getContext(), R.string.unknowgesture, Toast.LENGTH_SHORT)
						.show();
				return;
			}
		} else {
			Toast.makeText(box.getContext(), R.string.loadgestureerror, Toast.LENGTH_SHORT)
					.show();
			return;
		}
	}
}
