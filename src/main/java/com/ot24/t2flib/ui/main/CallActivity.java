/*
 * Drives the in-call screen on top of CallLogicActivity. It binds the name and number labels, the
 * rate and info text, the call timer, and the speaker and keypad controls, then reacts to
 * callbacks reporting people, call-flow steps, UI state and network quality. updateShowMode maps
 * each CallFlowStep to an info string plus ringtone and timer changes; starting the timer on
 * answer swaps the info text for the chronometer. All keypad buttons share one listener that sends
 * DTMF using each view's tag. When the call finishes, the inherited finishCall runs first, then a
 * toast reports the duration and a cost rounded up to whole minutes.
 */
package com.ot24.t2flib.ui.main;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ot24.t2flib.R;
import com.ot24.t2flib.ui.MainActivity;

import java.util.Date;
import java.util.LinkedHashMap;

import net.ot24.et.log.AppLogger;
import net.ot24.et.logic.call.info.PhoneEntry;
import net.ot24.et.logic.call.service.CallBaseService;
import net.ot24.et.logic.call.ui.CallLogicActivity;
import net.ot24.et.logic.db.AccountDb;
import net.ot24.et.utils.AppLog;
import net.ot24.et.utils.StringUtils;

public class CallActivity extends CallLogicActivity {

	private TextView nameText;
	private TextView phoneText;
	private TextView ratesText;
	
	/** 本次通话的费率 */
	String rate = "0.0";

	private TextView infoText;

	private Chronometer callTimer;

	private LinearLayout keyboardLayout;
	TextView editText;

	ImageButton hangupButton;
	
	private ImageButton speakerButton;
	ImageButton keyboardButton;

	private TextView netLevelText;

	private ImageView netLevelIcon;

	/** 初始是true，为true时键盘隐藏 */
	private boolean keyboardHidden = true;

	// 控件相关操作

	public void bindViews() {
		// Must run before initListeners, which sets listeners on hangupButton and speakerButton
		// found here. Keypad views are looked up separately in initKeyboard.
		nameText = (TextView) findViewById(R.id.call_name);
		phoneText = (TextView) findViewById(R.id.call_phone);
		ratesText = (TextView) findViewById(R.id.call_rates_text);

		netLevelIcon = (ImageView) findViewById(R.id.call_net_level_bg);
		netLevelText = (TextView) findViewById(R.id.call_net_level);
		infoText = (TextView) findViewById(R.id.call_info_text);
		speakerButton = (ImageButton) findViewById(R.id.call_button_speaker);
		
		callTimer = (Chronometer) findViewById(R.id.call_chronometer);
		hangupButton = (ImageButton) findViewById(R.id.call_button_handup);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLogger.log(AppLogger.LogChannel.Call, "界面：onCreate()");
		// The layout, view fields and listeners are set before the inherited onCreate runs, so any
		// UI callback it triggers finds the views bound. The account uid is read after it.
		setContentView(R.layout.activity_call);
		bindViews();
		initListeners();
		super.onCreate(savedInstanceState);
		MainActivity.account = AccountDb.getAccountUid();

	}

	@Override
	public void updateUi(CallBaseService.CallRole role,
			CallBaseService.CallState status,
			CallBaseService.AudioRoute audioRoute) {
		// For the caller role, every updateUi call plays the dialling tone and starts the wait
		// timer.
		if (role == CallBaseService.CallRole.A) {
			playRingtone(R.raw.dialling);
			startWaitTimer();
		}
		switch (status) {
		default:
			break;
		}
	}

	@Override
	public void updateShowMode(CallBaseService.CallFlowStep state,
			String serviceRate, String accountPackageDesc) {
		// Rate and package text are applied before the step switch. As a result, the begin step
		// overwrites the rate with the initial placeholder even when serviceRate arrives in the
		// same call.
		if (serviceRate != null) {
			setDisplayField(DisplayField.rate, serviceRate);
			rate = serviceRate;
		}
		if (accountPackageDesc != null) {
			if ("无".equals(accountPackageDesc)){
				accountPackageDesc = "免费";
			}
			setDisplayField(DisplayField.usePackageName, accountPackageDesc);
		}
		switch (state) {
		case begin:
			setDisplayField(DisplayField.rate, R.string.et_call_init_rate);
			setDisplayField(DisplayField.info, R.string.et_call_init_info);
			break;
		// The service reported its own end, so the screen closes itself.
		case onDestroy:
			AppLog.debug("finish()");
			AppLogger.log(AppLogger.LogChannel.Call,
					"界面收到服务结束的onDestroy状态（不该出现），finish（）");
			finish();
			break;
		case pstnA_A_VerificationNumber:
			setDisplayField(DisplayField.info,
					R.string.et_call_pstn_verification_number);
			break;
		case pstnA_A_VerificationNumberSuccess:
			setDisplayField(DisplayField.info,
					R.string.et_call_pstn_verification_number_success);
			break;
		case pstnA_A_VerificationNumberFail:
			// 验证号码失败
			setDisplayField(DisplayField.info,
					R.string.et_call_pstn_verification_number_fail);
			break;
		// The caller hung up: the ring tone stops and the info text takes the timer's place again.
		case pstnA_A_Hangup:
			stopRingtone(true);
			showTimer(false);
			setDisplayField(DisplayField.info, R.string.et_call_caller_hangup);
			break;
		case pstnA_A_WaitCallbackTimeOut:
			// 回拨等待超时
			setDisplayField(DisplayField.info,
					R.string.et_call_pstn_waitcallback_timeout);
			break;
		case sipA_A_Initialization:
			setDisplayField(DisplayField.info,
					R.string.et_call_sip_initialization);
			break;
		case sipA_A_VerificationNumber:
			setDisplayField(DisplayField.info,
					R.string.et_call_sip_verification_number);
			break;
		case sipA_A_VerificationNumberSuccess:
			setDisplayField(DisplayField.info,
					R.string.et_call_sip_verification_number_success);
			break;
		case sipA_A_VerificationNumberFail:
			setDisplayField(DisplayField.info,
					R.string.et_call_sip_verification_number_fail);
			break;
		case sipA_A_Answered:
			stopRingtone(true);
			setDisplayField(DisplayField.info,
					R.string.et_call_sip_8001_answered);
			break;
		case sipB_B_Initialization:
			setDisplayField(DisplayField.info,
					R.string.et_call_becall_initialization);
			break;
		// On answer, the chronometer starts from the service's answer time. The result of
		// switchSpeaker(false) sets the speaker highlight, whereas a button click passes true.
		case sipAB_B_Answered:
			startTimer(getAnswerTime());
			setSpeakerSelected(switchSpeaker(false));
			break;
		// The same step shows different text by role: the caller sees the hangup text and the
		// other side sees the refusal text.
		case sipAB_A_Hangup:
			if (getCallRole() == CallBaseService.CallRole.A) {
				stopRingtone(true);
				showTimer(false);
				setDisplayField(DisplayField.info,
						R.string.et_call_caller_hangup);
			} else
				setDisplayField(DisplayField.info,
						R.string.et_call_becall_refuse);

			break;
		case sipAB_B_Hangup:
			// called
			if (getCallRole() == CallBaseService.CallRole.B) {
				showTimer(false);
				setDisplayField(DisplayField.info,
						R.string.et_call_caller_hangup);
			} else
				setDisplayField(DisplayField.info,
						R.string.et_call_becall_refuse);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void finishCall() {
		super.finishCall();
		showCallCost();
	}

	private void showCallCost() {
		// A negative duration shows nothing.
		int second = getCallDuration();
		if (second < 0)
			return;

		// Billing rounds up to whole minutes. For example, 125 seconds gives m=2, s=5,
		// billedMinutes=3 and a cost of getRate()*3, while exactly 120 seconds bills 2. A zero
		// duration produces no toast because both m and s are 0.
		int m = second / 60;
		int s = second % 60;
		// 不足一分钟按一分钟计费
		int billedMinutes = m;
		if (s >= 1) {
			billedMinutes += 1;
		}
		double sum = getRate() * billedMinutes;
		if (m > 0) {
			AppLog.toast(
					context,
					"本次通话 " + m + " 分钟" + s + " 秒" + ",消费 " + sum
							+ " 元");
		} else if (s > 0) {
			AppLog.toast(context, "本次通话 " + s + " 秒" + ",消费 " + sum
					+ " 元");
		}
	}

	/**
	 * The timer and the info text share one slot, so exactly one of them is visible.
	 */
	private void showTimer(boolean visible) {
		if (visible) {
			callTimer.setVisibility(View.VISIBLE);
			infoText.setVisibility(View.GONE);
		} else {
			callTimer.setVisibility(View.GONE);
			infoText.setVisibility(View.VISIBLE);
		}
	}

	private void initListeners() {
		/** 挂断按钮 */
		hangupButton.setOnClickListener(new CallRetryClickListener(this));
		
		bindDialKeys();
		initKeyboard();
	}

	/** 三显示区中显示状态的区域 */
	private enum DisplayField {
		/** 正在为您使用xxx套餐 */
		usePackageName,
		/** 资费 */
		rate,

		/** 显示信息 */
		info
	}

	private void setDisplayField(final DisplayField field, final int resId) {
		// Resolves the string resource and delegates. Text reaches ratesText or infoText only for
		// the rate and info fields, and info text is also written to the call log.
		setDisplayField(field, context.getString(resId));
	}

	/**
	 * 设置三显示区的显示方面
	 */
	private void setDisplayField(final DisplayField field, final String text) {
		switch (field) {
		case rate:
			ratesText.setText(text);
			break;

		case info:
			infoText.setText(text);
			AppLogger.log(AppLogger.LogChannel.Call, "显示状态：" + text);
			break;
		default:
			break;
		}
	}

	/**
	 * @param selected
	 *            if true 免提被点击
	 */
	final void setSpeakerSelected(boolean selected) {
		if (selected) {
			speakerButton.setBackgroundResource(R.drawable.call_button_select);
		} else {
			speakerButton.setBackgroundResource(R.drawable.call_button_left_right);
		}
	}

	/**
	 * 开始计时
	 * 
	 * @param date
	 *            起始时间
	 */
	private void startTimer(Date date) {
		// Clears and hides the info text so the timer takes its place.
		stopRingtone(true);
		setDisplayField(DisplayField.info, "");
		AppLogger.log(AppLogger.LogChannel.Call, "界面开始计时");
		showTimer(true);

		// 已经接通的时刻到现在所经历的时间
		long delta = new Date().getTime() - date.getTime();

		// Backdating the chronometer base by delta makes it show the time since the answer moment
		// rather than since now. For example, an answer 30 seconds ago gives base
		// elapsedRealtime()-30000 and a display of 00:30.
		callTimer.setBase(SystemClock.elapsedRealtime() - delta);
		callTimer.start();
	}

	/**
	 * 显示主叫和被叫的姓名和号码，可能是一个或者多个
	 */
	@Override
	public void updatePeople(LinkedHashMap<String, PhoneEntry> phones) {
		AppLog.debug(phones.size());
		// A single party shows its number and name, with a fixed placeholder when the name is
		// empty. Any other count shows the group-call title and a comma-joined list.
		if (phones.size() == 1) {
			PhoneEntry p = phones.entrySet().iterator().next().getValue();
			AppLog.debug(p);
			if (p != null) {
				String s = p.getNumber();
				phoneText.setText(s);
				if (StringUtils.isNotEmpty(p.getName())) {
					nameText.setText(p.getName());
				} else {
					nameText.setText("未知联系人");
				}
			}			
		} else {
			// 多路呼叫
			nameText.setText(R.string.groupcall_call);

			// 名字或号码用逗号分开
			phoneText.setText(buildContactNames(phones));
		}
	}

	private String buildContactNames(LinkedHashMap<String, PhoneEntry> phones) {
		StringBuilder sb = new StringBuilder();

		// 用逗号分割, 最后的逗号去掉
		for (PhoneEntry p : phones.values()) {
			String name = p.getName();
			if (StringUtils.isNotEmpty(name)) {
				sb.append(name + ",");
			} else {
				sb.append(p.getNumber() + ",");
			}
		}
		return sb.substring(0, sb.length() - 1);
	}

	// 键盘相关操作
	
	private void initKeyboard() {
		editText = (TextView) findViewById(R.id.calling_edit);
		keyboardLayout = (LinearLayout) findViewById(R.id.activity_calling_keyboard);
		keyboardButton = (ImageButton) findViewById(R.id.call_button_keyboard);

		// The keypad starts hidden, matching the initial keyboardHidden=true.
		keyboardLayout.setVisibility(View.GONE);

		keyboardButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleKeyboard();
			}
		});
		
		speakerButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The boolean returned by switchSpeaker(true) picks the button highlight.
				setSpeakerSelected(switchSpeaker(true));
			}
		});
	}

	/**
	 * 更换键盘
	 */
	final void toggleKeyboard() {
		// The first tap shows the keypad with the selected background and the second hides it
		// again.
		keyboardHidden = !keyboardHidden;
		if (keyboardHidden) {
			keyboardLayout.setVisibility(View.GONE);
			keyboardButton.setBackgroundResource(R.drawable.call_button_left_right);
		} else {
			keyboardLayout.setVisibility(View.VISIBLE);
			keyboardButton.setBackgroundResource(R.drawable.call_button_select);
		}
	}

	/**
	 * Shared by all twelve keypad buttons; the pressed key comes from the Character tag set in
	 * bindDialKeys. As a field initializer it already exists when onCreate binds the keys.
	 */
	View.OnClickListener dialKeyListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Character c = (Character) v.getTag();
			sendDtmf(c);
		}
	};

	private void bindDialKeys() {
		// Each row pairs a keypad view id with the DTMF character tagged onto that view. Adding a
		// key needs a row here and a view with that id in the layout, otherwise findViewById
		// returns null and setTag throws.
		Object[][] items = {
				new Object[] { R.id.calling_dial_one, '1' },
				new Object[] { R.id.calling_dial_two, '2' },
				new Object[] { R.id.calling_dial_three, '3' },
				new Object[] { R.id.calling_dial_four, '4' },
				new Object[] { R.id.calling_dial_five, '5' },
				new Object[] { R.id.calling_dial_six, '6' },
				new Object[] { R.id.calling_dial_seven, '7' },
				new Object[] { R.id.calling_dial_eight, '8' },
				new Object[] { R.id.calling_dial_nine, '9' },
				new Object[] { R.id.calling_dial_star, '*' },
				new Object[] { R.id.calling_dial_zero, '0' },
				new Object[] { R.id.calling_dial_well, '#' },
		};
		for (Object[] arr : items) {
			int key = (Integer) arr[0];
			Character c = (Character) arr[1];
			View v = findViewById(key);
			v.setTag(c);
			v.setOnClickListener(dialKeyListener);
		}
	}

	/**
	 * 网络质量变化时更新显示
	 */
	@Override
	public void updateNetQuality(CallBaseService.NetQuality quality) {
		// GOOD and NORMAL share the strongest label and differ only in icon. NO_DATA uses the
		// default signal icon.
		switch (quality) {
		case GOOD:
			setNetLevel(R.drawable.net_level_4,
					context.getString(R.string.et_call_net_level_strongest));
			break;
		case NORMAL:
			setNetLevel(R.drawable.net_level_3,
					context.getString(R.string.et_call_net_level_strongest));
			break;
		case BAD:
			setNetLevel(R.drawable.net_level_2,
					context.getString(R.string.et_call_net_level_strong));
			break;
		case EXTREMELY_BAD:
			setNetLevel(R.drawable.net_level_1,
					context.getString(R.string.et_call_net_level_weak));
			break;
		case NO_DATA:
			setNetLevel(R.drawable.signal_default,
					context.getString(R.string.et_call_net_level_poor));
			break;
		default:
			break;
		}
	}

	/**
	 * 设置网络质量情况描述和图标
	 */
	private void setNetLevel(int resId, String quality) {
		netLevelIcon.setImageResource(resId);
		netLevelText.setText(quality);
		// The text colour is chosen by comparing the label with each resource string: strongest
		// and strong give white, weak gives yellow, poor gives red. A label matching none of them
		// keeps the current colour.
		if (StringUtils.isEqual(
				context.getString(R.string.et_call_net_level_strongest), quality)) {
			netLevelText.setTextColor(getResources().getColor(R.color.white));
		}
		if (StringUtils.isEqual(context.getString(R.string.et_call_net_level_strong),
				quality)) {
			netLevelText.setTextColor(getResources().getColor(R.color.white));
		}
		if (StringUtils.isEqual(context.getString(R.string.et_call_net_level_weak),
				quality)) {
			netLevelText.setTextColor(getResources().getColor(R.color.yellow));
		}
		if (StringUtils.isEqual(context.getString(R.string.et_call_net_level_poor),
				quality)) {
			netLevelText.setTextColor(getResources().getColor(R.color.red_6));
		}
	}

	@Override
	public void updateCallFlow(double amount) {

	}
}
