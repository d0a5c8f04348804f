/*
 * Connects dial pad buttons to a digit field and a flag image. Each click maps the button's view
 * id to a DialKey and passes its character, or a one-digit delete, to the static CountryCodeLookup
 * shared by all controllers. applyInfo then writes the returned CountryInfo into the field and the
 * flag view. Each key also calls playTone, which starts a ToneGenerator tone and posts STOP_TONE
 * to a DialPadHandler so the tone ends after TONE_LENGTH_MS. The constructor runs initTone and
 * initKeys, so tones and the key map exist before any click.
 */
package com.ot24.t2flib.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ot24.t2flib.R;
import com.ot24.t2flib.d.CountryCodeLookup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ot24.et.contact.ContactEntity;
import net.ot24.et.utils.AppLog;

public class DialPadController implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * Read once in initTone from the system "DTMF tone when dialing" setting. It is not refreshed
	 * later.
	 */
	private boolean dtmfToneEnabled;
	/**
	 * Package-private so DialPadHandler can stop the tone. It stays null if creation failed in
	 * initTone.
	 */
	ToneGenerator toneGenerator;
	public static CountryCodeLookup countryLookup = null;
	private Activity activity = null;
	/**
	 * Updated on every click: true for a digit or star, false for delete.
	 */
	public boolean normalMode = false;
	/** Set once a country has been picked from the country list. */
	public boolean countrySelected = false;

	private EditText digits = null;
	private ImageView flagView = null;

	/**
	 * Guards creation and use of toneGenerator in initTone and playTone.
	 */
	private Object lock = new Object();

	private List<ContactEntity> contactList = null;

	class DialKey {
		public String symbol;
		public int code;

		public DialKey(int code, String symbol) {
			this.code = code;
			this.symbol = symbol;
		}
	}

	Map<Integer, DialKey> buttons = null;
	private Handler handler = new DialPadHandler(this);

	public DialPadController(Activity activity, EditText edit,
			ImageView flagView) {
		this.activity = activity;
		this.digits = edit;
		this.flagView = flagView;
		countryLookup = CountryCodeLookup.getInstance(activity, true);
		this.activity = activity;
		initTone();
		this.initKeys();
	}

	private void initKeys() {
		buttons = new HashMap<Integer, DialKey>();

		// Each row is {view id, tone code, symbol}: digits use their own value, star uses 10,
		// delete uses 15 with symbol "d". Any view id not listed here gets null from buttons.get,
		// and onClick ignores it.
		for (final Object[] os : new Object[][] { 
				{ R.id.dial_0, 0, "0" },
				{ R.id.dial_1, 1, "1" }, { R.id.dial_2, 2, "2" },
				{ R.id.dial_3, 3, "3" }, { R.id.dial_4, 4, "4" },
				{ R.id.dial_5, 5, "5" }, { R.id.dial_6, 6, "6" },
				{ R.id.dial_7, 7, "7" }, { R.id.dial_8, 8, "8" },
				{ R.id.dial_9, 9, "9" }, 
				{ R.id.dial_star, 10, "*" },
				{ R.id.dial_del, 15, "d" } }) {

			buttons.put((Integer) os[0], new DialKey((Integer) os[1],(String) os[2]));
		}

	}

	@Override
	public void onClick(final View view) {
		
		 DialKey button = buttons.get(view.getId());
		 if(button!=null){
			 // A "d" symbol means delete, so normalMode becomes false and handleChar removes one
			 // digit rather than appending.
			 if(!button.symbol.equals("d")){
				 normalMode = true;
			 }else{
				 normalMode = false;
			 }
			 // Digits stop being added once the field holds 19 characters. With 19 already shown,
			 // pressing "5" adds nothing but still plays its tone.
			 if(normalMode&&digitCount()<19){//max digit=19
				 pressKey(button.symbol, normalMode);
			 }else if(!normalMode){
				 pressKey(button.symbol, normalMode);
			 }
			 playTone(button.code);
		
		 }
	}

	private void pressKey(String symbol, boolean normalMode) {
		// Only the first character of the symbol is used. In delete mode the character is only
		// logged.
		char c = symbol.toCharArray()[0];
		handleChar(c, normalMode);
	}

	private void handleChar(char c,final boolean normalMode) {
		AppLog.log("传入的字符=-= "+c);
		CountryCodeLookup.CountryInfo findCountry = null;
		// appendChar and deleteDigits(1) each return the lookup's updated CountryInfo. applyInfo
		// shows that result, so the field always mirrors the lookup's state rather than being
		// edited directly.
		if (normalMode) {
			AppLog.log("execute normal.....");
			findCountry = countryLookup.appendChar(c);
		} else {
			AppLog.log("execute delete a char.....");
			findCountry = countryLookup.deleteDigits(1);
		}
		applyInfo(findCountry);
	}

	/**
	 * Resets the lookup and replays every character as a normal key press. The 19-digit cap in
	 * onClick does not apply here.
	 */
	public void typeText(final String source) {
		countryLookup.reset();
		for (final Character c : source.toCharArray()) {
			handleChar(c.charValue(), true);
		}
	}

	private int digitCount() {
		// A null field counts as zero digits.
		return digits == null ? 0 : getDigits().length();
	}

	public String getDigits() {
		AppLog.log("mDigits.getText().toString() = "+digits.getText().toString());
		return digits.getText().toString();
	}

	/**
	 * When a key is pressed, click the tone.
	 * 
	 * @param tone
	 *            the keycode of the pressed key.
	 */
	void playTone(final int tone) {
		// Skip the tone when the system setting read in initTone disables dialing tones.
		if (!dtmfToneEnabled) {

			return;
		}
		// if local tone playback is disabled, just return.
		AudioManager audioManager = (AudioManager) activity
				.getSystemService(Context.AUDIO_SERVICE);
		int ringerMode = audioManager.getRingerMode();
		// Silent and vibrate ringer modes also suppress the tone.
		if ((ringerMode == AudioManager.RINGER_MODE_SILENT)
				|| (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {

			return;
		}

		synchronized (lock) {
			if (toneGenerator == null) {

				return;
			}

			// Removing the pending stop gives each new tone its full length. For keys at 0 ms and
			// 50 ms, the first key's stop at 100 ms would otherwise cut the second tone after 50
			// ms.
			handler.removeMessages(DialPadHandler.STOP_TONE);
			// Start the new tone (will stop any playing tone)
			toneGenerator.startTone(tone);
			handler.sendEmptyMessageDelayed(DialPadHandler.STOP_TONE,
					DialPadHandler.TONE_LENGTH_MS);
		}
	}

	private void initTone() {

		// A missing setting defaults to 1, which counts as enabled.
		this.dtmfToneEnabled = Settings.System.getInt(activity
				.getContentResolver(), Settings.System.DTMF_TONE_WHEN_DIALING,
				1) == 1;

		synchronized (lock) {
			if (toneGenerator == null) {

				try {
					// The tone plays on the music stream at the relative volume set in
					// DialPadHandler.
					toneGenerator = new ToneGenerator(
							AudioManager.STREAM_MUSIC,
							DialPadHandler.TONE_RELATIVE_VOLUME);
					// Makes the hardware volume keys adjust the music stream while this activity
					// is in front.
					activity
							.setVolumeControlStream(AudioManager.STREAM_MUSIC);
				} catch (final RuntimeException e) {
					// On failure the generator stays null, and playTone then returns without
					// sound.
					toneGenerator = null;
				}
			}
		}

	}

	public void applyInfo(CountryCodeLookup.CountryInfo countryInfo) {
		final int imgId = countryInfo.flagImageId;
		// The field text is replaced with showNumber as a whole, not appended to.
		final String digits = countryInfo.showNumber;
		setDigitsText(digits);
		setFlag(imgId);
	}

	private void setDigitsText(final String text) {
		this.digits.setText(text);
	}

	private void setFlag(final int imgId) {
		// An id of 0 keeps the current flag image.
		if (imgId != 0) {
			setFlagView(imgId);
		}
	}

	private void setFlagView(final int imgId) {

		flagView.setImageResource(imgId);
	}

	@Override
	public boolean onLongClick(final View v) {
		
		boolean ok = false;

		// A long press on 0 enters "+" through the same lookup path as a normal key. It plays tone
		// 0, and the 19-digit cap is not checked.
		if (v.getId() ==  R.id.dial_0) {// long on 0, change prefix
			normalMode = true;
			pressKey("+", normalMode);
			playTone(0);
			ok = true;
		} else if (v.getId() == R.id.dial_del) {
			CountryCodeLookup.CountryInfo findCountry = null;
			// The field is cleared after the reset info is applied, so it ends empty whatever
			// showNumber holds. The flag still comes from the reset info.
			findCountry = countryLookup.reset();
			normalMode = false;
			applyInfo(findCountry);
			digits.setText("");// drop all digits
			playTone(15);
			ok = true;
		}
		// Only the 0 and delete buttons consume a long press. Other views return false, so normal
		// handling continues.
		return ok;
	}

	public String getText() {
		return digits.getText().toString();
	}

}
