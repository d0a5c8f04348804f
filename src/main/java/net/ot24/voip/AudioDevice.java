/*
 * Runs call audio on two LoopThreads. RecordThread reads 160-sample microphone blocks and pushes
 * them to VoeJni.send with a delay estimate. PlayThread pulls 80-sample blocks from VoeJni.recv
 * into an AudioPlayer and writes silence when none is ready. The constructor copies settings from
 * AudioConfig into static fields that AudioPlayer and AudioRecorder read. start creates a latch of
 * two, which each thread's onExit counts down, and stop quits both threads and then waits on it.
 * The two threads share the delay estimate: playDelay is samples queued in the track, recordDelay
 * is the recorder's init result, and their sum divided by 8 is passed to send.
 */
package net.ot24.voip;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import java.util.concurrent.CountDownLatch;

import net.ot24.audio.VoeJni;
import net.ot24.common.Errors;
import net.ot24.common.LoopThread;

public class AudioDevice {

	static int playChannelConfig = 2;//AudioFormat.CHANNEL_CONFIGURATION_MONO
	static int recordChannelConfig = 2;//AudioFormat.CHANNEL_CONFIGURATION_MONO
	static {
		if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR) {
			playChannelConfig = 4; //AudioFormat.CHANNEL_OUT_MONO
			recordChannelConfig = 16; //AudioFormat.CHANNEL_IN_MONO
		}
		
		String bdModel = android.os.Build.MODEL;
		// Runs after the SDK check, so on a model containing "MI 3" it overrides both mono
		// settings.
		if(bdModel.contains("MI 3")){
			VoipLog.logDebug("AudioDevice", "MI 3");
			playChannelConfig = 1;//AudioFormat.CHANNEL_CONFIGURATION_DEFAULT
			recordChannelConfig = 1;//AudioFormat.CHANNEL_CONFIGURATION_DEFAULT
		} 
		
	}

	
	/**
	 * Static, so the most recently constructed AudioDevice sets these for all instances.
	 * streamType is read by AudioPlayer.init.
	 */
	static int recordBufferSize = 0;
	static int streamType = 0;
	int echo = 0;

	Context context;
	VoeJni voe;
	PlaybackListener listener;

	public AudioDevice(Context context, VoeJni voe, PlaybackListener pl) {
		recordBufferSize = AudioConfig.getInstance(context).getFrameMs();
		echo = AudioConfig.getInstance(context).getEcho();
		streamType = AudioConfig.getInstance(context).getStreamType();
		this.context = context;
		this.voe = voe;
		this.listener = pl;		
	}

	/**
	 * Returns 0 when both threads start, -1 when the record thread fails, and -2 when the play
	 * thread fails; in that last case the record thread is quit as well.
	 */
	public int start() {
		int ret = -1;
		do {
			// The latch is made before either thread starts, so a thread that exits early
			// still counts down.
			synchronized (lock) {
				latch = new CountDownLatch(2);
			}
			try {
				recordThread = new RecordThread();
				recordThread.start();
			} catch (Exception e) {
				ret = -1;
				if (recordThread != null) {
					recordThread.quit();
					recordThread = null;
				}
				synchronized (lock) {
					latch = null;
				}
				break;
			}

			try {
				playThread = new PlayThread();
				playThread.start();
			} catch (Exception e) {
				if (playThread != null) {
					playThread.quit();
					playThread = null;
				}
				if (recordThread != null) {
					recordThread.quit();
					recordThread = null;
				}
				ret = -2;
				synchronized (lock) {
					latch = null;
				}
				break;
			}
			
			ret = 0;
		} while (false);
		return ret;
	}

	public void stop() {
		VoipLog.logDebug("AudioDevice", "playDelay:" + playDelay + " recordDelay:" + recordDelay + " delay:" + (playDelay + recordDelay)/8);
		if (recordThread != null) {
			recordThread.quit();
			recordThread = null;
		}
		if (playThread != null) {
			playThread.quit();
			playThread= null;
		}
		try {
			// The latch is null if start never ran or failed. Otherwise await blocks until both
			// onExit methods have counted down.
			if(latch != null) {
				latch.await();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		synchronized (lock) {
			latch = null;
		}
		// Cleared only after both threads have exited, so no loop can still be using it.
		voe = null;
	}

	CountDownLatch latch = null;
	
	PlayThread playThread;
	
	class PlayThread extends LoopThread{
		
		short[] playBuffer = null;
		AudioPlayer player = null;
		/**
		 * An all-zero block written when recv returns non-zero, so the track keeps being fed and
		 * playback does not stall.
		 */
		final short[] s = new short[80];
		boolean started = false;
		
		public PlayThread() {
			super("PlayThread");
		}

		@Override
		public void onInit() throws Exception {
			player = new AudioPlayer();
			int ret = player.init();			
			if(ret < 0) {
				// One retry after one second. A second failure throws, which ends the thread
				// through onExit.
				Thread.sleep(1000);
				ret = player.init();
			}
			if(ret < 0) {
				player.release();
				player = null;
				throw Errors.create("InitPlaing fail:" + ret);
			}
			playBuffer = new short[80];
		}

		@Override
		public void onStarted() throws Exception {
			Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
			int ret = player.start();
			
			if(ret < 0) {
				player.release();
				player = null;
				throw Errors.create("StartPlaing:" + ret);
			}
			
			// On any stream other than the voice-call stream, the player is not at full volume and
			// VoeJni gets echo mode 4.
			if(!player.isFullVolume()) {
				voe.setEchoMode(4);
			}
		}

		@Override
		public void onLoop() {
			int ret = voe.recv(playBuffer, echo);
			if (ret == 0) {
				player.write(playBuffer);
				// The listener is told only once, on the first block that recv actually delivered.
				if (!started) {
					started = true;
					listener.onPlaybackStarted();
				}
			} else {
				player.write(s);
			}
			// playDelay tracks samples written but not yet played
			playDelay += 80;
			long pos = player.getPlaybackPosition();
			// If the head position goes backwards, the baseline is reset to 0. Example: after
			// writing 80 samples, if the position moves from 0 to 60, playDelay becomes 80 - 60 =
			// 20.
			if (pos < lastPlayPos) {
				lastPlayPos = 0;
			}
			playDelay -= pos - lastPlayPos;
			lastPlayPos = pos;
		}

		@Override
		public void onExit() {
			if(player != null) {
				int ret = player.release();
				if(ret < 0) {
					Log.e("AudioDevice", "StopPlaying:" + ret);
				}
				player = null;
			}
			
			synchronized (lock) {
				if (latch != null) {
					latch.countDown();
				}
			}
		}

		long lastPlayPos = 0;
	}
	

	RecordThread recordThread;

	class RecordThread extends LoopThread{
		
		short[] recordBuffer = null;
		AudioRecorder recorder = null;
		byte[] byteBuffer = null;

		public RecordThread() {
			super("RecordThread");
		}
		
		@Override
		public void onInit() throws Exception{
			recorder = new AudioRecorder();
			int ret = recorder.init();
			if(ret < 0) {
				Thread.sleep(1000);
				ret = recorder.init();
			}
			
			if(ret < 0) {
				recorder.release();
				recorder = null;
				throw Errors.create("InitRecording fail:" + ret);
			}
			// On success the recorder's init returns 200, so the delay estimate always includes
			// that fixed amount.
			recordDelay = ret;
			
			recordBuffer = new short[160];
			this.byteBuffer = new byte[AudioDevice.recordBufferSize];
		}
		
		@Override
		public void onStarted()throws Exception{
			Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
			int ret = recorder.start();
			if(ret < 0) {
				recorder.release();
				recorder = null;
				throw Errors.create("StartRecording:" + ret);
			}
		}

		@Override
		public void onLoop() {
			final int ret = recorder.read(recordBuffer, 160);
			
			// Short reads are dropped. With playDelay 240 and recordDelay 200, the delay sent is
			// 440 / 8 = 55.
			if(ret == 160) {
				int delay = (playDelay + recordDelay)/8;
				voe.send(recordBuffer, recordBuffer.length, delay, echo);	
			}
		}

		@Override
		public void onExit() {
			if(recorder != null) {
				int ret = recorder.release();
				if(ret < 0) {
					Log.e("AudioDevice", "StopRecording:" + ret);
				}
				recorder = null;
			}
			
			synchronized (lock) {
				if (latch != null) {
					latch.countDown();
				}
			}
		}

	}

	
	

	/**
	 * Guards every assignment and countdown of latch, so a thread that exits while start or stop
	 * swaps the latch does not count down a stale or null one.
	 */
	final Object lock = new Object();
	
	int recordDelay = 0;
	/**
	 * Written by the play thread and read by the record thread.
	 */
	volatile int playDelay = 0;


}
