/*
 * Login screen with phone and password fields, a forgot-password button, a login button, and a
 * title bar with a left icon and a register link. onCreate binds the views, reads the mode and an
 * optional phone number from the Intent, then setupViews hides parts of the title bar according to
 * the mode and attaches the shared watcher and click listener. A result with code 1 for
 * requestCode 2 hides the keyboard and closes the screen. Back closes the screen while the left
 * icon is visible; otherwise it opens MainActivity first.
 */
package com.ot24.t2f.ui.login;

import android.annotation.TargetApi;
import android.content.Context;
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

import com.ot24.t2f.R;
import com.ot24.t2flib.ui.MainActivity;

import net.ot24.et.logic.task.PwdFindTask;
import net.ot24.et.ui.base.BaseActivity;

public class LoginForChinaActivity extends BaseActivity {

	/**
	 * Read from the INTENT_FROM extra. register hides the register link and welcome hides the left
	 * icon.
	 */
	public static enum LoginMode {
		normal, register, welcome;
	}

	LoginMode mode;

	LinearLayout rootLayout;

	/**
	 * Set on the first key-down and cleared on key-up, so onKeyUp reacts only to keys pressed
	 * while this screen was showing.
	 */
	boolean keyDownHandled;

	EditText phoneEdit;
	EditText passwordEdit;
	private Button forgotButton;
	Button loginButton;

	TextWatcher textWatcher = new LoginInputWatcher(this);
	View.OnClickListener clickListener = new LoginClickListener(this);
	
	/**
	 * onActivityResult reacts only to results returned for this request code.
	 */
	int requestCode = 2;

	private ImageView leftIcon;
	private TextView titleView;
	private TextView rightText;

	public void bindViews() {
		leftIcon = (ImageView) findViewById(R.id.view_title_left_icon);
		titleView = (TextView) findViewById(R.id.view_title_title);
		rightText = (TextView) findViewById(R.id.view_title_right);

		phoneEdit = (EditText) findViewById(R.id.login_phone_edit);
		passwordEdit = (EditText) findViewById(R.id.login_password_edit);
		forgotButton = (Button) findViewById(R.id.login_findpassword_but);
		loginButton = (Button) findViewById(R.id.login_ok_but);
		// The left icon is visible by default; setupViews hides it in welcome mode.
		leftIcon.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		bindViews();
		
		Intent intent = getIntent();
		// Null when the extra is missing; the check below then falls back to normal mode.
		mode = (LoginMode) intent.getSerializableExtra("INTENT_FROM");
		String phone = intent.getStringExtra("phone");
		if (mode == null) mode = LoginMode.normal;
		phone = (phone == null) ? "" : phone; 
		setupViews(phone);
	}

	private void setupViews(String phone) {
		rightText.setText(getString(R.string.register));
		// normal mode keeps both the left icon and the register link.
		switch (mode) {
		case register:
			rightText.setVisibility(View.GONE);
			break;
		case welcome:
			leftIcon.setVisibility(View.GONE);
			break;
		}
		titleView.setText(R.string.login_title);
		
		rightText.setOnClickListener(clickListener);
		leftIcon.setOnClickListener(clickListener);
		forgotButton.setOnClickListener(clickListener);
		loginButton.setOnClickListener(clickListener);
		
		// The watcher is attached before setText, so it sees the prefilled phone number.
		phoneEdit.addTextChangedListener(textWatcher);
		phoneEdit.setText(phone);
		// When a phone number is given, focus goes straight to the password field.
		if (phone.length() > 0) {
			passwordEdit.requestFocus();
		}
		passwordEdit.addTextChangedListener(textWatcher);
		// Runs after setText, so the button starts disabled until the next change to either field.
		loginButton.setEnabled(false);
	}
	
	Handler handler3 = new Handler();

	/**
	 * Runs PwdFindTask with the phone number. The result goes to FindPwdCallback.
	 */
	final void findPassword(String country, String phone) {
		PwdFindTask findPwdTask = new PwdFindTask(self, phone);
		findPwdTask.start(new FindPwdCallback(this));
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 hides the keyboard and then finishes this screen; any other code leaves it
		// open.
		if (requestCode == this.requestCode) {
			if(resultCode == 1) {
				hideKeyboard();
				finish();
			}				
		}
	}

	final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) self.getSystemService(Context.INPUT_METHOD_SERVICE);
		// hideSoftInputFromWindow uses the window token of the view that currently has focus.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	final void closeScreen() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeat events from a held key do not set the flag again.
		if (event.getRepeatCount() == 0) {
			keyDownHandled = true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@TargetApi(Build.VERSION_CODES.ECLAIR)
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;

		// The flag is cleared first, so each key press is handled at most once.
		if (keyDownHandled) {
			keyDownHandled = false;
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// In welcome mode the icon is hidden, so back opens MainActivity instead of just
				// closing.
				if (leftIcon.getVisibility() == View.VISIBLE) {
					closeScreen();
				} else {
					Intent intent = new Intent(self, MainActivity.class);
					startActivity(intent);
					// Passing 0, 0 turns off the transition animation, which needs API level 5 or
					// later.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
						overridePendingTransition(0, 0);
					}
					finish();
				}
				handled = true;
				break;
			default:
				// Keys other than back go to the default handling.
				handled = super.onKeyUp(keyCode, event);
				break;
			}
		}
		return handled;
	}
}
