/*
 * Lets the user choose how to pay for the PayItem passed in the "payItem" extra. The four
 * prepaid-card entries open CardpayActivity with a channel number from 0 to 3. The alipay, yibao,
 * UnionPay and wx entries each start a payment task with the item's money and id. The alipay,
 * yibao and UnionPay routes first check login and start the login flow instead if needed. The
 * screen also reshapes touch moves so that mostly horizontal drags reach the views with no
 * vertical movement.
 */
package com.ot24.t2flib.ui.user;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ot24.t2f.pay.UnionPayRequest;
import com.ot24.t2flib.R;
import com.ot24.t2flib.alipay.MobileSecurePayHelper;
import com.ot24.t2flib.alipay.MobileSecurePayer;
import com.ot24.t2flib.task.AlipayPayTask;
import com.ot24.t2flib.task.WxAppPayTask;
import com.ot24.t2flib.task.YeepayBankcardTask;
import com.ot24.t2flib.ui.user.wxpay.WxPayHelper;

import net.ot24.et.utils.ExceptionLogger;
import net.ot24.et.App;
import net.ot24.et.logic.ErrorEvents;
import net.ot24.et.logic.db.AccountDb;
import net.ot24.et.logic.entity.PayItem;
import net.ot24.et.logic.entity.User;
import net.ot24.et.logic.task.UserGetTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.debug.DebugInfo;
import net.ot24.et.ui.dialog.CallDialogBuilder;
import net.ot24.et.utils.AppLog;
import net.ot24.et.utils.StringUtils;

public class ChargeSelectActivity extends BaseActivity {
	private ScrollView scrollView;
	private LinearLayout chargeLayout;
	private LinearLayout mobileLayout;
	private ImageView mobileImage;
	private TextView mobileItem;
	private LinearLayout unionLayout;
	private ImageView unionImage;
	private TextView unionItem;
	private LinearLayout telecomLayout;
	private ImageView telecomImage;
	private TextView telecomItem;
	private LinearLayout sqtLayout;
	private ImageView sqtImage;
	private TextView sqtItem;
	private LinearLayout alipayLayout;
	private ImageView alipayImage;
	private TextView alipayItem;

	TextView uidText;
	TextView packageText;

	/**
	 * Set in onCreate from the "payItem" extra. onResume and every payment route read it.
	 */
	PayItem payItem;
	/**
	 * Position of the last ACTION_DOWN, which is the reference point for the drag angle in
	 * dispatchTouchEvent.
	 */
	float touchStartX;
	float touchStartY;
	UserGetTask pendingRequest = null;
	String orderInfo = "";
	String sign = "";
	int selectedChannel = 0;
	String orderNo = "";

	// 易宝相关参数
	public static String siteUrl = "http://site.example";


	/**
	 * Looks views up in the layout installed by setContentView, so it must run after that call.
	 * onResume writes to the uidText and packageText bound here.
	 */
	public void bindViews() {
		scrollView = (ScrollView) findViewById(R.id.charge_scroll);
		chargeLayout = (LinearLayout) findViewById(R.id.charge_layout);
		mobileLayout = (LinearLayout) findViewById(R.id.charge_mobile_layout);
		mobileImage = (ImageView) findViewById(R.id.charge_mobile_image);
		mobileItem = (TextView) findViewById(R.id.charge_mobile_item);

		unionLayout = (LinearLayout) findViewById(R.id.charge_union_layout);
		unionImage = (ImageView) findViewById(R.id.charge_union_image);
		unionItem = (TextView) findViewById(R.id.charge_union_item);

		telecomLayout = (LinearLayout) findViewById(R.id.charge_telecom_layout);
		telecomImage = (ImageView) findViewById(R.id.charge_telecom_image);
		telecomItem = (TextView) findViewById(R.id.charge_telecom_item);

		sqtLayout = (LinearLayout) findViewById(R.id.charge_sqt_layout);
		sqtImage = (ImageView) findViewById(R.id.charge_sqt_image);
		sqtItem = (TextView) findViewById(R.id.charge_sqt_item);

		alipayLayout = (LinearLayout) findViewById(R.id.charge_alipay_layout);
		alipayImage = (ImageView) findViewById(R.id.charge_alipay_image);
		alipayItem = (TextView) findViewById(R.id.charge_alipay_item);
		uidText = (TextView) findViewById(R.id.charge_top_uid);
		packageText = (TextView) findViewById(R.id.charge_top_package);
	}

	private void initTitleBar() {
		ImageView titleLeftIcon = (ImageView) findViewById(R.id.view_title_left_icon);
		TextView titleText = (TextView) findViewById(R.id.view_title_title);
		titleText.setText(getString(R.string.charge_select));
		findViewById(R.id.view_title_left).setVisibility(View.GONE);
		findViewById(R.id.view_title_right).setVisibility(View.GONE);
		titleLeftIcon.setOnClickListener(new ChargeSelectBackClickListener(this));
		titleLeftIcon.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_select);
		bindViews();
		setClickListeners();
		initTitleBar();
		// If the extra is missing, the toast is shown and finish() is called. Calling finish()
		// inside onCreate makes the system skip onStart and onResume, so onResume never sees a
		// null payItem.
		payItem = (PayItem) getIntent().getSerializableExtra("payItem");
		if (null == payItem) {
			AppLog.toast(self, "参数异常");
			finish();
		}
	}

	/**
	 * Puts the item under the same "payItem" key that onCreate reads back with
	 * getSerializableExtra.
	 */
	public static void start(Context context, PayItem payItem) {
		Intent intent = new Intent(context, ChargeSelectActivity.class);
		intent.putExtra("payItem", payItem);
		context.startActivity(intent);
	}

	/**
	 * One shared listener serves all eight entries and tells them apart by view id.
	 */
	void setClickListeners() {
		ChannelClickListener channelClickListener = new ChannelClickListener();
		findViewById(R.id.charge_mobile_layout).setOnClickListener(
				channelClickListener);
		findViewById(R.id.charge_union_layout).setOnClickListener(
				channelClickListener);
		findViewById(R.id.charge_telecom_layout).setOnClickListener(
				channelClickListener);
		findViewById(R.id.charge_sqt_layout).setOnClickListener(
				channelClickListener);
		findViewById(R.id.charge_alipay_layout).setOnClickListener(
				channelClickListener);
		findViewById(R.id.charge_yibao_layout).setOnClickListener(
				channelClickListener);
		findViewById(R.id.charge_unionpay_layout).setOnClickListener(
				channelClickListener);
		findViewById(R.id.charge_wxpay_layout).setOnClickListener(
				channelClickListener);
	}

	/**
	 * The card entries map to channel numbers 0 mobile, 1 union, 2 telecom and 3 sqt, the values
	 * CardpayActivity switches on. The sqt entry logs the event name "charge_card", and the yibao
	 * entry logs two events around its call.
	 */
	class ChannelClickListener implements View.OnClickListener {
		public void onClick(View view) {
			if (view.getId() == R.id.charge_mobile_layout) {
				App.logConfig
						.logEvent(ChargeSelectActivity.this.getApplicationContext(), "charge_mobile");
				startCardCharge(0);
			} else if (view.getId() == R.id.charge_union_layout) {
				App.logConfig.logEvent(
						ChargeSelectActivity.this.getApplicationContext(), "charge_union");
				startCardCharge(1);

			} else if (view.getId() == R.id.charge_telecom_layout) {
				App.logConfig
						.logEvent(ChargeSelectActivity.this.getApplicationContext(), "charge_telecom");
				startCardCharge(2);
			} else if (view.getId() == R.id.charge_sqt_layout) {
				App.logConfig
						.logEvent(ChargeSelectActivity.this.getApplicationContext(), "charge_card");
				startCardCharge(3);
			} else if (view.getId() == R.id.charge_alipay_layout) {
				App.logConfig.logEvent(
						ChargeSelectActivity.this.getApplicationContext(),
						"charge_alipay");
				startAlipayCharge();
            } else if (view.getId() == R.id.charge_yibao_layout) {
                App.logConfig.logEvent(
                        ChargeSelectActivity.this.getApplicationContext(),
                        "charge_yibao");
                chargeYibao();
                App.logConfig.logEvent(
                        ChargeSelectActivity.this,
                        "sqt089");
            } else if (view.getId() == R.id.charge_unionpay_layout) {
				// When the user is not logged in, only the login flow starts. Nothing here resumes
				// the payment afterwards, so the user must tap the entry again.
				if (User.isNoLogin(ChargeSelectActivity.this)) {
					User.login(ChargeSelectActivity.this);
				} else {
					String money = payItem.getMoney() + "";
					startUnionPay(money);
				}
			} else if (view.getId() == R.id.charge_wxpay_layout) {
				// This route has no login check. Only whether the wx helper reports payment
				// support decides between paying and the error dialog.
				if (WxPayHelper.getInstance(ChargeSelectActivity.this).isPaySupported()) {
					String money = payItem.getMoney() + "";
					startWxPay(money);
				} else {
					showPayCheckError();
				}
			}
		}
	}

	/**
	 * The same login gate as the UnionPay branch. The amount is the item's money converted to a
	 * string by concatenation.
	 */
	public void chargeYibao() {
		if (User.isNoLogin(this)) {
			User.login(this);
		} else {
			String money = payItem.getMoney() + "";
			createYibaoOrder(money);
		}
	}

	/**
	 * Sends the amount, the static siteUrl and the item id. The outcome goes to a
	 * ChargeSelectUriCallback bound to this activity.
	 */
	private void createYibaoOrder(String money) {
		new YeepayBankcardTask(ChargeSelectActivity.this, money, siteUrl, payItem.getItemId())
				.start(new ChargeSelectUriCallback(this));
	}

	private void startUnionPay(String money) {
		new UnionPayRequest(self, money)
				.start(new UnionPayCallback(this));
	}

	private void startWxPay(String money) {
		new WxAppPayTask(self, money, "T2fSimple_PAY", payItem.getItemId())
				.start(new ChargeSelectPayCallback(this));
	}

	/**
	 * The dialog id reuses the ordinal of an alipay error event, and the button handling goes to a
	 * ChargeSelectDialogListener on this activity.
	 */
	private void showPayCheckError() {
		App.dialogProvider.start(
				ErrorEvents.Event.AlipyActivity_SetCharge_OnError.ordinal(),
				new CallDialogBuilder(this)
						.setTitleRes(R.string.wx_pay_check_title)
						.setMessageRes(R.string.wx_pay_check_msg)
						.showWithListener(new ChargeSelectDialogListener(this)));
	}

	void startAlipayCharge() {
		if (User.isNoLogin(this)) {
			User.login(this);
		} else {
			// The order is created only when detectMobile_sp returns true; otherwise the tap ends
			// here silently.
			if (new MobileSecurePayHelper(this).detectMobile_sp()) {
				String money = payItem.getMoney() + "";
				startAlipayOrder(money);
			}
		}
	}

	private void startAlipayOrder(String money) {
		App.logConfig.logEvent(self, "startAlipay");
		new AlipayPayTask(this, money, "T2fSimple_PAY", payItem.getItemId())
				.start(new AlipayCallback(this));
	}

	/**
	 * Decodes the base64 order string with flag 0 (DEFAULT) and builds a String in the platform
	 * default charset. It then hands that string to MobileSecurePayer with the inherited handler
	 * and what-code 1. An exception from the pay call shows a toast. Malformed base64 makes
	 * Base64.decode throw IllegalArgumentException before the try block is reached.
	 */
	@TargetApi(8)
	void startAlipayPay(String ns) {
		byte[] b = Base64.decode(ns, 0);
		String orderInfo = new String((byte[]) b.clone());
		try {
			MobileSecurePayer msp = new MobileSecurePayer();
			msp.pay(orderInfo, handler, 1, this);
		} catch (Exception e) {
			Toast.makeText(this, R.string.alipay_remote_call_failed,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Passes the item id as "payid" and the channel as "channel.flag", the two extras
	 * CardpayActivity reads.
	 */
	private void startCardCharge(int channel) {
		Intent intent = new Intent(self, CardpayActivity.class);
		intent.putExtra("payid", payItem.getItemId());
		intent.putExtra("channel.flag", channel);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		DebugInfo.getInstance().setPage("充值");
		// A null or empty uid shows the not-logged-in label; otherwise the uid follows the account
		// prefix.
		if (StringUtils.isEmpty(AccountDb.getUid())
				|| AccountDb.getUid().equals("")) {
			uidText.setText("帐号：未登录");
		} else {
			uidText.setText("帐号：" + AccountDb.getUid());
		}
		// The title goes through Html.fromHtml, so any markup in it is rendered rather than shown
		// as text.
		packageText.setText(Html.fromHtml("您已选择：" + payItem.getTitle()));
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Treats a dialog cancel as a back-key press on the given activity, passing a null KeyEvent.
	 * Any exception from onKeyDown is logged and not rethrown.
	 */
	public static class CancelListener implements DialogInterface.OnCancelListener {
		Activity activity;

		public CancelListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			try {
				this.activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
			} catch (Exception e) {
				ExceptionLogger.log(e);
			}
		}
	}

	/**
	 * Angle in radians, about 34 degrees from horizontal.
	 */
	final float angleThreshold = 0.6f;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			touchStartY = ev.getY();
			touchStartX = ev.getX();
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// getX and getY are floats, so a zero dx gives an infinite ratio rather than an
			// exception. That makes the angle pi/2, about 1.57, and a purely vertical move is left
			// alone. If both dx and dy are zero the ratio is NaN, the comparison below is false,
			// and the event is also left alone.
			double angle = Math.abs(Math.atan((ev.getY() - touchStartY)
					/ (ev.getX() - touchStartX)));
			// Example: dx = 100 and dy = 40 give atan(0.4) ≈ 0.38, which is below 0.6. The event
			// is then shifted back to the starting Y, so the scroll view sees no vertical motion
			// for mostly horizontal drags.
			if (angle - angleThreshold < 0.0) {
				ev.offsetLocation(0, touchStartY - ev.getY());
			}

		}
		return super.dispatchTouchEvent(ev);
	}

}
