/*
 * Main dialer screen: a number field with a dial pad sits above one list, which shows either the
 * call log or contact matches for the typed digits. onCreate sets things up in a fixed order:
 * dispatcher attachment, first-start number extraction, push start, login, views, then intent
 * handling. onDestroy releases the dispatcher. dialState is shared with DigitsTextWatcher and
 * CallLogTouchListener and decides what the middle bottom tab does. The static dialNumber carries
 * a number between the first-start scan, web-call intents and callNumber. setNumber feeds the
 * field so that the watcher switches the list.
 */
package com.ot24.t2flib.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.ot24.t2flib.AppConstants;
import com.ot24.t2flib.R;
import com.ot24.t2flib.account.AccountManager;
import com.ot24.t2flib.storage.ApkSearcher;
import com.ot24.t2flib.task.AutoRegisterTask;
import com.ot24.t2flib.ui.adapter.CallLogAdapter;
import com.ot24.t2flib.ui.adapter.ContactAdapter;
import com.ot24.t2flib.ui.adapter.DialPadController;
import com.ot24.t2flib.ui.main.ContactsListActivity;
import com.ot24.t2flib.ui.main.CountryAreaActivity;
import com.ot24.t2flib.ui.main.CustomerActivity;
import com.ot24.t2flib.ui.setting.SettingActivity;
import com.ot24.t2flib.ui.setting.WebActivity;
import com.ot24.t2flib.ui.user.T2FAccountChargeActivity;
import com.ot24.t2flib.d.MetaDataReader;
import com.ot24.t2flib.d.CountryCodeLookup.CountryInfo;

import java.util.Calendar;
import java.util.Date;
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
import net.ot24.et.ui.base.BaseActivityGroup;
import net.ot24.et.ui.dialog.EtDialog;
import net.ot24.et.ui.dialog.CallDialogBuilder;
import net.ot24.et.utils.AppLog;
import net.ot24.et.utils.DeviceInfo;
import net.ot24.et.utils.ExceptionLogger;
import net.ot24.et.utils.StringUtils;

public class MainActivity extends BaseActivityGroup implements View.OnClickListener {
    /**
     * Static, so it outlives this instance. readBaiduPhoneFromApk and formatAndCall write it,
     * initViews puts it into the field, and callNumber dials it.
     */
    public static String dialNumber="";//全局变量，待拨打的号码
    public static boolean baiduIdFetched=false;
    /** While false, a message sent to customer service gets the automatic reply bubble. */
    public boolean pendingCall = false;
    /** Uid of the account in use, noted when the call screen opens. */
    public static String account;
    /**
     * Self reference that DigitsTextWatcher reaches through its activity field; it is also passed
     * as the context for adapters and toasts.
     */
    MainActivity mainActivity = this;

 /**
  * Built during construction on the UI thread, so the ServiceStarter posted in startPushService
  * runs on that thread.
  */
 Handler handler = new Handler();
    private CallLogAdapter callLogAdapter;
    private ContactAdapter contactAdapter;
    private ListView callLogList = null;
    EditText digits = null;
    private DialPadController dialController = null;
    // 0: 已输入号码, 1: 未输入号码, 2: 拨号键盘已隐藏
    public int dialState = 1;
    /**
     * Last call-success value that showed the tip dialog. checkCallSuccess fires only for a stored
     * value strictly above it and below 2, then raises it to that value.
     */
    public static int lastCallSuccess = 100;
    /**
     * Number taken from the installer file name on first start, otherwise empty. onMiddleTabClick
     * tags calls whose digits it contains.
     */
    private String baiduPhone = "";
    // 两次返回退出应用
    long lastBackTime = 0;
    /**
     * Milliseconds within which a second back press exits; see exitOnDoubleBack.
     */
    final long exitInterval = 2500;
    public static int countryRequestCode = 1;
    // 新消息显示
    ImageView newMsgTip;
    // 退出功能
    boolean backPressed;
    /**
     * The list callLogAdapter was built on. loadCallLogs refills it in place rather than replacing
     * it, so the adapter keeps seeing it.
     */
    private LinkedList<MyCallLog> callLogs;
    /**
     * Matches for the typed digits, filled by DigitsTextWatcher just before it calls
     * showContactResults.
     */
    List<ContactEntity> contactResults;
    public boolean loggedIn = false;

    /**
     * Shows the title-bar dot when Msg reports any new message; otherwise hides it with GONE.
     * newMsgTip comes from initTitle, which onCreate runs before onResume calls this.
     */
    public void updateNewMsgTip(){
        if(Msg.getNewMsg() > 0){
            newMsgTip.setVisibility(View.VISIBLE);
        }
        else{
            newMsgTip.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_t2fsimple_main);
        // Attached first and released in onDestroy, tying the call dispatcher to this activity's
        // lifetime.
        CallDispatcher.attachActivity(this);

        App.logConfig.onActivityCreated(this, savedInstanceState);

        // Must run before initViews, because it may set dialNumber, which initViews then writes
        // into the number field.
        checkFirstStart();
        startPushService();
        autoLogin();
        // Views come before handleIntent because a web-call intent goes through setNumber, which
        // needs digits and dialController.
        initViews();
        handleIntent(getIntent());
        AppLog.log("User.getFromDB().getPhone() simple = " + User.getFromDB().getPhone());

        App.contactService.init(this);
        App.contactService.setDefaultPhoto(R.drawable.contact_photo_default);
    }

    private void initViews(){
        initTitle();
        initDialPad();
        initBottomTabs();
        showCallLog();
        initDigitsWatcher();
        // Puts any pending dialNumber, e.g. one read from the installer name on first start, into
        // the field.
        setNumber(dialNumber);
    }

    /**
     * 通话记录
     * */
    public void showCallLog(){
        // Reloads from the database on every call, so returning to the screen shows new records.
        loadCallLogs();
        // The adapter is built once around the shared callLogs list. Later calls only reattach it,
        // which also restores it after showContactResults swapped in a contact adapter.
        if(callLogAdapter == null){
            callLogAdapter = new CallLogAdapter(mainActivity, callLogs);
        }
        callLogList = (ListView)findViewById(R.id.call_log_list);
        callLogList.setAdapter(callLogAdapter);//两个adapter 控制两个页面

        // A fresh touch listener is set each time; its onTouch result decides whether the list
        // also receives the touch.
        callLogList.setOnTouchListener(new CallLogTouchListener(this));
    }

    /**
     * Hides the pad with an animation, switches the middle tab to the show-pad icon, enters state
     * 2 and closes any call-log popup. Returns true only when it did so; a second call while
     * hidden returns false and changes nothing. Needs callLogAdapter, which showCallLog creates
     * before attaching the listener that calls this.
     */
    final boolean hideDialPad(){
        boolean hidden = false;
        if(dialState != 2){
            hideDialPadAnimation();
            findViewById(R.id.main_digits_layout).setVisibility(View.GONE);

            ((ImageView)findViewById(R.id.main_tab_bottom_middle_img)).
                    setImageResource(R.drawable.dial_show);
            dialState = 2;
            hidden = true;
            callLogAdapter.dismissPopup();
        }
        return hidden;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch anywhere first closes the call-log popup, then dispatches as usual. The null
        // check covers a missing adapter.
        if(callLogAdapter!= null){
            callLogAdapter.dismissPopup();
        }
        return super.dispatchTouchEvent(event);
    }

    private void loadCallLogs(){
        if(callLogs == null ){
            callLogs = new LinkedList<MyCallLog>();
        }
        // addFirst reverses the order findAll returns, so the last stored record ends up at index
        // 0. onMiddleTabClick uses that index as the latest number.
        callLogs.clear();
        for( MyCallLog cl : App.db.findAll(MyCallLog.class) ){
            callLogs.addFirst( cl );
        }
        // Null only on the first call from showCallLog, before the adapter exists.
        if(callLogAdapter != null){
            callLogAdapter.notifyDataSetChanged();
        }
    }
    final void showContactResults(){
        // A new adapter per edit wraps the current matches and the field. It replaces the call-log
        // adapter on the same list until showCallLog reattaches that one.
        contactAdapter = new ContactAdapter(this,contactResults,digits);
        callLogList.setAdapter(contactAdapter);
    }

    /**
     * The right text button is hidden, and the right icon opens the contacts list through onClick.
     * The tip view is kept for updateNewMsgTip.
     */
    private void initTitle(){
        ((TextView)findViewById(R.id.view_title_title)).
                setText(R.string.main_view_title);

        ((TextView)findViewById(R.id.view_title_left)).
                setVisibility(View.GONE);

        ((TextView)findViewById(R.id.view_title_right))
                .setText(R.string.tab_contact);

        ((TextView)findViewById(R.id.view_title_right)).
                setOnClickListener(this);

        ((TextView)findViewById(R.id.view_title_right)).
                setVisibility(View.GONE);
        ((ImageView)findViewById(R.id.view_title_right_icon)).
                setVisibility(View.VISIBLE);
        ((ImageView)findViewById(R.id.view_title_right_icon)).
                setOnClickListener(this);

        newMsgTip = (ImageView)findViewById(R.id.view_title_right_tip);

    }
    private void initBottomTabs(){
        findViewById(R.id.main_tab_bottom_left).setOnClickListener(this);
        findViewById(R.id.main_tab_bottom_right).setOnClickListener(this);
        findViewById(R.id.main_tab_bottom_middle).setOnClickListener(this);
    }
    private void initDialPad(){
        digits = (EditText) findViewById(R.id.number);

        ImageView dialNationalFlag = (ImageView) findViewById(R.id.dial_national_flag);

        dialController = new DialPadController(mainActivity,digits,dialNationalFlag);

        // Digits, star and delete all share one controller as click listener; only 0 and delete
        // also get long-click handling.
        int[] buttonsID = new int[]{
                R.id.dial_0, R.id.dial_1,
                R.id.dial_2, R.id.dial_3,
                R.id.dial_4, R.id.dial_5,
                R.id.dial_6, R.id.dial_7,
                R.id.dial_8, R.id.dial_9,
                R.id.dial_star, R.id.dial_del};

        for (int id : buttonsID) {
            findViewById(id).setOnClickListener(dialController);
        }

        findViewById(R.id.dial_0).setOnLongClickListener(dialController);
        findViewById(R.id.dial_del).setOnLongClickListener(dialController);
        // The flag goes through this activity's onClick, which opens the country picker for a
        // result.
        dialNationalFlag.setOnClickListener(this);
    }
    /**
     * 监听文本变化
     */
    private void initDigitsWatcher(){
        digits.addTextChangedListener(new DigitsTextWatcher(this) );
    }

    /**
     * 清除横线
     */
    public String getCleanNumber() {
        // Strips hyphens only, e.g. "138-0013-8000" becomes "13800138000"; spaces and other
        // characters stay.
        String phoneNumber = digits.getText().toString();
        AppLog.log("mDigits.getText().toString() = " + digits.getText().toString());
        phoneNumber = phoneNumber.replaceAll("-", "");
        return phoneNumber;

    }
    /**
     * The "what" value "1" matches no branch in handleIntent, so such an intent triggers only the
     * web-call check.
     */
    public static Intent createIntent(Context context){
        Intent intent = new Intent(context,MainActivity.class);
        intent.putExtra("what", "1");
        return intent;
    }

    /**
     * On new intent, update the view the related value
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * to check the intent, if there has number extra, check and set it to view
     */
    private void handleIntent( Intent intent) {
        // Web-call handling runs first and ignores the "what" extra, so one intent can both dial
        // and open another screen.
        handleWebCall(intent);
        String what = intent.getStringExtra("what");
        AppLog.log(what);
        // A missing "what" extra matches no branch, since equals is called on the literals.
        if ("message".equals(what)) {//客服

            Intent callIntent = new Intent (this,
                    CustomerActivity.class);
            startActivity(callIntent);

        }else if("system.brower".equals(what)){

            String url = intent.getStringExtra("weburl");
            String title = intent.getStringExtra("title");
            Intent callIntent = new Intent (this,
                    WebActivity.class);
            callIntent.putExtra("url", url);
            callIntent.putExtra("title", title);
            startActivity(callIntent);
        }else if("activity.prefer".equals(what)){


            Intent callIntent = new Intent (this,
                    WebActivity.class);
            callIntent.putExtra("title", getString(R.string.charge_new_privilege));
            callIntent.putExtra("url", AccountDb.getPrefUrl());
            startActivity(callIntent);


        }else if("activity.pay".equals(what)){
            Intent callIntent = new Intent (this,
                    T2FAccountChargeActivity.class);
            startActivity(callIntent);

        }else if("activity.persional".equals(what)){
            Intent callIntent = new Intent (this,
                    T2FAccountChargeActivity.class);
            startActivity(callIntent);
        }
    }
    /**
     * if there has number extra, check and set it to view
     */
    private void handleWebCall(Intent intent) {
        String phoneNum = intent.getStringExtra("phone");
        String uri = intent.getAction();
        // Dials only when the phone extra has non-space content and the action is exactly the
        // web-call action.
        if (isNotBlank(phoneNum) && isWebCallAction(uri)) {
            formatAndCall(phoneNum);
        }
    }


    /**
     * Updates the controller first, then the field. Setting the field fires DigitsTextWatcher, so
     * setNumber("") switches the list back to the call log and state 1.
     */
    private void setNumber(String str){
        dialController.typeText(str);
        digits.setText(str);
    }
    private String getNumberText(){
        return digits.getText().toString();
    }

    /**
     * Dials the static dialNumber rather than its parameter, so callers set dialNumber first.
     * Without a stored user, it shows a not-registered failure dialog. A number starting with 800
     * gets a failure dialog instead of a call. Otherwise it sends the number through the call
     * manager with the current call tactics and a fixed tag, then clears the field.
     */
    private void callNumber(String phone){

        if(User.getFromDB() == null){
            App.dialogProvider.start(0,
                    new CallDialogBuilder(self, true).setMessageText("呼叫失败").setTitle("尚未注册成功，请注册成功后再试").
                            showWithListener(new NoOpDialogListener(this)));
        }
        else if(dialNumber.indexOf("800") == 0){

            App.dialogProvider.start(0,
                    new CallDialogBuilder(self, true).setMessageText("呼叫失败").setTitle("800电话只能使用固定电话拨打，请尝试拨打其它号码。").
                            showOk());

        }
        else{
            App.callManager.sendToWithTag(dialNumber, EtSetting.getCallTactics(),"baidu");
            setNumber("");
        }



    }

    /**
     * check number isn't null.
     */
    private boolean isNotBlank(String number) {
        // Whitespace-only counts as blank, e.g. "  " returns false.
        return number != null && number.trim().length() > 0;
    }

    private boolean isWebCallAction(String action) {
        return action != null && action.equals("com.ot24.t2flib.webcall");
    }

    /**
     * 整理号码格式并拨打
     */
    private void formatAndCall(String phone) {
        if (phone == null || phone.trim().length() == 0) {
            return;
        }
        // remove non-digits
        phone = phone.replaceAll("[^0-9]", "");
        // Tried in order. A 400 number longer than 10 digits is cut to 10 ("4001234567890" to
        // "4001234567"). A 6-digit number starting with 9 loses its last digit ("912345" to
        // "91234"). A number starting with 86 with at least 11 digits gets a plus ("8613800138000"
        // to "+8613800138000"). Anything else is dialed as is.
        if (phone.indexOf("400") == 0 && phone.length() > 10) {
            phone = phone.substring(0, 10);
        } else if (phone.indexOf("9") == 0 && phone.length() == 6) {
            phone = phone.substring(0, 5);
        } else if (phone.indexOf("86") == 0 && phone.length() >= 11) {
            phone = "+" + phone;
        }
        // Stored before calling because callNumber reads the static field, not its argument.
        dialNumber = phone;
        setNumber(dialNumber);
        callNumber(dialNumber);
    }
    @Override
    public void onDestroy() {

        // Flushes pending log output and releases the dispatcher attached in onCreate, before the
        // superclass teardown.
        App.logConfig.flush();

        CallDispatcher.release();
        super.onDestroy();
    }
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.view_title_right ){
        }
        else if (v.getId() == R.id.main_tab_bottom_left) {
            startActivity(new Intent(mainActivity, SettingActivity.class));
            // overridePendingTransition exists from ECLAIR on, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                overridePendingTransition(R.anim.anim_left_to_right,
                        R.anim.translucent_exit);
            }
        }
        else if(v.getId() == R.id.main_tab_bottom_right){

            startActivity(new Intent(mainActivity,
                    T2FAccountChargeActivity.class));

        }
        else if(v.getId() == R.id.view_title_right_icon){
            startActivity(new Intent(mainActivity, ContactsListActivity.class));
        }
        else if(v.getId() == R.id.main_tab_bottom_middle){ //拨号键盘
            onMiddleTabClick();
        }
        else if(v.getId() == R.id.call_log_list){
            // Same hidden state as hideDialPad, but without the animation or the popup dismissal.
            findViewById(R.id.main_digits_layout).setVisibility(View.GONE);

            ((ImageView)findViewById(R.id.main_tab_bottom_middle_img)).
                    setImageResource(R.drawable.dial_show);
            dialState = 2;
        }
        else if(v.getId() == R.id.dial_national_flag){
            startActivityForResult(new Intent(this,
                    CountryAreaActivity.class),countryRequestCode);
        }
    }
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {

        // Country picker result: the code is parsed into a CountryInfo, then its name and flag are
        // overwritten from the extras, with flag690 when no image is sent. The controller is
        // marked as having an explicit country before the info is applied.
        if(requestCode == countryRequestCode &&
                resultCode == RESULT_OK){

            String code = data.getStringExtra("code");


            CountryInfo country = DialPadController.countryLookup.parseNumber(code);
            country.country = data.getStringExtra("country");
            country.flagImageId = data.getIntExtra("countryImg", R.drawable.flag690);

            dialController.countrySelected = true;
            dialController.applyInfo(country);


        }
        // Contact picker result: opens the picked contact for editing, with the number the
        // call-log adapter remembered passed as the "phone" extra. This check runs after the
        // country check regardless of its outcome; callLogAdapter exists because onCreate built
        // it.
        if(requestCode == callLogAdapter.pickContactRequestCode &&
                data !=null){
            Uri contactUri = data.getData();

            Intent editIntent = new Intent();
            editIntent.setAction(Intent.ACTION_EDIT);
            editIntent.setData(contactUri);
            editIntent.putExtra("phone", callLogAdapter.lastAddedPhone);
            startActivity(editIntent);

        }
    }

    /**
     * 拨打与显示
     */
    private void onMiddleTabClick(){
        // State 0 (digits typed): dials the pad's digits, tagged when they appear inside
        // baiduPhone. For example, baiduPhone "13800138000" and digits "138001" get the tag, while
        // an empty baiduPhone matches no typed digits. The field is cleared after either call.
        if(dialState == 0){
            AppLog.log("baiduPhone " +baiduPhone + "  dialPad  " +dialController.getDigits());
            if (baiduPhone.contains (dialController.getDigits())){
                App.callManager.sendToWithTag(dialController.getDigits(), EtSetting.getCallTactics(),"baidu");
                setNumber("");
            }
            else
            {
                App.callManager.sendTo(dialController.getDigits(), EtSetting.getCallTactics());
                setNumber("");
            }
        }
        else if(dialState == 1){
            // State 1 (nothing typed): fills in the number at index 0 of callLogs, or asks for a
            // number when the log is empty.
            if(callLogs != null && callLogs.size() > 0){
                dialController.typeText(callLogs.get(0).getPhone());
            }else{
                AppLog.toast(mainActivity, "请先输入号码");
            }
        }
        else if(dialState == 2){
            // State 2 (pad hidden): shows the pad again and picks state 0 or 1 from the field's
            // content, so the next tap either dials or fills in a number.
            showDialPadAnimation();
            ((ImageView)findViewById(R.id.main_tab_bottom_middle_img)).
                    setImageResource(R.drawable.main_call_able);
            findViewById(R.id.main_digits_layout).setVisibility(View.VISIBLE);
            if(digits.getText().length() > 0){
                dialState = 0;
            }else{
                dialState = 1;
            }
        }
    }
    /** 拨号键盘显示动画 **/
    private void showDialPadAnimation(){
        findViewById(R.id.main_digits_layout).
                startAnimation(AnimationUtils.loadAnimation(this,R.anim.anim_up));
    }
    /** 拨号键盘隐藏动画 **/
    private void hideDialPadAnimation(){
        findViewById(R.id.main_digits_layout).
                startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_down));
    }
    private void checkFirstStart(){
        // The flag is set before reading, so the installer-name scan and the welcome toast run
        // only while the flag is unset.
        if (!AccountManager.isEtAppFirstInit()) {//是否第一次启动
            AccountManager.setEtAppFirstInit(true);
            readBaiduPhoneFromApk();
        }
    }
    private void readBaiduPhoneFromApk(){
        //拿到当前最新的apk之后解析出号码
        String newest = ApkSearcher.findLatestApk(this, "t2f_");
        if(newest != null){
            Pattern p = Pattern.compile("[0-9]{3,}",Pattern.DOTALL);
            Matcher mc = p.matcher(newest);
            if(mc.find()){
                dialNumber = mc.group();
                baiduPhone = mc.group();
            }
        }
        // The welcome toast shows even when no number was found.
        showWelcomeToast();
    }
    private void showWelcomeToast(){
        // Parses the stored login count; above 3 nothing is shown. A uid longer than 3 characters
        // gets the auto-registration text with the uid embedded; otherwise the plain login text
        // appears.
        int loginTime = Integer.parseInt(AccountManager.getLoginNum());
        if( loginTime <= 3 ){
            //自动注册
            if(AccountManager.getUid().length() > 3){
                AppLog.toastLong(mainActivity,
                        getString(R.string.baidu_welcome_auto_reg) + AccountManager.getUid() +
                                getString(R.string.baidu_welcome_can_call));
            }
            else //直接登陆
                AppLog.toastLong(mainActivity,
                        getString(R.string.baidu_welcome_login_can_call));
        }
    }
    private void startPushService(){
        // 启动百度云推送服务
        AppLog.log("apikey = "+ MetaDataReader.getMetaData(this, AppConstants.apiKey));
        // Push work starts at once; the second service is started 3000 ms later by the
        // ServiceStarter posted on handler.
        PushManager.startWork(getApplicationContext(),
                0,
                AppConstants.apiKey);

        handler.postDelayed(new ServiceStarter(this), 3000 );

    }

    private void autoLogin() {
        // An empty stored uid means no account yet. It then registers automatically with the fixed
        // region "CN", the SIM number (possibly empty) and the device id. Otherwise it logs in
        // with the stored account.
        if( AccountManager.getUid().equals("")){

            App.logConfig.logEvent(self, "autoRegLogin");
            // 自动注册+自动登陆
            new AutoRegisterTask(this,
                    "CN",
                    getSimNumber(),
                    DeviceInfo.getDeviceUuid(this),
                    false).start(new AutoRegListener(this));

        }
        else{
            new LoginTask(this).start(new AccountRefreshListener(this));
        }
    }

    final void saveDateline(){

        long time = getTodayStart();
        AppLog.log("dateline  == "+ time + "  now "+ System.currentTimeMillis());
        // Stores today's midnight plus a fixed offset of 172860000 ms under "dateline".
        Settings.putLong("dateline", time + 172860000L);

    }

    /**
     * Zeroes hour, minute, second and millisecond in the default time zone, e.g. 14:35:20.123
     * becomes 00:00:00.000 the same day. The result is returned as epoch milliseconds.
     */
    public long getTodayStart(){

        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();

    }

    /**
     * Returns the line number only when it is non-empty and exactly 11 characters long, else "".
     * An all-digit value such as "13800138000" is also saved as simnum in App.params. An
     * 11-character value with other characters, such as "+8613800138", is returned but not saved.
     * Any exception yields "" and is logged, and the return in finally gives the result on every
     * path.
     */
    public static String getSimNumber(){
        String t2fNumber = "";
        try {
            TelephonyManager phoneMgr = ((TelephonyManager) DeviceInfo.getAppContext().
                    getSystemService(Context.TELEPHONY_SERVICE));
            t2fNumber = phoneMgr.getLine1Number();

            if(StringUtils.isNotEmpty(t2fNumber) && t2fNumber.length() ==  11){
                // matches() needs the whole string to be 1 to 11 digits, so together with the
                // length check it accepts exactly 11 digits.
                Pattern pnsim = Pattern.compile("[0-9]{1,11}?$");
                Matcher mchpsim = pnsim.matcher(t2fNumber);
                if(mchpsim.matches()){
                    //存下来
                    App.params.put("simnum", t2fNumber);
                    android.util.Log.i("see", "It is living in the sim?!---:"+t2fNumber);
                }
            }else{
                t2fNumber = "";
            }

        }
        catch(Exception ea) {
            t2fNumber = "";
            android.util.Log.i("see", "TelephonyManager has wrong?");
            ExceptionLogger.log(ea);
        }
        finally {
            return t2fNumber;
        }
    }
    @Override
    protected void onResume() {

        super.onResume();

        updateNewMsgTip();
        // Checked on every return to the screen, so a new qualifying call-success value brings up
        // the tip dialog.
        if(checkCallSuccess()){//检查接通率为多少
            AppLog.log("checkCallSuccess  in ");
            showCallTipDialog();
        }

        // With no digits typed, reloads and reattaches the call log; typed digits keep the contact
        // results shown.
        if(digits.getText().length() <= 0){
            showCallLog();
        }
    }

    @Override // ignore D-pad keys
    public boolean dispatchKeyEvent(KeyEvent event){
        // D-pad keys return false without reaching the superclass, so no view receives them.
        if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                ||event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                ||event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                ||event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                ||event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER){

            return false;
        }else if(event.getKeyCode() == KeyEvent.KEYCODE_BACK  && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0){
            backPressed = true;
        }
        else if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP  && event.getRepeatCount() == 0){


            if(backPressed){
                onBackKey();

                backPressed = false;
                return true;
            }

        }
        return super.dispatchKeyEvent(event);

    }
    /**
     * 点击两次返回键退出
     */
    private void onBackKey(){
        // A typed number is cleared first; back counts toward exit only when the field is empty.
        if(StringUtils.isEmpty(getNumberText())){
            exitOnDoubleBack();
        }else{
            setNumber("");
        }
    }
    private void exitOnDoubleBack(){
        // A first press at 0 ms shows the toast and records the time. A press at 1800 ms is within
        // 2500 ms and finishes; one at 3000 ms shows the toast again. lastBackTime starts at 0, so
        // the first press always toasts.
        if( System.currentTimeMillis() - lastBackTime > exitInterval ){
            if(!isFinishing()){
                Toast.makeText(this, R.string.common_exit_tip, Toast.LENGTH_SHORT).show();
                lastBackTime = System.currentTimeMillis();
            }
        }else{
            finish();
        }

    }

    private void showCallTipDialog(){
        // Button texts by index: 0 is the confirm text and 1 the cancel text, in the same order as
        // the two listeners passed below.
        String[] tipString = new String[2];
        tipString[1] = this.getString(R.string.baidu_tip_cancel);
        tipString[0] = this.getString(R.string.baidu_tip_ok);

        String format = getResources().getString(R.string.baidu_tip_content);
        // The tip text is a format string filled with the account uid.
        String content = String.format(format, AccountManager.getUid());

        EtDialog dialog = new CallDialogBuilder(self).setTitleRes(R.string.baidu_tip_title)
                .setMessageWithColor(content, 2)
                .showMultiButtonDialog(tipString, new CallTipOkListener(this), new CallTipCancelListener(this));

        App.dialogProvider.start(0, dialog );


    }

    /**
     * True only when the stored call-success value is above lastCallSuccess and below 2, and the
     * call service is not running. It then saves that value, so the same value cannot show the
     * dialog twice.
     */
    private boolean checkCallSuccess(){

        AppLog.log("checkCallSuccess"+ lastCallSuccess );
        AppLog.log("checkCallSuccess"+ !CallDispatcher.isServiceRunning() );
        if(!(AccountDb.getCallSuccess() > lastCallSuccess&& AccountDb.getCallSuccess() < 2 && !CallDispatcher.isServiceRunning())){
            return false;
        }else{
            lastCallSuccess = AccountDb.getCallSuccess();
            return true;
        }

    }


}
