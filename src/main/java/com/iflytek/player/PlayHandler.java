package com.iflytek.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.speech.SpeechError;

/**
 * Hands PcmPlayer's messages to its callback on the looper's thread.
 */
class PlayHandler extends Handler {
	private final PcmPlayer player;

	PlayHandler(PcmPlayer player, Looper looper) {
		super(looper);
		this.player = player;
	}

	@Override
	public void handleMessage(Message msg) {
		PcmPlayer.PlayerCallback callback = player.callback;
		if (callback == null)
			return;
		switch (msg.what) {
		case 0: // WHAT_PLAY_ERROR
			callback.onError((SpeechError) msg.obj);
			break;
		case 2: // WHAT_PLAY_RESUMED: sound again after buffering
			callback.onBegin();
			break;
		case 3: // WHAT_PLAY_PROGRESS: arg1 the chunk's start, arg2 its length, both in ms
			callback.onProgress(msg.arg2, msg.arg1, player.frameSize);
			break;
		case 4: // WHAT_PLAY_END
			callback.onEnd();
			break;
		}
	}
}
