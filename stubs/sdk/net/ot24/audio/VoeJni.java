package net.ot24.audio;

/**
 * Stand-in for the app's native voice engine (codec + RTP), which no registry serves. It is a plain
 * Java replacement with the members the app calls: no packets go out and none come in, so every
 * received frame is silence and every sent frame is dropped. recv and send take the time one frame
 * takes in real time, as the engine's own pacing would.
 */
public class VoeJni {
	boolean started = false;

	public int init(int payloadType, int agc) {
		return 0;
	}

	public int bind() {
		return 0;
	}

	public int associate(String ip, int port) {
		return ip == null || port <= 0 ? -1 : 0;
	}

	public int start() {
		started = true;
		return 0;
	}

	public void close() {
		started = false;
	}

	public void setEchoMode(int mode) {
	}

	/** Fills one 10 ms frame (80 samples at 8 kHz) with silence. */
	public int recv(short[] out, int echo) {
		java.util.Arrays.fill(out, (short) 0);
		pace(10);
		return started ? 0 : -1;
	}

	/** Drops one frame of len samples at 8 kHz. */
	public void send(short[] pcm, int len, int delayMs, int echo) {
		pace(len / 8);
	}

	static void pace(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
