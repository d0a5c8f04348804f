/*
 * Drives a three-step phone registration. In step1 the user enters a phone number behind a terms
 * checkbox, and a confirmation dialog then requests an SMS verification code. Step2 takes the code
 * in passwordEdit, which SmsReceiver can auto-fill, and step3 submits. A progress bar sized in
 * thirds is animated on the shared handler. startCountdown and stopCountdown pair the resend
 * countdown with registering the SMS receiver, and the package's helper listeners read and write
 * the package-private fields directly.
 */
package com.ot24.t2f.ui.login;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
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

import com.ot24.t2f.R;
import com.ot24.t2flib.task.MobileConfirmTask;
import com.ot24.t2flib.task.MobileVerifyTask;
import com.ot24.t2flib.ui.MainActivity;

import net.ot24.util.PhoneNumberUtil;
import net.ot24.et.App;
import net.ot24.et.logic.entity.User;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.CallDialogBuilder;
import net.ot24.et.utils.AppLog;
import net.ot24.et.utils.DeviceInfo;

/** 注册--仅给中国用户使用*/
public class RegisterForChinaActivity extends BaseActivity{
	
	//控件
	private ImageView titleLeftIcon;
	private TextView titleText;
	private TextView titleRightText;
	LinearLayout topStepLayout;
	ImageView stepBackground;
	private LinearLayout step1Layout;
	EditText phoneEdit;
	CheckBox clauseCheckBox;
	private Button clauseButton;
	Button step1OkButton;
	private LinearLayout step2Layout;
	EditText passwordEdit;
	Button step2OkButton;
	TextView step2InfoText;
	Button againButton;
	private TextView step2PhoneText;
	private TextView bindPhoneText;
	
	
	//成员变量
	int stepWidth; //step动画宽度间隔
	boolean confirmShown = false; //是否提交电话
	boolean registerPending = false; // 是否成功
	/**
	 * Step now displayed; showStep reads it to pick the animation start and then replaces it.
	 */
	Step currentStep=Step.step1; //当前步骤
	/**
	 * Set from the "INTENT_FROM" extra in onCreate, defaulting to normal when absent; any other
	 * value hides the title's login link.
	 */
	Origin origin; //页面来源
	/**
	 * Set by a first key-down and cleared on key-up, so onKeyUp acts only on keys whose press
	 * reached this activity.
	 */
	boolean keyPressed;
	
	//listener
	TextView.OnEditorActionListener editorActionListener=new HideKeyboardListener(this); 
	View.OnClickListener clickListener=new RegisterClickListener(this);
	/**
	 * True between startCountdown and stopCountdown. It stops the SMS receiver from being
	 * registered twice, and from being unregistered while not registered, which Android rejects
	 * with IllegalArgumentException.
	 */
	boolean smsReceiverRegistered = false;
	BroadcastReceiver smsReceiver = new SmsReceiver(this);
	/**
	 * One shared instance, so CountdownRunnable reposts the same object and stopCountdown's
	 * removeCallbacks can cancel the pending tick.
	 */
	Runnable countdownTask = new CountdownRunnable(this);

    public enum Origin{
		normal, //默认来源
		login, //由登录页面打开
	}
    
    /**
     * ordinal() + 1 is the bar's width in slots, so step1, step2 and step3 map to 1, 2 and 3
     * slots.
     */
    enum Step{
    	step1,
    	step2,
    	step3,
    }
    
    /**
     * Request code for launching LoginForChinaActivity; onActivityResult finishes this screen only
     * for this code with result 1.
     */
    int requestCode = 2;

	/**
	 * Must run after setContentView, since every lookup searches the inflated activity_register
	 * layout.
	 */
	public void bindViews() {
    	titleLeftIcon = (ImageView) findViewById(R.id.view_title_left_icon);	
    	titleText = (TextView) findViewById(R.id.view_title_title);	
		titleRightText = (TextView) findViewById(R.id.view_title_right);	
		
		topStepLayout = (LinearLayout) findViewById(R.id.register_topstep);
		stepBackground = (ImageView) findViewById(R.id.register_top_stepbg_imgv);
		step1Layout = (LinearLayout) findViewById(R.id.register_step1);
		phoneEdit = (EditText) findViewById(R.id.register_step1_phone_edit);
		clauseCheckBox = (CheckBox) findViewById(R.id.register_step1_checkBox);
		clauseButton = (Button) findViewById(R.id.register_step1_clause_but);
		step1OkButton = (Button) findViewById(R.id.register_step1_ok_but);

		step2Layout = (LinearLayout) findViewById(R.id.register_step2);
		passwordEdit = (EditText) findViewById(R.id.register_step2_passwprd_edit);
		step2OkButton = (Button) findViewById(R.id.register_step2_ok_but);
		step2InfoText = (TextView) findViewById(R.id.register_step2_info_tv);
		againButton = (Button) findViewById(R.id.register_step2_again_but);
		step2PhoneText = (TextView) findViewById(R.id.register_setp2_phone);
		bindPhoneText = (TextView) findViewById(R.id.bind_phone_one);
		
		titleLeftIcon.setVisibility(View.VISIBLE); //默认显示关闭按钮;
     
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_register);
		bindViews();
		
		// An enum is Serializable, so the Origin value the login screen puts in the intent comes
		// back through getSerializableExtra.
		origin = (Origin) getIntent().getSerializableExtra("INTENT_FROM");
		if(origin == null) origin = Origin.normal;
		
		// setupViews reads origin, so origin must be resolved first.
		setupViews();
		
		//取出用户上一次填写过的电话，补齐电话框
		String p=User.getFromDB().getAnswerPhone();
		// A saved answer phone prefills the field only if PhoneNumberUtil.isValid accepts it; step
		// one's OK button still waits for the checkbox.
		if(PhoneNumberUtil.isValid(p))
			phoneEdit.getText().append(p);
		
		//初始化布局完成后才能做动画，延迟100ms执行
		handler.postDelayed(new InitLayoutRunnable(this),100);
		
	}
	
	/** 切换到表示的步骤 （新步骤需要移动进度条的话）*/
	void showStep(RegisterForChinaActivity.Step stp){
		
		// Any step other than step1 makes the title back icon visible.
		if(stp == RegisterForChinaActivity.Step.step1){
			if(origin==Origin.normal){
			}
		}
		else{
			titleLeftIcon.setVisibility(View.VISIBLE);
		}
		
		//移动界面左边进度条
		float from=currentStep.ordinal()+1;
		float to=stp.ordinal()+1;
		
		// Re-showing the current step starts from 0, so the first showStep(step1) grows the bar
		// from nothing to one slot.
		if(currentStep==stp) from=0;
		
		animateStep(from,to);
		
		// currentStep changes only after from was taken from its old value.
		currentStep=stp;
		if (currentStep == RegisterForChinaActivity.Step.step1) {
			step1Layout.setVisibility(View.VISIBLE);
			step2Layout.setVisibility(View.GONE);
			// Step1 and step2 give the password-step label different colors; step3 leaves both
			// layouts and the color as they were.
			int color = Color.parseColor("#7e7e7e");  
			((TextView)findViewById(R.id.register_input_passwd)).setTextColor(color);
		}else if(currentStep == RegisterForChinaActivity.Step.step2){	
			// Shows the number being verified in step2's header.
			step2PhoneText.setText(phoneEdit.getText().toString());
			step1Layout.setVisibility(View.GONE);
			step2Layout.setVisibility(View.VISIBLE);
			int color = Color.parseColor("#3eb65d");  
			((TextView)findViewById(R.id.register_input_passwd)).setTextColor(color);
		}
		
		
		
	}
	/**
	 * Schedules a StepAnimator after 50 ms on the shared handler; an animator already running is
	 * not cancelled by a new one.
	 */
	private void animateStep(float from, float to) {
		
		StepAnimator runnable=new StepAnimator(from,to);
		handler.postDelayed(runnable, 50);
	}
	
	/**
	 * Moves the bar by 0.033 slot per frame, reposting every 11 ms. Example: from 1 to 2, thirty
	 * steps leave from at 1.99, the remaining 0.01 is under 0.033, so it stops after about 330 ms.
	 * The width is drawn before each step, so the last frame shows that near-target value.
	 */
	class StepAnimator implements Runnable{
		float from,to;

		StepAnimator(float f, float t) {
			from = f;
			to = t;
		}

		@Override
		public void run() {
			int w = (int) (stepWidth * from);
			FrameLayout.LayoutParams lp = null;
			if(DeviceInfo.getLocale().equals("pt")) lp = new FrameLayout.LayoutParams(w, topStepLayout.getHeight());
			else lp = new FrameLayout.LayoutParams(w, FrameLayout.LayoutParams.MATCH_PARENT);
			stepBackground.setLayoutParams(lp);
			
			if (to - from >= 0.033f) // 如果是增长
				from += 0.033f;
			else if (from - to > 0.033f) 
				from -= 0.033f;
			else {
				return;
			}
			
			handler.postDelayed(this, 11);
		}
	}
	
	/**
	 * One shared click listener serves every button and dispatches on view id. Both OK buttons
	 * start disabled until their watchers enable them.
	 */
	private void setupViews() {
		titleText.setText(R.string.register_title);
		titleRightText.setText(R.string.login);
		step1OkButton.setEnabled(false);
		step2OkButton.setEnabled(false);
		if (origin != Origin.normal) {
			titleLeftIcon.setVisibility(View.VISIBLE);
			titleRightText.setVisibility(View.GONE);
		}
		
		titleLeftIcon.setOnClickListener(clickListener);
		titleRightText.setOnClickListener(clickListener);
		clauseButton.setOnClickListener(clickListener);

		step1OkButton.setOnClickListener(clickListener);
		step2OkButton.setOnClickListener(clickListener);
		againButton.setOnClickListener(clickListener);
		
		phoneEdit.setOnEditorActionListener(editorActionListener);
		passwordEdit.setOnEditorActionListener(editorActionListener);
		
		// Listeners are bound after the buttons are disabled, so their first events decide the
		// enabled state from then on.
		bindListeners();
	}

	/** 绑定各种监听器*/
	private void bindListeners() {
		clauseCheckBox.setOnCheckedChangeListener(new AgreeCheckListener(this));
		phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
		passwordEdit.addTextChangedListener(new PasswordTextWatcher(this));
		
	}


  
    /** 弹出确认手机号的对话框*/
	final void showConfirmDialog(){
		
		View view=View.inflate(self, R.layout.view_register_confirm, null);
		
		
		TextView infoText = (TextView) view.findViewById(R.id.view_register_confirm_phone);
		TextView infoText1= (TextView) view.findViewById(R.id.view_register_confirm_info1);   //短信通知
		// The resend button becomes visible as soon as the dialog opens.
		againButton.setVisibility(View.VISIBLE);
		infoText1.setText(R.string.register_confirm_info1_sms);
		infoText.setText(phoneEdit.getText());
		
		// Confirming runs VerifyDialogListener, which sends the verification code for the current
		// phone field.
		App.dialogProvider.start(0, new CallDialogBuilder(self).setTitleRes(R.string.register_confirm).showViewWithPositive(view, new VerifyDialogListener(this)));
	}
	/**
	 * From step1 this closes the screen. From later steps it returns to step1 only while the back
	 * icon is enabled, and it always stops the countdown so the SMS receiver is released.
	 */
	final void handleBack(){
		
			if(currentStep==Step.step1){
				hideKeyboard();		    		
		   		finish();
		    	   		
			}else{
				if(titleLeftIcon.isEnabled()){
				step1Layout.setVisibility(View.VISIBLE);
				step2Layout.setVisibility(View.GONE);
				showStep(Step.step1);
				int color = Color.parseColor("#7e7e7e");  
				((TextView)findViewById(R.id.register_input_passwd)).setTextColor(color);
				}
				stopCountdown();
			}
			
		}
	
	/** 提交注册操作*/
	final void submitRegister(){
		
		hideKeyboard();
		
		// Sends country "CN" with the phone and password field contents. The task is made
		// non-cancelable, and RegisterResultListener handles its result.
		new MobileConfirmTask(self,"CN",phoneEdit.getText().toString(),passwordEdit.getText().toString())
		.setCancelable(false)
		.start(new RegisterResultListener(this));
		
	}
	
	/**
	 * Uses step2OkButton's window token, which hides the keyboard from any step because all views
	 * share the activity window.
	 */
	final void hideKeyboard(){
		
		InputMethodManager im = (InputMethodManager)self. getSystemService(Context.INPUT_METHOD_SERVICE);
		if (im.isActive()) {
			im.hideSoftInputFromWindow(step2OkButton.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * Only againButton gets a text color change; other buttons are just enabled or disabled.
	 */
	private void setButtonEnabled(Button but, boolean b){
		if(but==againButton){
			//改变按钮显示颜色
			if(b){
				but.setTextColor(getResources().getColor(R.color.text_black));
			}else{
				but.setTextColor(getResources().getColor(R.color.keyboard_digit_search_green));
			}		
		}		
		but.setEnabled(b);
	}
	
	/** 发送校验信息*/
	final void sendVerifyCode(){
		//发送提交数据信息
		new MobileVerifyTask(self,"CN",phoneEdit.getText().toString())
			.start(new AccountCheckListener(this));
	}
	
	/**
	 * @param seconds 多少秒后 (countdownSeconds>0 )
	 */
	void startCountdown(int seconds){
		
		// While a countdown is running, a repeat call does nothing, so the "(n)" suffix is never
		// appended twice.
		if (!smsReceiverRegistered) {
			
			setButtonEnabled(againButton, false);
			
			// Appends "(seconds)"; the tick and stopCountdown both strip everything from the first
			// "(" on.
			againButton.setText(againButton.getText().toString()+"("+seconds+")");
			againButton.setTag(seconds);
			
			handler.postDelayed(countdownTask, 1000);
			
			IntentFilter intentFilter = new IntentFilter(
					"android.provider.Telephony.SMS_RECEIVED");
			// Priority 1000 places this receiver early among the ordered SMS_RECEIVED receivers.
			intentFilter.setPriority(1000);
			registerReceiver(smsReceiver, intentFilter);
			AppLog.log("registerReceiver(smsReceiver,intentFilter);");
			
			smsReceiverRegistered = true;
					
		}
	}
	
	@Override
	protected void onDestroy() {
		// Drops the receiver and any pending tick before the activity is destroyed.
		stopCountdown();
		super.onDestroy();
	}
	
	void stopCountdown(){
		
		if(smsReceiverRegistered){
    		//按钮显示文字转回原来的
    		String btext = againButton.getText().toString();
    		int idx=btext.indexOf("(");
    		// With idx > 0, a label that starts with "(" keeps its full text.
    		if(idx>0) btext=btext.substring(0,idx);
    		againButton.setText(btext);
    		setButtonEnabled(againButton, true);
    		

    		unregisterReceiver(smsReceiver);
			// Cancels a tick already queued on the handler.
			handler.removeCallbacks(countdownTask);
    		
    		smsReceiverRegistered = false;
    	}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a first press counts; auto-repeat events leave keyPressed unchanged.
		if (event.getRepeatCount() == 0) {
			keyPressed = true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyPressed) {
			keyPressed = false;

			if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
				
				// On step1 with the back icon visible, back goes through handleBack. Otherwise
				// MainActivity opens without animation and this screen finishes. On step2 and
				// step3, back always goes through handleBack.
				switch(currentStep){
				case step1:
					if(titleLeftIcon.getVisibility()==View.VISIBLE)
						handleBack();
					else{
						startActivity(new Intent(self,MainActivity.class));
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {  //android2 不支持
							overridePendingTransition(0, 0);
					    }
						finish();
					}
				break;
				
				case step2:
					handleBack();
				break;
				
				case step3:
					handleBack();
				break;
				}
		        
		        // Returning true consumes BACK, so the default finish does not also run.
		        return true;
		    }

			return super.onKeyUp(keyCode, event);
		}
		
		// A key-up with no recorded key-down is reported as not handled, and super is not called.
		return false;
	}

	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 1 from LoginForChinaActivity, set after a successful login, closes registration
		// too.
		if(requestCode==this.requestCode && resultCode ==1){
			hideKeyboard();
			finish();
		}
	}

}
