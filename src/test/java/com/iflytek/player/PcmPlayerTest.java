/*
 * Checks that PcmPlayer plays a buffer to the end and reports each chunk, with its start time,
 * through the callback.
 */
package com.iflytek.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iflytek.speech.SpeechError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Half a second of 8 kHz PCM played through AudioTrack; progress and the end come back on the
// main thread through the player's handler
@RunWith(RobolectricTestRunner.class)
public class PcmPlayerTest {
	@Test
	public void playsToTheEndReportingEachChunk() throws Exception {
		final List<Integer> starts = new ArrayList<Integer>();
		final boolean[] ended = { false };
		PcmPlayer player = new PcmPlayer(RuntimeEnvironment.getApplication());
		// 8000 bytes at 8000 Hz are expected to come as five 1600-byte frames, each reported with
		// length 100 and starting at 0, 100, 200, 300 and 400.
		assertTrue(player.start(new PcmSource(8000, new byte[8000]), new PcmPlayer.PlayerCallback() {
			public void onPrepared() {}
			public void onBegin() {}
			public void onProgress(int length, int time, int frame) {
				assertEquals(100, length);
				assertEquals(1600, frame);
				starts.add(time);
			}
			public void onEnd() { ended[0] = true; }
			public void onError(SpeechError error) { throw new AssertionError("error " + error.getErrorCode()); }
		}));
		// Waits up to 250 times 20 ms, about 5 s, idling the main looper each time so that
		// callbacks posted by the player run.
		for (int i = 0; i < 250 && !ended[0]; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(ended[0]);
		assertEquals(Arrays.asList(0, 100, 200, 300, 400), starts);
	}
}
