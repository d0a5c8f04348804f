/*
 * Runs phone registration on two screens: step1 for the phone number and terms checkbox, and step2
 * for the code typed into passwordEdit. A bar above them slides to mark the step. One
 * StepClickListener takes all clicks and one HideKeyboardListener takes editor actions, while
 * separate watchers sit on the checkbox and both fields. requestSmsCode and submitRegister start
 * the verify and confirm tasks. A resend countdown pairs a repeating task with an SMS broadcast
 * receiver, and both exist only while countingDown is true.
 */
package com.ot24.t2flib.ui.login;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ot24.t2flib.R;
import com.ot24.t2flib.task.MobileConfirmTask;
import com.ot24.t2flib.task.MobileVerifyTask;
import com.ot24.t2flib.ui.MainActivity;

import net.ot24.util.PhoneNumberUtil;
import net.ot24.et.App;
import net.ot24.et.logic.entity.User;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.CallDialogBuilder;
import net.ot24.et.ui.dialog.EtDialog;
import net.ot24.et.utils.AppLog;
import net.ot24.et.utils.DeviceInfo;

public class RegisterActivity extends BaseActivity {

	/**
	 * Passed in the "INTENT_FROM" extra; any mode other than normal shows the back icon and hides
	 * the login link.
	 */
	public static enum RegisterMode{
		 normal, login 
	}
	
	/**
	 * Only step1 and step2 have their own layouts. The ordinal plus one is the bar's width in
	 * multiples of stepWidth.
	 */
	enum RegisterStep{
		step1, step2, step3
	}
	
	RegisterMode mode;
	private ImageView leftIcon;
	private TextView titleView, rightView;
	LinearLayout topStepLayout;
	ImageView stepBackground;
	private LinearLayout step1Layout, step2Layout;
	
	EditText phoneEdit, passwordEdit;
	CheckBox clauseCheckBox;
	private Button clauseButton;
	Button nextButton;
	TextView infoText;
	Button resendButton, confirmButton;
	
	
	/**
	 * A third of topStepLayout's width, measured once in onCreate's delayed task; it is 0 until
	 * then.
	 */
	int stepWidth;
	boolean clauseAccepted = false, canSubmit = false;
	RegisterStep step = RegisterStep.step1;
	private TextView phoneText;
	
	TextView.OnEditorActionListener editorActionListener = new HideKeyboardListener(this);
	View.OnClickListener clickListener = new StepClickListener(this);
	
	/**
	 * True from startCountdown until cancelCountdown. It makes sure the receiver is registered,
	 * and the tick posted, only once per countdown.
	 */
	boolean countingDown = false;
	int registerRequestCode = 2;
	
	public void findViews(){
		leftIcon = (ImageView) super.findViewById(R.id.view_title_left_icon);
		titleView = (TextView) super.findViewById(R.id.view_title_title);
		rightView = (TextView) super.findViewById(R.id.view_title_right);
		
		topStepLayout = (LinearLayout) super.findViewById(R.id.register_topstep);
		stepBackground = (ImageView) super.findViewById(R.id.register_top_stepbg_imgv);
		step1Layout = (LinearLayout) super.findViewById(R.id.register_step1);
		phoneEdit = (EditText) super.findViewById(R.id.register_step1_phone_edit);
		clauseCheckBox = (CheckBox) super.findViewById(R.id.register_step1_checkBox);
		clauseButton = (Button) super.findViewById(R.id.register_step1_clause_but);
		nextButton = (Button) super.findViewById(R.id.register_step1_ok_but);
		step2Layout = (LinearLayout) super.findViewById(R.id.register_step2);
		passwordEdit = (EditText) super.findViewById(R.id.register_step2_passwprd_edit);
		confirmButton = (Button) super.findViewById(R.id.register_step2_ok_but);
		infoText = (TextView) super.findViewById(R.id.register_step2_info_tv);
		resendButton = (Button) super.findViewById(R.id.register_step2_again_but);
		phoneText = (TextView) super.findViewById(R.id.register_setp2_phone);
		
		leftIcon.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		findViews();
		
		Intent intent = super.getIntent();
		mode = (RegisterMode) intent.getSerializableExtra("INTENT_FROM");
		if(mode == null){
			mode = RegisterMode.normal;
		}
		initListeners();
		// A number already stored for the user is prefilled only if it passes the validity check.
		String phone = User.getFromDB().getAnswerPhone();
		if(PhoneNumberUtil.isValid(phone)){
			phoneEdit.getText().append(phone);
		}
		
		// Deferred 100 ms because a view reports width 0 until it has been laid out. The task then
		// sizes the bar to one step and animates step1 in.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				stepWidth = topStepLayout.getWidth() / 3;
				FrameLayout.LayoutParams params;
				// In the "pt" locale the bar takes the measured height instead of filling its
				// parent.
				if(DeviceInfo.getLocale().equals("pt")){
					//葡萄牙语
					params = new FrameLayout.LayoutParams(stepWidth,topStepLayout.getHeight());
				}else{
					params = new FrameLayout.LayoutParams(stepWidth, FrameLayout.LayoutParams.FILL_PARENT);
				}
				stepBackground.setLayoutParams(params);
				showStep(RegisterStep.step1);
			}
		}, 100);
	}
	
	void showStep(RegisterStep newStep){
		
		if(newStep == RegisterStep.step1){
			if(mode == RegisterMode.normal){
			}
		}else{
			leftIcon.setVisibility(View.VISIBLE);
		}
		// Widths are in stepWidth units: step1 is 1 and step2 is 2. Going from step1 to step2
		// animates from 1 to 2, while showing the current step again starts from 0, as on first
		// display.
		float oldWidthRate = step.ordinal() + 1;
		float newWidthRateValue = newStep.ordinal() + 1;
		
		float startRateValue = step == newStep ? 0 : oldWidthRate;
		
		animateStepBar(startRateValue, newWidthRateValue);
		step = newStep;
		// The password title is gray on step1 and green on step2.
		if(step == RegisterStep.step1){
			step1Layout.setVisibility(View.VISIBLE);
			step2Layout.setVisibility(View.GONE);
			int titleColor = Color.parseColor("#7e7e7e");
			((TextView)findViewById(R.id.register_input_passwd)).setTextColor(titleColor);
			
		}else if(step == RegisterStep.step2){
			phoneText.setText(phoneEdit.getText().toString());
			step1Layout.setVisibility(View.GONE);
			step2Layout.setVisibility(View.VISIBLE);
			
			int titleColor = Color.parseColor("#3eb65d");
			((TextView)findViewById(R.id.register_input_passwd)).setTextColor(titleColor);
			
		}
	}
	
	/**
	 * Runnable that steps the bar's width, in stepWidth units, from fromRatio toward toRatio. It
	 * reposts itself until the width is close enough, and the pt locale again keeps the measured
	 * height.
	 */
	class StepAnimator implements Runnable{
		
		float fromRatio;
		float toRatio;
		
		StepAnimator(float fromRatio, float toRatio){
			this.fromRatio = fromRatio;
			this.toRatio = toRatio;
		}

		@Override
		public void run() {
			int width = (int) (stepWidth * fromRatio);
			FrameLayout.LayoutParams params ;
			if(DeviceInfo.getLocale().equals("pt")){
				//葡萄牙语
				params = new FrameLayout.LayoutParams(width,topStepLayout.getHeight());
			}else{
				params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.FILL_PARENT);
			}
			stepBackground.setLayoutParams(params);
			// Moves 0.033 per 11 ms tick and stops once within 0.033. With stepWidth 300, going
			// from 1 to 2 takes 30 ticks, about 330 ms, and the last width drawn is about 597, at
			// ratio 1.99.
			if(toRatio - fromRatio >= 0.033f){
				fromRatio += 0.033f;
			}else if(fromRatio - toRatio > 0.033f){
				fromRatio -= 0.033f;
			}else{
				return;
			}
			handler.postDelayed(this, 11);
		}
		
	}
	
	private void animateStepBar(float fromRatio, float toRatio){
		StepAnimator animator = new StepAnimator(fromRatio, toRatio);
		// The first frame waits 50 ms. An animator that is already running is not removed when a
		// new one starts.
		handler.postDelayed(animator, 50);
	}
	
	private void initListeners() {
		titleView.setText(R.string.register_title);
		rightView.setText(R.string.login);
		
		nextButton.setEnabled(false);
		confirmButton.setEnabled(false);
		
		// Any non-normal mode shows the back icon and hides the login link.
		if(mode != RegisterMode.normal){
			leftIcon.setVisibility(View.VISIBLE);
			rightView.setVisibility(View.GONE);
		}
		leftIcon.setOnClickListener(clickListener);
		rightView.setOnClickListener(clickListener);
		clauseButton.setOnClickListener(clickListener);
		nextButton.setOnClickListener(clickListener);
		confirmButton.setOnClickListener(clickListener);
		resendButton.setOnClickListener(clickListener);
		
		phoneEdit.setOnEditorActionListener(editorActionListener);
		passwordEdit.setOnEditorActionListener(editorActionListener);
		
		initWatchers();
	}

	private void initWatchers() {
		clauseCheckBox.setOnCheckedChangeListener(new AgreementCheckListener(this));
		
		phoneEdit.addTextChangedListener(new PhoneInputWatcher(this));
		
		passwordEdit.addTextChangedListener(new CodeInputWatcher(this));
	}
	
	/**
	 * Shows a dialog naming the entered number, and its positive button hands control to
	 * MobileVerifyCallback. The step2 resend button is made visible at the same time.
	 */
	final void showConfirmDialog(){
		View view = View.inflate(self, R.layout.view_register_confirm, null);
		
		TextView phone = (TextView) view.findViewById(R.id.view_register_confirm_phone);
		TextView info = (TextView) view.findViewById(R.id.view_register_confirm_info1);
		resendButton.setVisibility(View.VISIBLE);
		info.setText(R.string.register_confirm_info1_sms);
		
		phone.setText(phoneEdit.getText());
		
		EtDialog dialog = new CallDialogBuilder(self)
									.setTitleRes(R.string.register_confirm)
									.showViewWithPositive(view, new MobileVerifyCallback(this));
		
		App.dialogProvider.start(0, dialog);
	}
	
	/**
	 * On step1 it leaves the screen. On later steps it returns to step1 only while the back icon
	 * is enabled, but it always stops a running countdown and its SMS receiver.
	 */
	final void handleBack(){
		if(step == RegisterStep.step1){
			hideKeyboard();
			finish();
		}else{
			if(leftIcon.isEnabled()){
				step1Layout.setVisibility(View.VISIBLE);
				step2Layout.setVisibility(View.GONE);
				showStep(RegisterStep.step1);
				int titleColor = Color.parseColor("#7e7e7e");
				((TextView)findViewById(R.id.register_input_passwd)).setTextColor(titleColor);
			}
			cancelCountdown();
		}
	}
	
	/**
	 * Sends the phone number and the passwordEdit text with the "CN" country argument and no
	 * progress display; RegisterConfirmCallback handles the outcome.
	 */
	final void submitRegister(){
		hideKeyboard();
		new MobileConfirmTask(self, "CN", phoneEdit.getText().toString(), passwordEdit.getText().toString())
		.setShowProgress(false).start(new RegisterConfirmCallback(this));
	}
	
	final void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager) self
				.getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			// The confirm button's token works whichever field has focus, since all of this
			// activity's views share one window.
			imm.hideSoftInputFromWindow(confirmButton.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);				
		}
	}
	
	/**
	 * Only the resend button changes color: black when enabled, green when disabled. Other buttons
	 * only toggle their enabled state.
	 */
	@SuppressWarnings("deprecation")
	private void setButtonEnabled(Button button, boolean enabled){
		if(button == resendButton){
			if(enabled){
				button.setTextColor(getResources().getColor(R.color.text_black));
			}else{
				button.setTextColor(getResources().getColor(R.color.keyboard_digit_search_green));
			}
		}
		button.setEnabled(enabled);
	}
	
	final void requestSmsCode(){
		MobileVerifyTask task = new MobileVerifyTask(self, "CN", phoneEdit.getText().toString());
		task.start(new RegisterResultCallback(this));
		
	}
	
	/**
	 * For a countdown of 60, it appends "(60)" to the button text and stores 60 as the tag. It
	 * then posts countdownTask after 1 s and registers the SMS_RECEIVED receiver at priority 1000.
	 * cancelCountdown must undo each of these.
	 */
	void startCountdown(int countdown){
		if(!countingDown){
			setButtonEnabled(resendButton, false);
			resendButton.setText(resendButton.getText().toString() + "(" + countdown + ")");
			resendButton.setTag(countdown);
			handler.postDelayed(countdownTask, 1000);
			IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
			intentFilter.setPriority(1000);
			registerReceiver(smsReceiver, intentFilter);
			AppLog.log("registerReceiver(smsReceiver,intentFilter);");
			countingDown = true;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Runs before super, so a running countdown's receiver and tick are removed while the
		// activity still exists; it does nothing if no countdown runs.
		cancelCountdown();
		super.onDestroy();
	}
	
	/**
	 * Restores the text before the first "(", re-enables resend, unregisters the receiver and
	 * removes the pending tick. Only an index above 0 is cut.
	 */
	void cancelCountdown(){
		if(countingDown){
			String info = resendButton.getText().toString();
			int idx = info.indexOf("(");
			if(idx > 0){
				info = info.substring(0, idx);
			}
			resendButton.setText(info);
			setButtonEnabled(resendButton, true);
			this.unregisterReceiver(smsReceiver);
			handler.removeCallbacks(countdownTask);
			countingDown = false;
		}
	}
	
	BroadcastReceiver smsReceiver = new SmsCodeReceiver(this);
	Runnable countdownTask = new CountdownRunnable(this);
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(event.getRepeatCount() == 0){
			keyDownPending = true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Set on a first key-down and cleared on key-up, so only a key-up whose press began in this
	 * activity is acted on.
	 */
	boolean keyDownPending;
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyDownPending) {
			keyDownPending = false;
			// Back goes through handleBack in every step, except step1 with the back icon hidden,
			// where it opens the main screen with no animation and finishes.
			if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
				switch(step){
				case step1:{
					if(leftIcon.getVisibility() == View.VISIBLE){
						handleBack();
					}else{
						Intent intent = new Intent(self, MainActivity.class);
						startActivity(intent);
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR){
							overridePendingTransition(0, 0);//切换效果
						}
						super.finish();
					}
				}break;
				case step2:
					handleBack();
					break;
				case step3:
					handleBack();
					break;
				}
				handled = true;
			} else {
				handled = super.onKeyUp(keyCode, event);
			}
		}
		return handled;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 1 for request code 2 closes this screen after hiding the keyboard.
		if (requestCode == registerRequestCode && resultCode == 1) {
			hideKeyboard();
			super.finish();
		}
	}
}
