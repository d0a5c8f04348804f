/*
 * Runs a prepaid-card charge screen where the user types a serial number and a password, and the
 * pair is sent with the pay item id to a card-pay task. The "channel.flag" extra sets the title
 * and tip text. Channels 0 to 3 each have their own texts, and any other value gets the mobile
 * ones. Every helper listener, watcher, runnable and callback created here receives this activity.
 * submitCharge sends the serialNumber and password fields, and only validateInputs copies the
 * edit-box text into them, so validation has to run first or empty strings go out.
 */
package com.ot24.t2flib.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ot24.t2flib.R;
import com.ot24.t2flib.task.CardPayTask;

import net.ot24.et.App;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.CallDialogBuilder;
import net.ot24.et.utils.AppLog;

/**
 * 卡类充值，按渠道区分（移动，联通，电信，sqt 卡）
 */
public class CardpayActivity extends BaseActivity {
	/**
	 * Delay of 5000 ms before the CardpayEnableRunnable posted by showEmptyError runs.
	 */
	private final int delayMillis = 5000;
	private TextView titleText;
	private ImageView titleLeftIcon;
	private TextView tipText;
	private LinearLayout commonTipLayout;
	EditText serialNumberEdit;
	EditText passwordEdit;
	Button okButton;
	/**
	 * Cleared when an empty-field toast is shown. While it is false, showEmptyError still reports
	 * the error but shows no toast and posts no runnable.
	 */
	boolean canShowTip = true;
	private String serialNumber = "";
	private String password = "";
	/**
	 * Filled from the "payid" extra. It becomes null if the intent lacks that extra, because
	 * getStringExtra returns null then.
	 */
	private String payId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cardpay_charge);
		bindViews();
		initOkButton();
		prepareInputs();
		readPayId();

	}

	private void readPayId() {
		Intent intent = getIntent();
		payId = intent.getStringExtra("payid");
	}

	private void bindViews() {
		serialNumberEdit = (EditText) findViewById(R.id.charge_serial_number_editview);
		passwordEdit = (EditText) findViewById(R.id.charge_password_editview);
		tipText = (TextView) findViewById(R.id.charge_tip_text);
		commonTipLayout = (LinearLayout) findViewById(R.id.charge_common_tip_text_layout);
		serialNumberEdit.addTextChangedListener(textWatcher);
		passwordEdit.addTextChangedListener(textWatcher);
		// Must come after the commonTipLayout lookup above, because updateChannelTip hides that
		// layout for channel 3.
		initTitleBar();
	}

	private void initTitleBar() {

		Intent intent = getIntent();
		// Stays 0, the mobile channel, when there is no intent or no "channel.flag" extra.
		int channel = 0;
		if (intent != null) {
			channel = intent.getIntExtra("channel.flag", 0);
		}
		titleLeftIcon = (ImageView) findViewById(R.id.view_title_left_icon);
		titleText = (TextView) findViewById(R.id.view_title_title);
		titleText.setText(getChannelTitle(channel));
		updateChannelTip(channel);
		titleLeftIcon.setOnClickListener(new CardpayBackClickListener(this));
		titleLeftIcon.setVisibility(View.VISIBLE);
		findViewById(R.id.view_title_right).setVisibility(View.GONE);
	}

	/**
	 * Maps 0 to 3 onto the mobile, union, telecom and sqt card titles. Any other value, for
	 * example 7, falls back to the mobile title.
	 */
	private String getChannelTitle(int channel) {
		switch (channel) {
		case 0: {
			return getString(R.string.charge_mobile_card);
		}
		case 1:
			return getString(R.string.charge_union_card);
		case 2:
			return getString(R.string.charge_telecom_card);
		case 3:
			return getString(R.string.charge_sqt_card);
		default:
			return getString(R.string.charge_mobile_card);
		}
	}

	private void prepareInputs() {
		getSerialNumber();
		getPassword();
	}

	private String getSerialNumber() {
		return serialNumberEdit.getText().toString();
	}

	private String getPassword() {
		return passwordEdit.getText().toString();
	}

	private void initOkButton() {
		okButton = (Button) findViewById(R.id.charge_ok_button);
		// Starts disabled, and setEnabled(true) is never called in this class.
		okButton.setEnabled(false);
		okButton.setOnClickListener(new CardpayConfirmClickListener(this));
	}

	
	/**
	 * Returns true when there is an error, not when the inputs are valid, because each empty field
	 * ORs true into result. Both fields are always checked. With both empty, showEmptyError runs
	 * twice, but the second call finds canShowTip already false and shows no second toast.
	 */
	final boolean validateInputs() {
		boolean result = false;
		serialNumber = ((EditText) findViewById(R.id.charge_serial_number_editview))
				.getText().toString();
		result |= showEmptyError(serialNumber.length(),
				R.string.charge_serial_pwd_error);
		password = ((EditText) findViewById(R.id.charge_password_editview))
				.getText().toString();
		result |= showEmptyError(password.length(),
				R.string.charge_serial_pwd_error);
		return result;
	}

	/**
	 * Returns true only when length is below 1. The toast and the delayed runnable happen only
	 * while canShowTip is true, and this method then clears it.
	 */
	boolean showEmptyError(int length, int resId) {
		boolean result = false;
		if (length < 1) {
			if (canShowTip) {
				canShowTip = false;
				Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT)
						.show();
				// Queued on the handler inherited from BaseActivity, to run after delayMillis.
				handler.postDelayed(new CardpayEnableRunnable(this),delayMillis);
			}
			result = true;
		}
		return result;
	}

	

	/**
	 * Field initializers run during construction, before onCreate, so this is already set when
	 * bindViews attaches it to both edit boxes.
	 */
	private TextWatcher textWatcher = new CardpayTextWatcher(this);

	/**
	 * Sends the serialNumber and password that validateInputs last stored, plus payId. The result
	 * goes to a CardpayPayCallback built on this activity.
	 */
	final void submitCharge() {
		App.logConfig.logEvent(self, "startChargeTask");
		new CardPayTask(this, serialNumber, password, payId)
				.start(new CardpayPayCallback(this));
	}

	final void clearInputs() {
		serialNumberEdit.setText("");
		passwordEdit.setText("");
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppLog.debug("onResume() onResume() .....");
	}

	@Override
	protected void onPause() {
		hideSoftKeyboard();
		super.onPause();
	}

	void showErrorDialog(int title, String message) {
		// Skips the dialog once the activity is finishing, since a dialog cannot be shown on a
		// window that is going away.
		if (!isFinishing()) {
			App.dialogProvider.start(
					0,
					new CallDialogBuilder(this).setTitleRes(title)
							.setMessageText(message).showOk());
		}
	}

	/**
	 * Channel 3 is the only case that hides the common tip layout. Unknown channels keep the
	 * mobile defaults set above.
	 */
	private void updateChannelTip(int channel) {
		int cardTitle = R.string.charge_mobile_card;
		int info = R.string.charge_mobile_info;
		switch (channel) {
		case 0: {
			cardTitle = R.string.charge_mobile_card;
			info = R.string.charge_mobile_info;
			break;
		}
		case 1: {
			cardTitle = R.string.charge_union_card;
			info = R.string.charge_union_info;
			break;
		}
		case 2: {
			cardTitle = R.string.charge_telecom_card;
			info = R.string.charge_telecom_info;
			break;
		}
		case 3: {
			cardTitle = R.string.charge_sqt_card;
			info = R.string.charge_sqt_info;
			commonTipLayout.setVisibility(View.GONE);
			break;
		}
		default:
			break;
		}
		setTipText(getString(cardTitle), getString(info));
	}

	private void setTipText(String cardTitle, String tip) {
		tipText = (TextView) findViewById(R.id.charge_tip_text);
		tipText.setText(tip);
	}
}
