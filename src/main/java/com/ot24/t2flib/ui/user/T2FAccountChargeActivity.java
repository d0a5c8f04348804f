/*
 * Shows the signed-in user's id, phone and balance next to a list of charge items, and counts down
 * the shortest-lived item. onResume calls refreshUserInfo, which shows placeholders when no uid is
 * stored and otherwise queries the balance; the balance callback then schedules refreshChargeList
 * a second later. refreshChargeList rebuilds the adapter, stretches the list to full height and
 * restarts the single limit timer, whose finish rebuilds the list again. The static isForeground
 * flag gates the timer's text updates.
 */
package com.ot24.t2flib.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ot24.t2flib.R;
import com.ot24.t2flib.account.AccountManager;
import com.ot24.t2flib.task.AutoRegisterTask;
import com.ot24.t2flib.ui.adapter.ChargeItemAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ot24.et.App;
import net.ot24.et.logic.entity.PayItem;
import net.ot24.et.logic.entity.User;
import net.ot24.et.logic.task.LoginTask;
import net.ot24.et.logic.task.UserGetTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.AppLog;
import net.ot24.et.utils.DeviceInfo;
import net.ot24.et.utils.ExceptionLogger;
import net.ot24.et.utils.StringUtils;

public class T2FAccountChargeActivity extends BaseActivity {

    private ListView chargeListView;

    /**
     * Static, so it is shared by all instances; set in onResume, cleared in onPause and read by
     * PayItemCountDownTimer.
     */
    public static boolean isForeground = false;

    private ImageView titleLeftIcon;
    private TextView titleText;

    private TextView userIdText , userPhoneText , userIdSafeText ;
    private TextView userPhoneBindText ;

    private TextView introductionMoreText ;
    private TextView morePreferentialText;
    /**
     * Package-private because the balance callback and the count-down timer write them directly.
     */
    TextView virtualMoneyText, limitText ;
    ProgressBar virtualMoneyProgress ;
    private TextView chargeRateTipText;

    /**
     * Replaced on every refreshChargeList, after the old adapter's timers are cancelled.
     */
    ChargeItemAdapter chargeAdapter ;
    private CountDownTimer limitTimer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_account);
        initViews();
    }

    private void initViews(){
        userIdText = (TextView) findViewById(R.id.user_id) ;
        userPhoneText = (TextView) findViewById(R.id.user_phone) ;
        virtualMoneyText = (TextView) findViewById(R.id.user_virtual_money) ;
        virtualMoneyProgress = (ProgressBar) findViewById(R.id.query_virtual_money_progress) ;
        userIdSafeText = (TextView) findViewById(R.id.user_id_safe) ;
        userPhoneBindText = (TextView) findViewById(R.id.user_phone_bind) ;

        introductionMoreText = (TextView) findViewById(R.id.t2f_introduction_more) ;
        morePreferentialText = (TextView) findViewById(R.id.more_preferential) ;
        limitText = (TextView) findViewById(R.id.reg_text_content_limit);
        chargeRateTipText = (TextView) findViewById(R.id.charge_rate_tip);

        chargeListView = (ListView) findViewById(R.id.charge_list);

        initTitleBar();
        initUserIdSafeClick();
        initPhoneBindClick();
        initIntroductionClick();
        initUserIdClick();
        initRateTip();

        refreshChargeList();

        chargeListView.setOnItemClickListener(new ChargeItemClickListener(this));
        // An unfocusable list does not take initial focus inside the scroll view, and scrollTo
        // then shows the view from its top.
        chargeListView.setFocusable(false);
        ScrollView scrollView = (ScrollView) findViewById(R.id.charge_scrollview);
        scrollView.scrollTo(0, 0);

    }

    private void initRateTip() {
        // Html.fromHtml turns the u tag into underlined text, shown inside parentheses.
        CharSequence text = Html.fromHtml( "(<u>" + getString(R.string.charge_rate_tip) + "</u>)");
        chargeRateTipText.setText(text);
        chargeRateTipText.setOnClickListener(new RateInfoClickListener(this));
    }

    /**
     * The text is cleared first; a null item returns before limitTimer is touched, so any existing
     * timer keeps running.
     */
    private void startCountDown(PayItem item){
        limitText.setText("");
        if (item == null){
            return;
        }

        // Lifetime is a string of seconds, for example "90" gives a 90000 ms timer ticking every
        // 1000 ms; non-numeric text makes parseLong throw NumberFormatException.
        long lifetime = Long.parseLong(item.getLifetime());
        if (limitTimer != null){
            limitTimer.cancel();
            limitTimer = null;
        }

        limitTimer = new PayItemCountDownTimer(this, lifetime*1000 ,1000, item).start();

    }

    /**
     * time is the remaining milliseconds, and integer division drops the fraction, so 3725400 ms
     * shows as 01:02:05.
     */
    void updateLimitText(long time){
        limitText.setText(self.getString(R.string.charge_account_limit_info) + "  " + formatDuration(time / 1000));
    }

    /**
     * Formats seconds as HH:MM:SS with each part padded to two digits; hours are not capped, so
     * 90061 seconds gives 25:01:01.
     */
    private String formatDuration(long second) {
        StringBuilder buffer = new StringBuilder();

        long hour = second / 3600;
        long minute = (second % 3600) / 60;
        second = second - hour * 3600 - minute * 60;

        if (hour < 10){
            buffer.append("0" + hour + ":");
        }else{
            buffer.append(hour + ":");
        }

        if (minute < 10){
            buffer.append("0" + minute + ":");
        }else{
            buffer.append(minute + ":");
        }

        if (second < 10){
            buffer.append("0" + second);
        }else{
            buffer.append(second);
        }

        return buffer.toString();
    }

    private void initUserIdClick(){
        userIdText.setOnClickListener(new UserIdClickListener(this));
    }

    // Sizes the list to its full content height so it can sit inside the scroll view
    private void fitListViewHeight( ListView list){
        ListAdapter listAdapter  = list.getAdapter();
        if (listAdapter != null){
            int totalHeight = 0;
            for (int i = 0;i < listAdapter.getCount(); i++){
                // Each row is built fresh and measured with a zero, unspecified spec to get its
                // natural height.
                View listItem = listAdapter.getView(i, null, list);
                listItem.measure(0 ,0 );
                totalHeight += listItem.getMeasuredHeight() ;
            }

            ViewGroup.LayoutParams params = list.getLayoutParams();
            // Adds one divider between each pair of rows; for example, three 100 px rows with 2 px
            // dividers give 304.
            params.height = totalHeight + list.getDividerHeight() * (listAdapter.getCount() - 1);
            list.setLayoutParams(params);
        }
    }

    private void initTitleBar(){
        titleLeftIcon = (ImageView) findViewById(R.id.view_title_left_icon);
        titleText = (TextView) findViewById(R.id.view_title_title);
        titleText.setText(getString(R.string.my_account));
        findViewById(R.id.view_title_left).setVisibility(View.GONE);
        findViewById(R.id.view_title_right).setVisibility(View.GONE);
        titleLeftIcon.setOnClickListener(new AccountBackClickListener(this));
        titleLeftIcon.setVisibility(View.VISIBLE);
    }

    private void initUserIdSafeClick(){
        userIdSafeText.setOnClickListener(new UserIdSafeClickListener(this));
    }

    private void initPhoneBindClick(){
        userPhoneBindText.setOnClickListener(new PhoneBindClickListener(this));
    }

    private void initIntroductionClick(){
        introductionMoreText.setOnClickListener(new IntroductionMoreClickListener(this));
    }

    /**
     * An empty uid means no account, so it auto-registers with region CN, the SIM number if
     * readable and the device id; otherwise it starts a LoginTask. Both callbacks lead back to
     * refreshUserInfo.
     */
    final void login() {
        if (AccountManager.getUid().equals("")) {
            String num = readSimPhoneNumber();
            new AutoRegisterTask(this, "CN", num,
                    DeviceInfo.getDeviceUuid(this), true)
                    .start(new RegisterResultCallback(this));
        } else {
            LoginTask task = new LoginTask(this);
            task.start(new AccountLoadCallback(this));
        }
    }

    /**
     * Returns "" unless the read number has exactly 11 characters. An 11-character value is
     * returned as read, but only an all-digit one is stored in App.params under simnum.
     */
    private static String readSimPhoneNumber() {
        String phoneNumber = "";
        try {
            TelephonyManager telm = (TelephonyManager) DeviceInfo
                    .getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            phoneNumber = telm.getLine1Number();

            if (StringUtils.isNotEmpty(phoneNumber)
                    && phoneNumber.length() == 11) {
                // matches() must cover the whole string, so the lazy quantifier has no effect and
                // any 11 digits pass.
                Pattern pattern = Pattern.compile("[0-9]{1,11}?$");
                Matcher matcher = pattern.matcher(phoneNumber);
                if (matcher.matches()) {
                    App.params.put("simnum", phoneNumber);
                    Log.i("see", "It is living in the sim?!---:" + phoneNumber);
                }
            } else {
                phoneNumber = "";
            }
        } catch (Exception e) {
            // A missing phone-state permission makes getLine1Number throw SecurityException, which
            // ends here with an empty number.
            phoneNumber = "";
            Log.i("see", "TelephonyManager has wrong?");
            ExceptionLogger.log(e);
        }
        return phoneNumber;
    }

    /**
     * A uid shorter than 2 characters counts as signed out and shows placeholders. Otherwise the
     * id is shown, the bind and safety links appear only when the stored phone is shorter than 3
     * characters, and a balance query starts.
     */
    public void refreshUserInfo(){
        String str_no_login = getString(R.string.user_no_login);

        if (AccountManager.getUid().length() < 2) {
            userIdText.setText(str_no_login);
            userPhoneText.setText(str_no_login);
            virtualMoneyText.setText(str_no_login);
            virtualMoneyProgress.setVisibility(View.GONE);
            userIdSafeText.setVisibility(View.GONE);
            userPhoneBindText.setVisibility(View.GONE);
        } else {
            userIdText.setText(AccountManager.getUid());
            String phone  = User.getFromDB().getPhone() ;
            if (phone != null && phone.length() >= 3){
                userPhoneBindText.setVisibility(View.GONE);
                userIdSafeText.setVisibility(View.GONE);
                userPhoneText.setText(phone);
            }else {
                userPhoneBindText.setVisibility(View.VISIBLE);
                userIdSafeText.setVisibility(View.VISIBLE);
            }
            queryBalance();
        }

    }

    /**
     * Shows the spinner first; BalanceQueryCallback hides it on success or error. The task runs
     * with no progress dialog or error toast of its own and retries on failure.
     */
    private void queryBalance(){
        virtualMoneyProgress.setVisibility(View.VISIBLE);
        new UserGetTask(self, false)
                .setShowProgress(false)
                .setShowErrorToast(false)
                .setRetryOnFailure(true)
                .start(new BalanceQueryCallback(this));
    }

    /**
     * Called from onCreate, the delayed refresh and the timer's finish. The count-down is
     * restarted for the item the adapter reports as having the smallest lifetime.
     */
    final void refreshChargeList(){
        AppLog.log("updateChargeData  ==  ");
        if (chargeAdapter != null){
            chargeAdapter.cancelTimers();
            chargeAdapter = null;
        }

        chargeAdapter = new ChargeItemAdapter(self);
        chargeAdapter.setListener(new ChargeAdapterCallback(this));
        AppLog.log("updateChargeData  data  ==  " + ((PayItem) chargeAdapter.getItem(0)).getLifetime());
        chargeListView.setAdapter(chargeAdapter);
        fitListViewHeight(chargeListView);
        PayItem item = chargeAdapter.findMinLifetimeItem();
        startCountDown(item);
    }

    /**
     * new Handler() binds to the calling thread's looper, so the caller's thread needs one; the
     * refresh runs on that thread after 1000 ms.
     */
    final void scheduleChargeRefresh() {
        new Handler().postDelayed(new ChargeDataRefreshRunnable(this), 1000L);
    }

    void reportBalanceEvent(User user){
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("__ct__" , user.getBalance());
        MobclickAgent.onEvent(self, "Balance", map);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.log("onResume() onResume() .....");
        // Clearing the balance first keeps a stale value from showing while the query runs.
        virtualMoneyText.setText("");
        refreshUserInfo();
        isForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;

       if (chargeAdapter != null){
            chargeAdapter.saveItems();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both the adapter's timers and the limit timer are cancelled so none fires into a
        // destroyed activity.
        chargeAdapter.cancelTimers();
        if (limitTimer != null){
            limitTimer.cancel();
            limitTimer = null;
        }
    }
}
