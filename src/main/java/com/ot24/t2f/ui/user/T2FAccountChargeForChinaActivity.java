/*
 * Shows the user id, phone and balance, offers registration or login in the title bar, and lists
 * charge packages with a countdown for the item of shortest lifetime. Clicks are handled by small
 * listener classes that call back through package-visible fields and methods. onCreate wires the
 * views and builds the charge list. Each onResume refreshes the user state and, for a logged-in
 * user, starts a balance query whose listener updates the balance and schedules another rebuild of
 * the charge list one second later.
 */
package com.ot24.t2f.ui.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ot24.t2f.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import com.ot24.t2flib.account.AccountManager;
import com.ot24.t2flib.ui.adapter.ChargeItemAdapter;
import net.ot24.et.logic.task.UserGetTask;
import net.ot24.et.logic.entity.PayItem;
import net.ot24.et.logic.entity.User;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.AppLog;

public class T2FAccountChargeForChinaActivity extends BaseActivity {
    /**
     * Static, so it is shared with LimitCountDownTimer; it is true between onResume and onPause.
     */
    public static boolean isResumed = false;
    private ImageView backIcon;
    private TextView titleView;

    private TextView userIdView;
    private TextView userPhoneView;
    TextView balanceView;
    ProgressBar balanceProgress;

    private TextView idSafeView;
    private TextView phoneBindView;
    private TextView introMoreView;
    private TextView preferentialView;

    TextView limitView;
    private TextView rateTipView;


    private ListView chargeList;
    ChargeItemAdapter chargeAdapter;
    /**
     * Holds at most one limit timer; startLimitTimer cancels the old one before creating another.
     */
    private CountDownTimer countDownTimer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_account);
        initViews();
    }


    /**
     * All views are looked up first because the init helpers and refreshChargeData dereference
     * these fields.
     */
    private void initViews() {
        userIdView = (TextView) findViewById(R.id.user_id);
        userPhoneView = (TextView) findViewById(R.id.user_phone);
        balanceView = (TextView) findViewById(R.id.user_virtual_money);
        balanceProgress = (ProgressBar) findViewById(R.id.query_virtual_money_progress);
        idSafeView = (TextView) findViewById(R.id.user_id_safe);
        phoneBindView = (TextView) findViewById(R.id.user_phone_bind);
        introMoreView = (TextView) findViewById(R.id.t2f_introduction_more);
        preferentialView = (TextView) findViewById(R.id.more_preferential);
        limitView = (TextView) findViewById(R.id.reg_text_content_limit);
        rateTipView = (TextView) findViewById(R.id.charge_rate_tip);

        chargeList = (ListView) findViewById(R.id.charge_list);

        initTitleBar();
        initIdSafeClick();
        initPhoneBindClick();
        initIntroClick();
        initGuestClicks();
        initRateTip();
        refreshChargeData();
        chargeList.setOnItemClickListener(new ChargeItemClickListener(this));
        chargeList.setFocusable(false);
        ((ScrollView) findViewById(R.id.charge_scrollview)).scrollTo(0, 0);
    }

    private void initRateTip() {
        // Wraps the tip text in parentheses and underlines only the text inside them.
        rateTipView.setText(Html.fromHtml("(<u>" + getString(R.string.charge_rate_tip) + "</u>)"));
        rateTipView.setOnClickListener(new RateClickListener(this));
    }

    /**
     * Always clears the countdown text. With a null item nothing else happens, and any running
     * timer keeps going.
     */
    private void startLimitTimer(PayItem firstItem) {
        limitView.setText("");
        if (firstItem != null) {
            // The lifetime is a decimal count of seconds; a non-numeric value makes Long.parseLong
            // throw NumberFormatException.
            long millisInFuture = Long.parseLong(firstItem.getLifetime());
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            // Converts seconds to milliseconds and ticks once a second. For example, a lifetime of
            // 90 gives 90000 ms and about 90 updates.
            countDownTimer = new LimitCountDownTimer(this, (millisInFuture * 1000), 1000, firstItem);
            countDownTimer.start();
        }
    }

    void showRemainingTime(long millisUntilFinished) {
        // Integer division drops the fraction of a second, so 61500 ms shows as 00:01:01.
        limitView.setText(self.getString(R.string.charge_account_limit_info) + "  " + formatDuration(millisUntilFinished / 1000));
    }

    /**
     * Pads each part to two digits, while hours above 99 keep all their digits. For 3725: h = 1, m
     * = (3725 % 3600) / 60 = 2, s = 3725 - 3600 - 120 = 5, which gives 01:02:05.
     */
    private String formatDuration(long t/*单位秒*/) {
        StringBuilder sb = new StringBuilder();
        long h = t / 3600;
        long m = (t % 3600) / 60;
        long s = t - h * 3600 - m * 60;
        if (h < 10) {
            sb.append("0" + h + ":");
        } else {
            sb.append(h + ":");
        }
        if (m < 10) {
            sb.append("0" + m + ":");
        } else {
            sb.append(m + ":");
        }
        if (s < 10) {
            sb.append("0" + s);
        } else {
            sb.append(s);
        }
        return sb.toString();
    }

    private void initGuestClicks() {
        userIdView.setOnClickListener(new GuestIdClickListener(this));
        userPhoneView.setOnClickListener(new GuestPhoneClickListener(this));
    }


    /**
     * Gives the list a fixed height equal to all its rows plus the dividers between them. Each row
     * is built and measured with unspecified constraints (measure(0, 0)). For example, three rows
     * of 100 px with 2 px dividers give 300 + 2 * 2 = 304. Nothing changes when no adapter is set.
     */
    private void fixListHeight(ListView listView) {//根据子view计算ListView的高度
        ListAdapter adapter = listView.getAdapter();
        if (adapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                View listItem = adapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
            listView.setLayoutParams(params);
        }
    }

    /**
     * The back icon gets a close listener but is hidden. The left title text is shown in its
     * place, with the main-view label and its own listener.
     */
    private void initTitleBar() {
        backIcon = (ImageView) findViewById(R.id.view_title_left_icon);
        titleView = (TextView) findViewById(R.id.view_title_title);
        titleView.setText(getString(R.string.my_account));
        findViewById(R.id.view_title_left).setVisibility(View.GONE);

        initRightButton();
        backIcon.setOnClickListener(new CloseClickListener(this));
        backIcon.setVisibility(View.GONE);
        TextView left = (TextView) findViewById(R.id.view_title_left);
        left.setText(R.string.main_view_title);
        left.setOnClickListener(new MainViewClickListener(this));
        left.setVisibility(View.VISIBLE);

    }

    private void initRightButton() {
        TextView rightButton = (TextView) findViewById(R.id.view_title_right);
        String uid = AccountManager.getUid();
        View.OnClickListener clickListener;
        // An empty uid gets the register label and is made visible. Any other uid gets the login
        // label, and its visibility stays as the layout sets it.
        if (uid.equals("")) {
            rightButton.setText(R.string.register);
            rightButton.setVisibility(View.VISIBLE);
            clickListener = new RegisterClickListener(this);
        } else {
            rightButton.setText(R.string.login);
            clickListener = new LoginClickListener(this);
        }
        rightButton.setOnClickListener(clickListener);
    }

    private void initIdSafeClick() {
        idSafeView.setOnClickListener(new IdSafeClickListener(this));
    }

    private void initPhoneBindClick() {
        phoneBindView.setOnClickListener(new PhoneBindClickListener(this));
    }

    private void initIntroClick() {
        introMoreView.setOnClickListener(new IntroMoreClickListener(this));
    }


    /**
     * Runs on every onResume. A uid shorter than two characters counts as logged out: id, phone
     * and balance show the no-login text, and both binding rows and the spinner are hidden.
     * Otherwise the id is shown, the binding rows appear only when the stored phone is null or
     * shorter than three characters, and the balance is queried.
     */
    public void refreshUserState() {
        String noLogin = getString(R.string.user_no_login);
        if (AccountManager.getUid().length() < 2) {
            userIdView.setText(noLogin);
            userPhoneView.setText(noLogin);
            balanceView.setText(noLogin);
            balanceProgress.setVisibility(View.GONE);
            idSafeView.setVisibility(View.GONE);
            phoneBindView.setVisibility(View.GONE);
        } else {
            userIdView.setText(AccountManager.getUid());
            String phone = User.getFromDB().getPhone();
            if (phone != null && phone.length() >= 3) {
                phoneBindView.setVisibility(View.GONE);
                idSafeView.setVisibility(View.GONE);
                userPhoneView.setText(phone);
            } else {
                phoneBindView.setVisibility(View.VISIBLE);
                idSafeView.setVisibility(View.VISIBLE);
            }

            queryBalance();
        }
    }


    /**
     * Shows the spinner, then runs UserGetTask without its own progress display or error toast and
     * with retry on failure; BalanceQueryListener fills in the result.
     */
    private void queryBalance() {
        balanceProgress.setVisibility(View.VISIBLE);
        new UserGetTask(self, false).setShowProgress(false).setShowErrorToast(false).setRetryOnFailure(true)
                .start(new BalanceQueryListener(this));
    }


    /**
     * Rebuilds the charge list from scratch. The old adapter's timers are cancelled first, then a
     * new adapter is created, installed and sized, and its shortest-lifetime item drives the limit
     * timer. Called from initViews, ChargeRefreshTask and LimitCountDownTimer.onFinish.
     */
    final void refreshChargeData() {
        AppLog.log("updateChargeData  ==  ");
        if (chargeAdapter != null) {
            chargeAdapter.cancelTimers();
            chargeAdapter = null;
        }
        chargeAdapter = new ChargeItemAdapter(self);
        chargeAdapter.setListener(new ChargeAdapterListener(this));
        AppLog.log("updateChargeData  data  ==  " + ((PayItem) chargeAdapter.getItem(0)).getLifetime());
        chargeList.setAdapter(chargeAdapter);
        fixListHeight(chargeList);
        startLimitTimer(chargeAdapter.findMinLifetimeItem());
    }

    final void scheduleRefresh() {
        // The Handler binds to the calling thread's Looper, so the rebuild runs on that thread
        // about one second later.
        new Handler().postDelayed(new ChargeRefreshTask(this), 1000);
    }

    void reportBalance(User user) {
        // Sends the balance string through MobclickAgent as the "__ct__" value of a "Balance"
        // event.
        HashMap<String, String> map = new HashMap<>();
        map.put("__ct__", user.getBalance());
        MobclickAgent.onEvent(self, "Balance", map);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.log("onResume() onResume() .....");
        // The balance is cleared before refreshUserState, so the previous value is not shown while
        // the new query runs.
        balanceView.setText("");
        refreshUserState();
        isResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        if (chargeAdapter != null) {
            chargeAdapter.saveItems();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops both the adapter's per-item timers and the limit timer, so neither calls back into
        // the destroyed activity.
        chargeAdapter.cancelTimers();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

}
