/*
 * Login form for a phone number and password. One LoginClickListener handles every button and
 * title-bar action, and one LoginInputWatcher enables the login button only while both fields hold
 * text. The launch mode from the intent decides which title-bar actions show, and it also steers
 * the back key. Registration is started for a result, and result 1 closes this screen too.
 */
package com.ot24.t2flib.ui.login;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ot24.t2flib.R;
import com.ot24.t2flib.ui.MainActivity;

import net.ot24.et.logic.task.PwdFindTask;
import net.ot24.et.ui.base.BaseActivity;

public class LoginActivity extends BaseActivity {
	
	/**
	 * Read from the "INTENT_FROM" extra. Register hides the register link, and welcome hides the
	 * back icon, so the back key opens the main screen instead of only closing.
	 */
	public enum LaunchMode{
		normal, register, welcome
	}
	
	LaunchMode mode;
	private ImageView leftIcon;
	private TextView titleView, rightView;
	/**
	 * Assigned by LoginClickListener each time the find-password dialog is built, then toggled by
	 * DialogStateListener; it stays null until the first such dialog.
	 */
	LinearLayout findPwdTextInfo;
	
	EditText phoneEdit, passwordEdit;
	private Button findPasswordButton;
	Button loginButton;
	
	TextWatcher inputWatcher = new LoginInputWatcher(this);
	View.OnClickListener clickListener = new LoginClickListener(this);
	/**
	 * Set by onKeyDown on a first, non-repeated press and cleared by onKeyUp, so a key-up with no
	 * matching press in this activity is ignored.
	 */
	boolean keyDownPending;
	
	/**
	 * Request code for the registration screen; onActivityResult closes this screen when that
	 * request returns result 1.
	 */
	int registerRequestCode = 2;
	Handler mainHandler = new Handler();
	
	public void findViews(){
		leftIcon = (ImageView) super
				.findViewById(R.id.view_title_left_icon);
		titleView = (TextView) super.findViewById(R.id.view_title_title);
		rightView = (TextView) super.findViewById(R.id.view_title_right);
		
		phoneEdit = (EditText) super.findViewById(R.id.login_phone_edit);
		passwordEdit = (EditText) super.findViewById(R.id.login_password_edit);

		findPasswordButton = (Button) super
				.findViewById(R.id.login_findpassword_but);
		loginButton = (Button) super.findViewById(R.id.login_ok_but);
		
		leftIcon.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		findViews();
		
		Intent intent = super.getIntent();
		mode = (LaunchMode) intent.getSerializableExtra("INTENT_FROM");
		String phone = intent.getStringExtra("phone");
		// A missing extra means normal mode.
		if(mode == null){
			mode = LaunchMode.normal;
		}
		setupViews(phone == null ? "" : phone);
		
	}
	
	private void setupViews(String phone){
		rightView.setText(getString(R.string.register));
		switch(mode){
		case register:
			rightView.setVisibility(View.GONE);
			break;
		case welcome:
			leftIcon.setVisibility(View.GONE);
			break;
		default : break;
		}
		titleView.setText(R.string.login_title);
		rightView.setOnClickListener(clickListener);
		leftIcon.setOnClickListener(clickListener);
		findPasswordButton.setOnClickListener(clickListener);
		loginButton.setOnClickListener(clickListener);
		
		// The watcher is attached before the prefill, so setText runs it; with the password still
		// empty, the button stays disabled.
		phoneEdit.addTextChangedListener(inputWatcher);
		phoneEdit.setText(phone);
		if(phone.length() > 0){
			passwordEdit.requestFocus();
		}
		
		passwordEdit.addTextChangedListener(inputWatcher);
		// No password can be typed yet, so login starts disabled until the watcher sees both
		// fields filled.
		loginButton.setEnabled(false);
	}
	
	final void sendFindPassword(String country, String phone){
		PwdFindTask pwdFindTask = new PwdFindTask(self, phone);
		pwdFindTask.start(new FindPasswordResultListener(this));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Registration returning result 1 also closes this screen, after the keyboard is hidden.
		if (requestCode == registerRequestCode && resultCode == 1) {
			hideKeyboard();
			super.finish();
		}
	}
	
	final void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager) self
				.getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	final void exitActivity(){
		super.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(event.getRepeatCount() == 0){
			keyDownPending = true;
		}
		return super.onKeyDown(keyCode, event);
	}	  
	
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;
		// With no matching first key-down, the event is left unhandled and false is returned.
		if (keyDownPending) {
			keyDownPending = false;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// A visible back icon means back only closes. In welcome mode the icon is hidden,
				// so back opens the main screen with no animation and then closes this one.
				if(leftIcon.getVisibility() == View.VISIBLE){
					exitActivity();
				}else{
					Intent intent = new Intent(self, MainActivity.class);
					startActivity(intent);
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR){
						overridePendingTransition(0, 0);//切换效果
					}
					LoginActivity.super.finish();
				}
				handled = true;
			} else {
				handled = super.onKeyUp(keyCode, event);
			}
		}
		return handled;
	}

}
