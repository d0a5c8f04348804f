/*
 * Wraps an AudioTrack that plays 8 kHz 16-bit PCM in streaming mode on AudioDevice.streamType and
 * AudioDevice.playChannelConfig. init does nothing while a track exists, and returns 0 or -1,
 * releasing the track on failure. start flushes, plays and sets the volume. release stops the
 * track only if it is playing. fullVolume is set when the stream is the voice-call stream and
 * decides the volume factor.
 */
package net.ot24.voip;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

class AudioPlayer {
	
	AudioTrack track = null;
	
	static final boolean kFullVolume = false;
	
	boolean fullVolume = kFullVolume;

	public int init() {
		int ret = 0;
		do {
			if (track != null) {
				break;
			}
			// The voice-call stream plays at the high volume factor.
			if (AudioDevice.streamType == AudioManager.STREAM_VOICE_CALL) {
				fullVolume = true;
			}
			try {
				final int sampleRate = 8000;
				final int bufferSize = computeBufferSize();
				track = new AudioTrack(AudioDevice.streamType, sampleRate, AudioDevice.playChannelConfig,
						AudioFormat.ENCODING_PCM_16BIT,
		                bufferSize,
		                AudioTrack.MODE_STREAM);				
			} catch (Exception e) {
				e.printStackTrace();
				ret = -1;
			}
			if (track == null || track.getState() != AudioTrack.STATE_INITIALIZED) {
				ret = -1;
			}

			if (ret < 0) {
				release();
			}
		} while (false);
		return ret;
	}
	
	static final int kBitsPerFrame = 16;
	
	int computeBufferSize() {
		final int sampleRate = 8000;
		final int msPerFrame = 20;
		// 2 bytes * 8000 Hz * 20 ms / 1000 = 320 bytes per frame.
		final int bytesPerFrame = (kBitsPerFrame>>3)*sampleRate*msPerFrame/1000;
		// Rounds the minimum buffer up to whole frames and always adds one frame: a minimum of
		// 1000 gives (3 + 1) * 320 = 1280, and an exact 960 also gives 1280.
		final int bufferSizeInBytes = (AudioTrack.getMinBufferSize(sampleRate,
				AudioDevice.playChannelConfig, AudioFormat.ENCODING_PCM_16BIT)/bytesPerFrame + 1)*bytesPerFrame;
		return bufferSizeInBytes;
	}

	public int start() {
		int ret = -1;
		do {
			if (track == null || track.getState() != AudioTrack.STATE_INITIALIZED) {
				break;
			}
			// ret is set before the play attempt, so the volume below is applied even when play
			// threw.
			ret = 0;
			try {
				track.flush();
				track.play();
			} catch (Exception e) {
				e.printStackTrace();
				ret = -1;
			}
			// For example, with a maximum of 1.0 the volume is 0.98 at full volume and 0.4
			// otherwise; the floor keeps it from falling below that factor.
			float volume = AudioTrack.getMaxVolume();
			if(fullVolume) {
				volume *= 0.98f;
				if (volume < 0.98f) {
					volume = 0.98f;
				}
			} else {
				volume *= 0.4f;
				if (volume < 0.4f) {
					volume = 0.4f;
				}	
			}
			track.setStereoVolume(volume, volume);
		} while (false);
		return ret;
	}
	
	public boolean isFullVolume() {
		return fullVolume;
	}
	
	public void write(short[] s) {
		// In streaming mode this blocks until the samples are queued, which paces PlayThread's
		// loop.
		track.write(s, 0, s.length);
	}

	public int getPlaybackPosition() {
		return track.getPlaybackHeadPosition();
	}

	public int release() {
		int ret = 0;
		do {
			if (track == null) {
				break;
			}
			if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
				try {
					track.stop();
				} catch (Exception e) {
					e.printStackTrace();
					ret = -1;
				}
			}
			track.release();
			track = null;
		} while (false);
		return ret;
	}
}
