/*
 * Wraps an AudioRecord that captures 8 kHz 16-bit PCM from the microphone using
 * AudioDevice.recordChannelConfig. init does nothing while a recorder exists, and returns 200 on
 * success or -1 after releasing. AudioDevice stores that 200 as recordDelay. start begins
 * recording and reads one sample to discard it. release stops only while recording and always
 * releases.
 */
package net.ot24.voip;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

class AudioRecorder {
	
	AudioRecord record = null;
	
	static final int kBitsPerFrame = 16;
	
	public int init() {
		int ret = 0;
		do {
			if (record != null) {
				break;
			}
			final int bufferSizeInBytes = computeBufferSize();
			try {
				final int sampleRate = 8000;
				record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioDevice.recordChannelConfig, AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes);
	
				if (record.getState() != AudioRecord.STATE_INITIALIZED) {
					ret = -1;
					// Could happen if there was an error during initialization.
				}
			} catch (Exception e) {
				ret = -1;
				e.printStackTrace();
			}
			
			if (ret < 0) {
				release();
			} else {
				final int kTimeBeforeRecord = 200;
				ret = kTimeBeforeRecord;
			}
			
		} while (false);
		return ret;
	}

	int computeBufferSize() {
		final int sampleRate = 8000;
		final int msPerFrame = 20;
		final int bytesPerFrame = (kBitsPerFrame>>3)*sampleRate*msPerFrame/1000;
		// Whole frames plus one, times four. For example, a minimum of 640 gives (2 + 1) * 320 * 4
		// = 3840 bytes.
		final int bufferSizeInBytes = (AudioRecord.getMinBufferSize(sampleRate, AudioDevice.recordChannelConfig, AudioFormat.ENCODING_PCM_16BIT)/bytesPerFrame + 1)*bytesPerFrame*4;
		return bufferSizeInBytes;
	}

	public int start() {
		int ret = -1;
		do {
			if (record == null || record.getState() != AudioRecord.STATE_INITIALIZED) {
				break;
			}
			ret = 0;
			try {
				record.startRecording();
			} catch (Exception e) {
				e.printStackTrace();
				ret = -1;
			}

			// Drop first data
			final short[] dropped = new short[1];
			read(dropped, dropped.length);
		} while (false);
		return ret;
	}

	public int read(short[] b, int length) {
		return record.read(b, 0, length);	
	}

	public int release() {
		int ret = 0;
		do {
			if (record == null) {
				break;
			}
			try {
				if(record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING){
					record.stop();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
				ret = -1;
			} finally{
				// In finally so that the recorder is released and nulled even when stop threw.
				record.release();
				record = null;
			}
			
		} while (false);
		return ret;
	}
}
