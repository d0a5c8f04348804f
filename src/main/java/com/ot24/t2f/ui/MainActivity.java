/*
 * Runs the main dialing screen: on creation it starts the Baidu push service, checks login
 * (auto-registers, opens registration, or logs in with a stored uid), builds the title bar,
 * keypad, bottom tabs, call log list and low-balance banner, then handles the launch intent,
 * starts a balance fetch, shows the first-run guide and registers a contact observer that
 * onDestroy removes. Intents either dial a web-call number through processDialNumber or open a
 * page chosen by their "what" extra. dialMode drives the bottom middle button: 0 dials the typed
 * digits, 1 fills in the newest call log number, 2 brings the hidden keypad back. Touches on the
 * call log list hide the keypad and set mode 2. Back clears typed digits first, and with an empty
 * input a second press within 2.5 seconds closes the screen.
 */
package com.ot24.t2f.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.ot24.t2f.R;
import com.ot24.t2f.ui.adapter.CallLogAdapter;
import com.ot24.t2f.ui.guide.GuideManager;
import com.ot24.t2f.ui.login.RegisterForChinaActivity;
import com.ot24.t2f.ui.user.T2FAccountChargeForChinaActivity;
import com.ot24.t2flib.AppConstants;
import com.ot24.t2flib.account.AccountManager;
import com.ot24.t2flib.task.AutoRegisterTask;
import com.ot24.t2flib.d.CountryCodeLookup;
import com.ot24.t2flib.d.MetaDataReader;
import com.ot24.t2flib.ui.adapter.ContactAdapter;
import com.ot24.t2flib.ui.adapter.DialPadController;
import com.ot24.t2flib.ui.main.ContactsListActivity;
import com.ot24.t2flib.ui.main.CountryAreaActivity;
import com.ot24.t2flib.ui.main.CustomerActivity;
import com.ot24.t2flib.ui.setting.FeatureActivity;
import com.ot24.t2flib.ui.setting.WebActivity;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ot24.et.App;
import net.ot24.et.contact.ContactEntity;
import net.ot24.et.db.EtSetting;
import net.ot24.et.db.Settings;
import net.ot24.et.entity.MyCallLog;
import net.ot24.et.logic.call.control.CallDispatcher;
import net.ot24.et.logic.db.AccountDb;
import net.ot24.et.logic.entity.Msg;
import net.ot24.et.logic.entity.User;
import net.ot24.et.logic.task.LoginTask;
import net.ot24.et.logic.task.UserGetTask;
import net.ot24.et.ui.base.BaseActivityGroup;
import net.ot24.et.ui.dialog.CallDialogBuilder;
import net.ot24.et.ui.dialog.EtDialog;
import net.ot24.et.utils.AppLog;
import net.ot24.et.utils.DeviceInfo;
import net.ot24.et.utils.ExceptionLogger;
import net.ot24.et.utils.NetUtils;
import net.ot24.et.utils.StringUtils;

public class MainActivity extends BaseActivityGroup implements View.OnClickListener {

    /**
     * Set by a back key-down with repeat count 0; a back key-up only runs handleBackPress when
     * this is set, so a key-up whose down was not seen here is passed on unchanged.
     */
    boolean backPressed;

    // UI
    /**
     * 通话列表控件
     */
    private ListView callLogList = null;

    private CallLogAdapter callLogAdapter;
    private ContactAdapter contactAdapter;
    /**
     * Newest-first list of stored call logs; reloadCallLogs clears and refills this same instance
     * instead of creating a new one, so the object handed to callLogAdapter on creation stays the
     * one that gets refilled.
     */
    private LinkedList<MyCallLog> callLogs;

    public boolean inCall = false;

    List<ContactEntity> contacts;

    EditText digitsInput = null;

    /**
     * 受理号码控制器
     */
    private DialPadController dialPad = null;

    /**
     * 拨号模式： 0，拨号键盘；1，历史记录；2,联系人
     **/
    public int dialMode = 1;

    ImageView newMsgTip;

    /**
     * Static, so the last web-call number outlives this instance; initViews types it back into the
     * input, and dialNumber reads it after processDialNumber sets it.
     */
    public static String phoneNumber = "";

    public static boolean isBaiduCall = false;
    /**
     * Request code for the country picker; onActivityResult compares against it before applying
     * the chosen code and flag.
     */
    public static int countryRequestCode = 1;

    /**
     * Last success count that triggered the tip; checkCallSucceeded needs the stored count to be
     * above this and below 2, so with the starting value 100 it stays false until this field is
     * lowered.
     */
    public static int callSuccessCount = 100;
    public static boolean contactChanged = false;
    MainActivity activity = this;

    /**
     * Called from onResume; any count above zero shows the badge, and zero or less hides it with
     * GONE so it takes no layout space.
     */
    public void updateNewMsgTip() {
        int newMsgCount = Msg.getNewMsg();

        if (newMsgCount > 0) {
            newMsgTip.setVisibility(View.VISIBLE);
        } else {
            newMsgTip.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_t2fsimple_main);

        // Attached here and released in onDestroy, so the dispatcher's hold on this activity
        // matches the activity's lifetime.
        CallDispatcher.attachActivity(this);
        App.logConfig.onActivityCreated(this, savedInstanceState);

        initPush();
        // Runs before initViews; it may start a background task or another activity, neither of
        // which needs the views yet.
        checkLogin();
        initViews();

        // Must follow initViews, because a web-call intent reaches setDigits, which uses dialPad
        // and digitsInput.
        handleIntent(getIntent());

        AppLog.log("User.getFromDB().getPhone() simple = " + User.getFromDB().getPhone());

        App.contactService.init(self);
        App.contactService.setDefaultPhoto(R.drawable.contact_photo_default);

        // The sync callback calls refreshLowBalance, which uses balanceLowLayout, so this has to
        // come after initViews.
        startSync();
        showGuideIfFirstRun();

        // 注册指通讯录观察者
        registerContactObserver();
    }

    /**
     * Order matters: initDialPad creates dialPad and digitsInput, which initCallLogList,
     * initDigitsWatcher and setDigits rely on, and the watcher is attached before setDigits, so
     * restoring phoneNumber also passes through it.
     */
    private void initViews() {
        initTitleBar();
        initDialPad();
        initBottomTabs();
        initCallLogList();

        //当电话号码发生变化时
        initDigitsWatcher();

        setDigits(phoneNumber);
        // 余额不足控件
        balanceLowLayout = (RelativeLayout) findViewById(R.id.main_balance_low_layout);
        balanceLowText = (TextView) findViewById(R.id.main_balance_low);
        balanceLowClose = (ImageView) findViewById(R.id.main_balance_low_close);
        balanceLowLayout = (RelativeLayout) findViewById(R.id.main_balance_low_layout);

        // 事件处理
        balanceLowText.setOnClickListener(this);
        balanceLowClose.setOnClickListener(this);
        balanceLowLayout.setOnClickListener(this);
    }

    /**
     * The adapter is created once and reused; onResume calls this again when the input is empty,
     * which also puts the call log adapter back in place of any adapter set by showContacts.
     */
    public void initCallLogList() {
        reloadCallLogs();

        if (callLogAdapter == null) {
            callLogAdapter = new CallLogAdapter(activity, callLogs);
        }

        callLogList = (ListView) findViewById(R.id.call_log_list);
        callLogList.setAdapter(callLogAdapter);
        // Each touch on the list first tries to hide the keypad; see switchToCallLogMode for when
        // the touch is consumed.
        callLogList.setOnTouchListener(new CallLogTouchListener(this));
    }

    /**
     * In mode 0 or 1 it hides the keypad, switches the middle tab to the show-keypad icon, sets
     * mode 2 and returns true; in mode 2 it changes nothing and returns false. The touch listener
     * returns this value, so only the touch that hides the keypad is consumed and later touches
     * reach the list normally.
     */
    final boolean switchToCallLogMode() {
        boolean switched = false;
        if (dialMode != 2) {
            animateDigitsOut();
            findViewById(R.id.main_digits_layout).setVisibility(View.GONE);
            ImageView bottomBtn = (ImageView) findViewById(R.id.main_tab_bottom_middle_img);
            bottomBtn.setImageResource(R.drawable.dial_show);
            dialMode = 2;
            callLogAdapter.dismissPopWindow();
            switched = true;
        }
        return switched;
    }

    /**
     * Closes any call log popup on every touch anywhere on the screen before normal dispatch; the
     * null check covers touches that arrive before initCallLogList has created the adapter.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (callLogAdapter != null)
            callLogAdapter.dismissPopWindow();
        return super.dispatchTouchEvent(event);
    }

    /**
     * Reverses the order findAll returns by pushing each entry to the front, e.g. A,B,C becomes
     * C,B,A, so index 0 is the last stored log, which onCallButtonClick reads in mode 1.
     */
    private void reloadCallLogs() {
        if (callLogs == null)
            callLogs = new LinkedList<MyCallLog>();

        callLogs.clear();
        List<MyCallLog> logs = App.db.findAll(MyCallLog.class);

        for (MyCallLog callLog : logs) {
            callLogs.addFirst(callLog);
        }

        // On the first call the adapter does not exist yet; initCallLogList builds it afterwards
        // from the already filled list.
        if (callLogAdapter != null)
            callLogAdapter.notifyDataSetChanged();
    }


    /**
     * Builds a fresh ContactAdapter from contacts and the input field on every call and puts it on
     * the shared list view, replacing the call log adapter until initCallLogList runs again.
     */
    final void showContacts() {
        contactAdapter = new ContactAdapter(this, contacts, digitsInput);
        callLogList.setAdapter(contactAdapter);
    }

    private void initTitleBar() {
        ((TextView) findViewById(R.id.view_title_title)).setText(R.string.main_view_title);

        ((TextView) findViewById(R.id.view_title_left)).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.view_title_right)).setText(R.string.tab_contact);
        ((TextView) findViewById(R.id.view_title_right)).setOnClickListener(this);
        ((TextView) findViewById(R.id.view_title_right)).setVisibility(View.VISIBLE);

        ((ImageView) findViewById(R.id.view_title_right_icon)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.view_title_right_icon)).setOnClickListener(this);

        // Looked up here, so updateNewMsgTip only works after initTitleBar has run.
        newMsgTip = (ImageView) findViewById(R.id.view_title_right_tip);

    }

    private void initBottomTabs() {
        findViewById(R.id.main_tab_bottom_left).setOnClickListener(this);
        findViewById(R.id.main_tab_bottom_right).setOnClickListener(this);
        findViewById(R.id.main_tab_bottom_middle).setOnClickListener(this);
    }

    /**
     * The flag image is shared with dialPad, and its clicks go to onClick, which opens the country
     * picker.
     */
    private void initDialPad() {
        digitsInput = (EditText) findViewById(R.id.number);

        // 国家选择控件
        ImageView nationalFlagImg = (ImageView) findViewById(R.id.dial_national_flag);
        dialPad = new DialPadController(activity, digitsInput, nationalFlagImg);
        int[] buttons = new int[]{
                R.id.dial_0, R.id.dial_1, R.id.dial_2, R.id.dial_3,
                R.id.dial_4, R.id.dial_5, R.id.dial_6, R.id.dial_7,
                R.id.dial_8, R.id.dial_9, R.id.dial_star, R.id.dial_del};
        // All twelve keys share dialPad as click listener, while only 0 and delete also get its
        // long-click handling.
        for (int res : buttons) {
            findViewById(res).setOnClickListener(dialPad);
        }
        findViewById(R.id.dial_0).setOnLongClickListener(dialPad);
        findViewById(R.id.dial_del).setOnLongClickListener(dialPad);
        nationalFlagImg.setOnClickListener(this);

    }

    private void initDigitsWatcher() {
        digitsInput.addTextChangedListener(new PhoneInputWatcher(this));
    }

    private void showGuide() {
        // The guide starts only when showGuideIfFirstRun finds the stored flag set.
        GuideManager.getInstance().showGuide(self, new int[]{
                R.drawable.welcome_cn_1,
                R.drawable.welcome_cn_2,
                R.drawable.welcome_cn_3,
                R.drawable.welcome_cn_4}, 0, 0);
        GuideManager.getInstance().setPageListener(new GuidePageListener(this));
    }

    /**
     * Removes every "-" from the typed text, e.g. "12-34-5" gives "12345"; the log line shows the
     * raw text.
     */
    public String getDigits() {
        AppLog.log("mDigits.getText().toString() = " + digitsInput.getText().toString());
        return digitsInput.getText().toString().replaceAll("-", "");
    }

    /**
     * A reused instance gets the same intent handling as onCreate, and only this path also checks
     * for the register-success dialog.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        handleIntent(intent);
        showRegisterSuccessIfNeeded(intent);
    }

    /**
     * Dials first, then opens the screen chosen by the "what" extra; a missing or unknown value
     * opens nothing. "activity.pay" and "activity.persional" both open the recharge screen.
     */
    private void handleIntent(Intent intent) {
        //处理拨号
        dialFromIntent(intent);

        String type = intent.getStringExtra("what");
        AppLog.log(type);
        if ("message".equals(type)) {
            startActivity(new Intent(this, CustomerActivity.class));
        } else if ("system.brower".equals(type)) {
            String weburl = intent.getStringExtra("weburl");
            String title = intent.getStringExtra("title");
            Intent webIntent = new Intent(this, WebActivity.class);
            webIntent.putExtra("url", weburl);
            webIntent.putExtra("title", title);

            startActivity(webIntent);
        } else if ("activity.prefer".equals(type)) {
            Intent intent1 = new Intent(this, WebActivity.class);
            intent1.putExtra("title", getString(R.string.charge_new_privilege));
            intent1.putExtra("url",AccountDb.getPrefUrl());
            startActivity(intent1);
        } else if ("activity.pay".equals(type)) {
            startActivity(new Intent(this, T2FAccountChargeForChinaActivity.class));
        } else if ("activity.persional".equals(type)) {
            startActivity(new Intent(this, T2FAccountChargeForChinaActivity.class));
        }
    }

    /**
     * Only a non-blank "phone" extra on an intent with the action com.ot24.t2f.webcall is dialed;
     * every other intent skips straight to the "what" handling.
     */
    private void dialFromIntent(Intent intent) {
        String phone = intent.getStringExtra("phone");
        String action = intent.getAction();
        if (isNotBlank(phone) && isWebCallAction(action)) {
            processDialNumber(phone);
        }
    }

    /**
     * An empty string clears both the dial pad state and the field, which is how a sent call and a
     * back press reset the input.
     */
    private void setDigits(String phone) {
        dialPad.typeText(phone);
        digitsInput.setText(phone);
    }

    private String getDigitsText() {
        return digitsInput.getText().toString();
    }

    /**
     * Checked in order: no stored user shows a register prompt, a number starting with "800" shows
     * a refusal, and anything else is dialed with the "baidu" tag and the input cleared.
     */
    private void dialNumber(String number) {

        if (User.getFromDB() == null) {
            App.dialogProvider.start(0, new CallDialogBuilder(self, true)
                    .setMessageText("呼叫失败").setTitle("尚未注册成功，请注册成功后再试")
                    .showWithPositive(new RegisterPromptListener(this)));

        } else if (phoneNumber.indexOf("800") == 0) {
            // indexOf returning 0 means the number begins with 800, e.g. "8001234567"; such
            // numbers stop here without being sent.
            App.dialogProvider.start(0, new CallDialogBuilder(self, true)
                    .setMessageText("呼叫失败").setTitle("800电话只能使用固定电话拨打，请尝试拨打其它号码。")
                    .showOk());
        } else {
            App.callManager.sendToWithTag(phoneNumber, EtSetting.getCallTactics(),"baidu");
            setDigits("");
        }

    }

    /**
     * Whitespace-only text counts as blank, so " " is rejected like null.
     */
    private boolean isNotBlank(String str) {
        return null != str && str.trim().length() > 0;
    }

    private boolean isWebCallAction(String action) {
        return null != action && action.equals("com.ot24.t2f.webcall");
    }

    /**
     * Keeps only digits, then adjusts by prefix, first match wins: "400-123-45678" becomes
     * "40012345678" and is cut to the 10 digits "4001234567"; a six-digit "955551" becomes
     * "95555"; "8613800000000" (13 digits) becomes "+8613800000000". The result is stored in
     * phoneNumber, shown, and dialed.
     */
    private void processDialNumber(String number) {
        // Text with no digits at all, such as "abc", passes this check, becomes "" after
        // stripping, and that empty string still goes on to setDigits and dialNumber.
        if (null == number || number.trim().length() == 0) {
            return;
        }
        number = number.replaceAll("[^0-9]", "");
        if (number.indexOf("400") == 0 && number.length() > 10) {
            number = number.substring(0, 10);
        } else if (number.indexOf("9") == 0 && number.length() == 6) {
            number = number.substring(0, 5);
        } else if (number.indexOf("86") == 0 && number.length() >= 11) {
            number = "+" + number;
        }

        phoneNumber = number;
        setDigits(phoneNumber);
        dialNumber(phoneNumber);
    }

    @Override
    public void onDestroy() {

        // Pending logs are flushed and the dispatcher and observer released before super.onDestroy
        // tears the activity down.
        App.logConfig.flush();
        CallDispatcher.release();

        // 移除通讯录观察者
        unregisterContactObserver();

        super.onDestroy();

    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dial_national_flag:
                startActivityForResult(new Intent(this, CountryAreaActivity.class), countryRequestCode);
                App.logConfig.logEvent(activity, "flagselect_jump");
                break;
            case R.id.view_title_right_icon:
            case R.id.view_title_right:
                startActivity(new Intent(activity, ContactsListActivity.class));
                App.logConfig.logEvent(self, "contact_jump");
                break;
            case R.id.call_log_list:
                findViewById(R.id.main_digits_layout).setVisibility(View.GONE);
                ImageView bottomBtn = (ImageView) findViewById(R.id.main_tab_bottom_middle_img);
                bottomBtn.setImageResource(R.drawable.dial_show);
                dialMode = 2;
                break;
            case R.id.main_tab_bottom_left:
                startActivity(new Intent(activity, FeatureActivity.class));
                // overridePendingTransition exists only from this API level, so older devices open
                // the screen with the default animation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                    overridePendingTransition(R.anim.anim_left_to_right, R.anim.translucent_exit);
                }
                App.logConfig.logEvent(self, "setting_jump");
                break;
            case R.id.main_tab_bottom_right:
                Intent intent = new Intent(activity, T2FAccountChargeForChinaActivity.class);
                startActivity(intent);
                App.logConfig.logEvent(self, "account_jump");
                break;
            case R.id.main_tab_bottom_middle:
                onCallButtonClick();
                break;
            //余额不足
            case R.id.main_balance_low_layout:
            // Opening the recharge screen from the banner also hides it; refreshLowBalance can
            // show it again on the next balance update.
            case R.id.main_balance_low:
                startActivity(new Intent(activity, T2FAccountChargeForChinaActivity.class));
                balanceLowLayout.setVisibility(View.GONE);
                App.logConfig.logEvent(self, "account_jump_by_low");
                break;

            // Hides the banner without opening anything; like the other banner actions it is
            // logged as a separate event.
            case R.id.main_balance_low_close:
                App.logConfig.logEvent(self, "close_low");
                balanceLowLayout.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Parses the returned country code, overrides the country name and flag image (flag690
        // when no image is sent), and marks the country as chosen before dialPad applies the
        // result.
        if (requestCode == countryRequestCode && resultCode == Activity.RESULT_OK) {
            String code = data.getStringExtra("code");
            CountryCodeLookup.CountryInfo parseNumber = DialPadController.countryLookup.parseNumber(code);
            parseNumber.country = data.getStringExtra("country");
            parseNumber.flagImageId = data.getIntExtra("countryImg", R.drawable.flag690);
            // 已经选过国家
            dialPad.countrySelected = true;
            dialPad.applyInfo(parseNumber);
        }
        // Checked independently of resultCode and of the block above; only the presence of data
        // decides whether the picked entry is opened for editing.
        if ((requestCode == callLogAdapter.pickRequestCode)
                && data != null) {
            Uri uri = data.getData();
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_EDIT);
            intent.setData(uri);
            // The phone number remembered by callLogAdapter when it started the pick is sent along
            // with the edit request.
            intent.putExtra("phone", callLogAdapter.pendingPhone);
            startActivity(intent);
        }
    }

    private void onCallButtonClick() {
        // Mode 0 sends the typed digits and clears the input; only the tag and the logged event
        // differ between the two branches.
        if (dialMode == 0) {
            AppLog.log("baiduPhone " + baiduNumber + "  dialPad  " + dialPad.getDigits());
            // String.contains asks whether the typed digits appear inside baiduNumber; an empty
            // input is contained in any string, so it takes the tagged branch.
            if (baiduNumber.contains(dialPad.getDigits())) {
                App.callManager.sendToWithTag(dialPad.getDigits(), EtSetting.getCallTactics(),"baidu");
                setDigits("");
                App.logConfig.logEvent(self, "calling_jump_baidu");

            } else {
                App.callManager.sendTo(dialPad.getDigits(), EtSetting.getCallTactics());
                setDigits("");
                App.logConfig.logEvent(self, "calling_jump");

            }
        } else if (dialMode == 1) {
            // Mode 1 does not dial: it types the newest log's number (index 0, since
            // reloadCallLogs puts the newest first) into the pad, or shows a toast when there are
            // no logs.
            if (callLogs != null && callLogs.size() > 0)
                dialPad.typeText(callLogs.get(0).getPhone());
            else
                AppLog.toast(activity, "请先输入号码");
        } else if (dialMode == 2) {
            // Mode 2 slides the keypad back in, restores the call icon, and picks mode 0 when
            // digits are already typed, otherwise mode 1, so hidden digits can be dialed with one
            // more press.
            animateDigitsIn();
            ((ImageView) findViewById(R.id.main_tab_bottom_middle_img))
                    .setImageResource(R.drawable.main_call_able);
            findViewById(R.id.main_digits_layout).setVisibility(View.VISIBLE);
            if (digitsInput.getText().length() > 0)
                dialMode = 0;
            else
                dialMode = 1;
        }
    }

    private void animateDigitsIn() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_up);
        findViewById(R.id.main_digits_layout).startAnimation(anim);
    }

    private void animateDigitsOut() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_down);
        findViewById(R.id.main_digits_layout).startAnimation(anim);
    }

    /**
     * The flag is cleared before the guide is shown, so the guide appears at most once.
     */
    private void showGuideIfFirstRun() {
        if (AccountManager.isShowGuide()) {
            AccountManager.setShowGuide(false);
            showGuide();
        }
    }

    /** 百度Push **/
    private void initPush() {
        AppLog.log("apikey = " + MetaDataReader.getMetaData(this, AppConstants.apiKey));
        // Starts Baidu push with API-key login using the key from AppConstants.
        PushManager.startWork(getApplicationContext(),
                PushConstants.LOGIN_TYPE_API_KEY, AppConstants.apiKey);

        // StartServiceTask runs 3000 ms later on handler2, which is a field initialised when the
        // activity is constructed and therefore already exists when onCreate reaches this call.
        handler2.postDelayed(new StartServiceTask(this), 3000);
    }

    /**
     * Created during construction, so it posts to the thread that built the activity.
     */
    Handler handler2 = new Handler();

    private void checkLogin() {
        // An empty uid means no account: either register automatically in the background or open
        // the registration screen with the normal origin. A stored uid leads to a login instead.
        // getUid must not return null here, because equals is called on its result.
        if (AccountManager.getUid().equals("")) {
            if (AppConstants.autoRegisterEnabled) {
                autoRegisterLogin();
            } else {
                Intent intent = new Intent(self, RegisterForChinaActivity.class);
                intent.putExtra("INTENT_FROM", RegisterForChinaActivity.Origin.normal);
                startActivity(intent);
            }
        } else {
            loadUserInfo();
        }
    }

    /** 登录后加载使用者信息 **/
    private void loadUserInfo() {
        new LoginTask(this).start(new ChargeRefreshCallback(this));
    }

    private void autoRegisterLogin() {
        App.logConfig.logEvent(self, "autoRegLogin");
        // The country is fixed to "CN", and the SIM number may be "" when readSimPhoneNumber finds
        // none.
        String isoCountryCode = "CN";

        new AutoRegisterTask(this, isoCountryCode, readSimPhoneNumber(),
                DeviceInfo.getDeviceUuid(this), false).start(new AutoRegCallback(this));
    }

    /**
     * Returns the line-1 number only when it is exactly 11 characters long, otherwise "". An
     * 11-character value that fully matches the digit pattern (all digits) is also stored under
     * "simnum" in App.params, while one like "+8613800000" is returned but not stored. Any
     * exception gives "", and the return inside finally also discards anything thrown from the
     * catch block.
     */
    public static String readSimPhoneNumber() {
        String simNum = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) DeviceInfo.getAppContext().getSystemService(
                    Context.TELEPHONY_SERVICE);
            simNum = telephonyManager.getLine1Number();
            if (StringUtils.isNotEmpty(simNum) && simNum.length() == 11) {
                Pattern pattern = Pattern.compile("[0-9]{1,11}?$");
                Matcher matcher = pattern.matcher(simNum);
                if (matcher.matches()) {
                    App.params.put("simnum", simNum);
                    Log.i("see", "It is living in the sim?!---:" + simNum);
                }

            } else {
                simNum = "";
            }
        } catch (Exception e) {
            simNum = "";
            Log.i("see", "TelephonyManager has wrong?");
            ExceptionLogger.log(e);
        } finally {
            return simNum;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to this screen, so the badge reflects messages read elsewhere.
        updateNewMsgTip();
        if (checkCallSucceeded()) {
            AppLog.log("checkCallSuccess  in ");

            showBaiduTipDialog();
        }

        // The list is reloaded only while the input is empty, so typed digits keep whatever
        // adapter is currently on the list.
        if (digitsInput.getText().length() <= 0) {
            initCallLogList();
        }

    }

    private void showRegisterSuccessIfNeeded(Intent intent) {
        String from = intent.getStringExtra("from");
        AppLog.log("from  == " + from);
        // Shown only for intents with "from" equal to "register", and only while first_register is
        // unset or true; showRegisterSuccessDialog sets it to false, so it appears at most once.
        if (from != null && from.equals("register") && isFirstRegister()) {
            showRegisterSuccessDialog();
        }
    }

    private boolean isFirstRegister() {
        return Settings.getBoolean("first_register", true);
    }

    private void showRegisterSuccessDialog() {
        String title = getString(R.string.register_success);
        String text = getString(R.string.register_success_btn);
        View successView = View.inflate(self, R.layout.view_dialog_register, null);
        EtDialog dialog = new CallDialogBuilder(self).setTitleRes(R.string.register_success_title)
                .setPositiveText(text).showView(successView);

        App.dialogProvider.start(0, dialog);

        Settings.putBoolean("first_register", false);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // D-pad keys return false without reaching super, so no view receives them. A back
        // key-down with repeat count 0 only sets backPressed and still goes to super; the matching
        // key-up runs handleBackPress and is consumed. Repeated back events from a long press fall
        // through to super.
        boolean handled = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            return handled;
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            backPressed = true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP
                && event.getRepeatCount() == 0 && backPressed) {
            handleBackPress();

            backPressed = false;
            return true;
        }
        handled = super.dispatchKeyEvent(event);

        return handled;
    }

    /**
     * A back press with digits typed only clears them; with an empty input it goes to the
     * double-press exit check.
     */
    private void handleBackPress() {
        String input = getDigitsText();
        if (StringUtils.isEmpty(input)) {
            exitOnDoubleBack();
        } else {
            setDigits("");
        }
    }

    /** 返回时间戳 **/
    long lastBackPressTime = 0;
    /** 退出app间隔时间 **/
    final long exitIntervalMs = 2500;

    /**
     * lastBackPressTime starts at 0, so the first press always shows the toast. Presses at t=1000
     * and t=3000 are 2000 ms apart, which is within the 2500 ms limit, so the screen finishes; at
     * t=1000 and t=4000 (3000 ms) the toast shows again and the timer restarts.
     */
    private void exitOnDoubleBack() {
        if ((System.currentTimeMillis() - lastBackPressTime) <= exitIntervalMs) {
            finish();
        } else {
            // No toast and no timer update while the activity is already finishing.
            if (!isFinishing()) {
                Toast.makeText(this, R.string.common_exit_tip, Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            }
        }
    }

    private void showBaiduTipDialog() {
        String positiveText = getString(R.string.baidu_tip_ok);
        String negativeText = getString(R.string.baidu_tip_cancel);
        // The resource string is a format pattern that receives the account uid.
        String content = String.format(getResources().getString(R.string.baidu_tip_content), AccountManager.getUid());
        EtDialog dialog = new CallDialogBuilder(self).setTitleRes(R.string.baidu_tip_title)
                .setMessageWithColor(content, 2).showMultiButtonDialog(new String[]{positiveText, negativeText},
                        new CallTipOkListener(this), new CallTipCancelListener(this));

        App.dialogProvider.start(0, dialog);

    }

    private String baiduNumber = "";

    /**
     * Passes only when the stored count is above callSuccessCount, below 2, and the call service
     * is not running; it then records the count so the same value does not pass again. For
     * example, with callSuccessCount 0 a stored count of 1 passes once, after which
     * callSuccessCount becomes 1.
     */
    private boolean checkCallSucceeded() {
        boolean flag = false;
        AppLog.log("checkCallSuccess" + callSuccessCount);
        AppLog.log("checkCallSuccess" + !CallDispatcher.isServiceRunning());
        if (AccountDb.getCallSuccess() > callSuccessCount && AccountDb.getCallSuccess() < 2 && !CallDispatcher.isServiceRunning()) {
            callSuccessCount = AccountDb.getCallSuccess();
            flag = true;
        }

        return flag;
    }

    private TextView balanceLowText = null;

    /**
     * Called from BalanceSyncListener; it needs initViews to have run, because it changes
     * balanceLowLayout.
     */
    final void refreshLowBalance() {
        String currentBalance = "0";

        // Only a uid of two or more characters is checked; shorter uids leave the banner as it is.
        if (User.getFromDB().getUid().length() >= 2) {
            currentBalance = User.getFromDB().getBalance();

            // Parses the balance as a double against the 10.0 threshold: "9.5" shows the banner
            // and "10" hides it. A non-numeric balance makes parseDouble throw
            // NumberFormatException.
            if (Double.parseDouble(currentBalance) < lowBalanceThreshold) {
                // 显示 低余额提示符
                balanceLowLayout.setVisibility(View.VISIBLE);
            } else {
                balanceLowLayout.setVisibility(View.GONE);

            }

        }
    }

    /**
     * 低余额控制变量
     **/
    private RelativeLayout balanceLowLayout = null;
    private ImageView balanceLowClose = null;

    /**
     * 账户余额低提升数值
     **/
    private final double lowBalanceThreshold = 10.0;

    /*
     * 通讯录观察者
     */
    private ContentObserver contactObserver = null;

    /**
     * Kept so startSync does not start a second fetch while one is still running; a finished task
     * is replaced by a new one.
     */
    UserGetTask syncTask;

    /**
     * Needs a stored phone number and a network type above 1; otherwise no fetch starts and the
     * banner keeps its current state.
     */
    private void startSync() {
        if (StringUtils.isNotEmpty(User.getFromDB().getPhone())
                && NetUtils.getNetworkType(self) > 1) {
            if (syncTask == null || !syncTask.isRunning()) {

                syncTask = new UserGetTask(self, false).start(new BalanceSyncListener(this));
            }
        }

    }

    /** 注册通讯录观察者 **/
    private void registerContactObserver() {
        // The null guard prevents registering twice, and the Handler created here delivers
        // onChange on the thread that calls this, which is the UI thread when called from
        // onCreate.
        if (contactObserver == null) {
            contactObserver = new ContactChangeObserver(this, new Handler());
            App.contactService.registerObserver(self, contactObserver);
        }
    }

    /** 解除通讯录观察者 **/
    private void unregisterContactObserver() {
        // Nulled after unregistering, so calling this again, or calling registerContactObserver
        // later, works as expected.
        if (contactObserver != null) {
            App.contactService.unregisterObserver(self, contactObserver);
            contactObserver = null;
        }
    }

}
