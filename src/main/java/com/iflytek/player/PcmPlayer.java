/*
 * Plays 16-bit mono PCM from a PcmSource through an AudioTrack on a background PlayThread, steered
 * by one volatile state field. start() launches the thread only from STOPED, while pause, resume
 * and stop just change state, which the thread's loop reads on every pass. The loop pulls chunks
 * from the source and moves between PLAYING and BUFFERING as audio runs dry or returns. It posts
 * error, buffering, resumed, progress and end messages to a handler on the main looper. When the
 * thread exits, normally or by an exception, it sets STOPED and releases the track.
 */
package com.iflytek.player;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.msc.util.MscLogger;
import com.iflytek.speech.SpeechError;

public class PcmPlayer {

	public enum PlayState {
		BUFFERING, PLAYING, PAUSED, STOPED
	}

	// 发送给handler的消息类型
	private static final int WHAT_PLAY_ERROR = 0;

	private static final int WHAT_PLAY_BUFFERING = 1;

	private static final int WHAT_PLAY_RESUMED = 2;

	private static final int WHAT_PLAY_PROGRESS = 3;

	private static final int WHAT_PLAY_END = 4;

	private AudioTrack track = null;

	private PcmSource source = null;

	private Context context = null;

	private PlayThread playThread = null;

	PlayerCallback callback = null;

	/**
	 * Volatile because caller threads write it and the play thread polls it in its loop; without
	 * that, a pause or stop might never be seen by the loop.
	 */
	private volatile PlayState state = PlayState.STOPED;

	/**
	 * Overwritten on the play thread with the frame size of each non-null chunk, so it holds the
	 * latest chunk's value.
	 */
	int frameSize = 0;

	/**
	 * Bound to the main looper, so every message posted by the play thread is handled on the main
	 * thread.
	 */
	private Handler handler = new PlayHandler(this, Looper.getMainLooper());

	public PcmPlayer(Context context) {
		super();
		this.context = context;
	}

	public PlayState getState() {
		return state;
	}

	/**
	 * Only starts from STOPED, after a stopped playback's thread has released its track.
	 */
	public boolean start(PcmSource audioSource, PlayerCallback callback) {

		if (state != PlayState.STOPED) {
			return false;
		} else {
			// Waits for the previous thread's finally block to release and clear track before a
			// new thread assigns it; if interrupted, it returns false and leaves the state at
			// STOPED.
			if (playThread != null) {
				try {
					playThread.join();
				} catch (InterruptedException e) {
					return false;
				}
			}
			this.source = audioSource;
			this.callback = callback;
			// State is set before the thread starts, so a pause or stop issued right after start
			// already acts on this playback.
			this.state = PlayState.PLAYING;

			playThread = new PlayThread();
			playThread.start();
		}

		return true;
	}

	public boolean pause() {
		boolean result = false;
		if (state == PlayState.PLAYING) {
			state = PlayState.PAUSED;
			result = true;
		}
		return result;
	}

	public boolean resume() {
		boolean result = false;
		if (state == PlayState.PAUSED) {
			state = PlayState.PLAYING;
			result = true;
		}
		return result;
	}

	/**
	 * Only sets the flag; the play thread sees it on its next pass, stops the track and releases
	 * it, and this call does not wait for that.
	 */
	public void stop() {
		state = PlayState.STOPED;
	}

	private class PlayThread extends Thread {
		@Override
		public void run() {
			try {

				// 初始化播放器
				MscLogger.log("start pcm player");
				int sampRate = source.getSampleRate();
				int bufferSize = AudioTrack.getMinBufferSize(sampRate,
						AudioFormat.CHANNEL_CONFIGURATION_MONO,
						AudioFormat.ENCODING_PCM_16BIT);
				track = new AudioTrack(
						AudioManager.STREAM_MUSIC, sampRate,
						AudioFormat.CHANNEL_CONFIGURATION_MONO,
						AudioFormat.ENCODING_PCM_16BIT, bufferSize,
						AudioTrack.MODE_STREAM);

				// Throwing here lands in the catch block, which posts WHAT_PLAY_ERROR, and then in
				// finally, which releases the track built just above.
				if (bufferSize == AudioTrack.ERROR_BAD_VALUE
						|| bufferSize == AudioTrack.ERROR) {
					throw new Exception();
				}

				MscLogger.log("begin pcm player");
				AudioManager am = (AudioManager) context
						.getSystemService(Context.AUDIO_SERVICE);
				am.setMode(AudioManager.MODE_NORMAL);

				// 设置系统音量
				int max = am.getStreamVolume(AudioManager.STREAM_MUSIC);
				am.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);

				source.open();
				if (state == PlayState.BUFFERING)
					state = PlayState.PLAYING;

				// Runs until stop() is called or until the source reports its end, which breaks
				// out of the loop.
				while (state != PlayState.STOPED) {

					if (state == PlayState.PLAYING
							|| state == PlayState.BUFFERING) {
						if (!source.hasAudio()) {
							if (source.isEnd()) {
								MscLogger.log("play over");
								Message.obtain(handler, WHAT_PLAY_END)
										.sendToTarget();
								break;
							} else {
								// 缓冲区内没有数据，缓冲等待
								if (state == PlayState.PLAYING) {
									MscLogger.log("Play Paused!");
									state = PlayState.BUFFERING;
									Message.obtain(handler,
											WHAT_PLAY_BUFFERING).sendToTarget();
								}
								Thread.sleep(50);
							}
						} else {

							if (state == PlayState.BUFFERING) {
								state = PlayState.PLAYING;
								Message.obtain(handler, WHAT_PLAY_RESUMED)
										.sendToTarget();
							}

							// The position is read before the chunk is taken, and progress carries
							// it as arg1 with the chunk duration as arg2.
							int time = source.getPosition();
							PcmSource.AudioChunk audio = source.nextChunk();

							if (audio != null) {
								frameSize = audio.frameSize;
								Message.obtain(handler, WHAT_PLAY_PROGRESS,
										time, audio.duration)
										.sendToTarget();
							}

							// Calls play() only when the track is not already playing, which also
							// restarts it after a pause.
							if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING)
								track.play();
							source.write(track, bufferSize);
						}
					} else if (state == PlayState.PAUSED) {
						// While paused, the track is paused and the loop keeps polling state until
						// it changes.
						track.pause();
						continue;
					}
				}

				track.stop();

			} catch (Exception e) {
				e.printStackTrace();
				Message.obtain(handler, WHAT_PLAY_ERROR,
						new SpeechError(15, 30000))
						.sendToTarget();
			} finally {
				// Resetting to STOPED here lets a later start() pass its check even after an error
				// or a natural end.
				state = PlayState.STOPED;
				if (track != null) {
					track.release();
					track = null;
				}
			}

		}
	};

	public interface PlayerCallback {
		void onPrepared();

		void onBegin();

		void onProgress(int length, int time, int frame);

		void onEnd();

		void onError(SpeechError error);
	}
}
