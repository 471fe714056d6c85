package com.iflytek.player;

import android.media.AudioTrack;

/**
 * 16-bit mono PCM for PcmPlayer, all of it given at once and played in chunks of 100 ms.
 */
public class PcmSource {
	public static class AudioChunk {
		/** bytes in the chunk */
		public int frameSize;
		/** milliseconds the chunk plays */
		public int duration;
	}

	private final int sampleRate;
	private final byte[] data;
	private int offset, chunk;

	public PcmSource(int sampleRate, byte[] data) {
		this.sampleRate = sampleRate;
		this.data = data;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public void open() {
		offset = 0;
	}

	public boolean hasAudio() {
		return offset < data.length;
	}

	/** All the sound is here from the start, so none is still to come. */
	public boolean isEnd() {
		return true;
	}

	/** Milliseconds played so far. */
	public int getPosition() {
		return (int) (offset * 500L / sampleRate);
	}

	/** The chunk that write plays next. */
	public AudioChunk nextChunk() {
		AudioChunk audio = new AudioChunk();
		chunk = Math.min(sampleRate / 5, data.length - offset);
		audio.frameSize = chunk;
		audio.duration = (int) (chunk * 500L / sampleRate);
		return audio;
	}

	public void write(AudioTrack track, int bufferSize) {
		track.write(data, offset, chunk);
		offset += chunk;
	}
}
