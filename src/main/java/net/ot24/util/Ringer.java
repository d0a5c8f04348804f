package net.ot24.util;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;

/**
 * Plays the phone's default ringtone (on the ring stream, so the ringer mode applies) until
 * stop().
 */
public class Ringer {
	final Context context;
	Ringtone ringtone;

	public Ringer(Context context) {
		this.context = context.getApplicationContext();
	}

	public void start() {
		if (isRinging()) {
			return;
		}
		ringtone = RingtoneManager.getRingtone(context,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
		if (ringtone != null) {
			ringtone.play();
		}
	}

	public boolean isRinging() {
		return ringtone != null && ringtone.isPlaying();
	}

	public void stop() {
		if (ringtone != null) {
			ringtone.stop();
			ringtone = null;
		}
	}
}
