/*
 * Keeps the call audio settings (codec, echo, stream, agc, inviteDelay) in a process-wide
 * singleton that is loaded from default SharedPreferences when first built. The codec value picks
 * the frame length, RTP payload type and SDP template together: 98 selects iLBC, and any other
 * value falls back to G729 with payload 18. Setters write to preferences only when the value
 * actually changes. getStreamType returns STREAM_MUSIC for the listed devices and brands, whatever
 * stream was stored.
 */
package net.ot24.voip;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.preference.PreferenceManager;

public class AudioConfig {
	/**
	 * Created lazily and without synchronization. The Context from the first call is the one kept,
	 * and later callers' contexts are ignored.
	 */
	static AudioConfig instance = null;
	
	public static AudioConfig getInstance(Context ctxt) {
		if(instance == null) {
			instance = new AudioConfig(ctxt);
		}
		return instance;
	}
	
	Context context = null;
	AudioConfig(Context tempContext) {
		context = tempContext;
		loadPrefs(context);
	}

	/**
	 * These defaults match the defaults passed to getInt in loadPrefs, so a first run behaves the
	 * same either way.
	 */
	int codec = 18;
	int echo = 1;
	int stream = 0;
	int agc = 2;
	int inviteDelay = 2;
	
	void loadPrefs(Context ctxt) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctxt);
		echo = sp.getInt("ot24_voip_echo", 1);
		codec = sp.getInt("ot24_voip_codec", 18);
		stream = sp.getInt("ot24_voip_stream", 0);
		agc = sp.getInt("ot24_voip_agc", 2);
		inviteDelay = sp.getInt("ot24_voip_invite_delay", 2);
	}

	/**
	 * Codec 98 gives 38 ms. Every other value, including unknown ones, gives 20 ms.
	 */
	public int getFrameMs() {
		int ms = 20;
		switch (codec) {
		case 98: {
			ms = 38;
			break;
		}
		default:
			break;
		}
		return ms;
	}
	
	/**
	 * Any codec other than 98 maps to payload 18; for example, a stored value of 5 still uses
	 * G729.
	 */
	public int getPayloadType() {
		int payload = 18;
		switch (codec) {
		case 98: {
			payload = 98;
			break;
		}
		default:
			break;
		}
		return payload;
	}
	
	/**
	 * The %d placeholder is the media port in the m= line, for the caller to fill with
	 * String.format.
	 */
	public String getSdpTemplate() {
		String template = null;
		switch (codec) {
		case 98:
			template = "m=audio %d RTP/AVP 98 101\na=rtpmap:98 iLBC/8000/1\na=fmtp:98 mode=20\na=rtpmap:101 telephone-event/8000\na=fmtp:101 0-16\na=ptime:20";
			break;
		case 18: {
			template = "m=audio %d RTP/AVP 18 101\na=rtpmap:18 G729/8000\na=rtpmap:101 telephone-event/8000\na=fmtp:101 0-16\na=ptime:20";
			break;
		}
		default: {
			template = "m=audio %d RTP/AVP 18 101\na=rtpmap:18 G729/8000\na=rtpmap:101 telephone-event/8000\na=fmtp:101 0-16\na=ptime:20";
			break;
		}
		}
		return template;
	}
	
	public void useIlbc() {
		setCodec(98);
	}
	
	public void useG729() {
		setCodec(18);
	}
	
	void setCodec(int v) {
		if(codec != v) {
			codec = v;
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("ot24_voip_codec", codec);
			editor.commit();
		}
	}
	
	public int getEcho() {
		return echo;
	}
	
	public void setStream(int t) {
		if(stream != t) {
			stream = t;
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("ot24_voip_stream", stream);
			editor.commit();
		}
	}
	
	static final String[] deviceModels = {
		"lenovo13_td",
		"Z7",
		"hwC8813Q",	
		"hwc8813",
		"lc1810_8720"
	};
	
	static final String[] brandNames = {
		"archos",
	};
	
	/**
	 * Build.DEVICE is checked case-insensitively first, then Build.BRAND; for example, brand
	 * "ARCHOS" matches "archos" and returns STREAM_MUSIC.
	 */
	public int getStreamType() {
		int t = AudioManager.STREAM_MUSIC;
		String dm = Build.DEVICE;
		for(String dmm : deviceModels) {
			if(dmm != null && dmm.equalsIgnoreCase(dm)) {
				return t;
			}
		}
		String name = Build.BRAND;
		for (String nname : brandNames) {
			if(nname != null && nname.equalsIgnoreCase(name)) {
				return t;
			}
		}
		
		return stream;
	}
	
	public int getAgc() {
		return agc;
	}
	
	

	public void setAgc(int a) {
		// Clamps the value to 0..8 before the change check: 12 becomes 8 and -3 becomes 0. If 8 is
		// already stored, setting 12 writes nothing.
		if(a > 8) {
			a = 8;
		} else if (a < 0) {
			a = 0;
		}
		
		if(agc != a) {
			agc = a;
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("ot24_voip_agc", agc);
			editor.commit();
		}
	}
}
