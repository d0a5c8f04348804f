/*
 * Supplies App with this app's screens and hooks through one eagerly created instance of a
 * ContentAction subclass. It returns the title, the main intent and classes, and the call service
 * class. Its open, close, show and getNotifyIntent hooks start fixed activities as new tasks from
 * the application context. hide applies a fixed set of SIP-only call preferences. setFlag may post
 * a message notification and then refreshes whichever message-related screens are currently open.
 */
package com.ot24.t2f.app;

import android.content.Context;
import android.content.Intent;
import android.text.Html;

import com.ot24.t2f.ui.login.LoginForChinaActivity;
import com.ot24.t2f.ui.login.RegisterForChinaActivity;
import com.ot24.t2flib.AppConstants;
import com.ot24.t2flib.call.T2fSimpleCallService;
import com.ot24.t2flib.ui.main.CallActivity;
import com.ot24.t2flib.ui.main.ContactsListActivity;
import com.ot24.t2flib.ui.main.CustomerActivity;
import com.ot24.t2flib.ui.setting.HigherSettingActivity;

import net.ot24.et.App;
import net.ot24.et.config.CallConfig;
import net.ot24.et.config.ContentAction;
import net.ot24.et.db.EtSetting;
import net.ot24.et.logic.db.AccountDb;
import net.ot24.et.ui.notification.CallNotifier;
import net.ot24.et.ui.shortcut.ShortcutHelper;
import net.ot24.et.utils.AppLog;
import net.ot24.et.utils.DeviceInfo;
import net.ot24.voip.VoipManager;

public class AppNavigator extends ContentAction {

    public static AppNavigator instance = new AppNavigator();
    private static boolean initialized = false;

    private AppNavigator(){}
    public static ContentAction getInstance(){
        return instance;
    }

    @Override
    public String getTitle() {
        return AppConstants.APP_TITLE;
    }

    @Override
    public Intent createIntent(Context context) {
        // The intent comes from the library MainActivity, while getActivityClass below returns the
        // app's own MainActivity.
        return com.ot24.t2flib.ui.MainActivity.createIntent(context);
    }

    @Override
    public Class getActivityClass() {
        return com.ot24.t2f.ui.MainActivity.class;
    }

    @Override
    public Class getServiceClass() {
        return T2fSimpleCallService.class;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because callers pass the application context, not an
     * activity, and Android refuses to start an activity from a non-activity context without it.
     * The intent is returned after it has already been started.
     */
    private Intent startActivityNewTask(Context context, Class clazz){
        Intent intent = new Intent(context, clazz);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return intent;
    }

    @Override
    public void open() {
        // open starts the login screen and close starts the register screen.
        startActivityNewTask(DeviceInfo.getAppContext(), LoginForChinaActivity.class);
    }

    @Override
    public void close() {
        startActivityNewTask(DeviceInfo.getAppContext(),RegisterForChinaActivity.class);
    }

    @Override
    public Intent getNotifyIntent() {
        AppLog.log(DeviceInfo.getAppContext());
        // Asking for the notify intent also starts the call activity right away.
        return startActivityNewTask(DeviceInfo.getAppContext(), CallActivity.class);
    }

    @Override
    public void show() {
        startActivityNewTask(DeviceInfo.getAppContext(), HigherSettingActivity.class);
    }

    /**
     * Forces SIP-only calling: PSTN use and SIP-to-PSTN fallback are off, the VoIP mode is set,
     * the 2G/3G dialog and auto-answer are off, the default shortcut is added and the PSTN call
     * panel is shown.
     */
    @Override
    public void hide() {
        EtSetting.setCallTactics(CallConfig.CallTactics.sipOnly);
        AccountDb.setCallNoUseIgnoreSetting(true);
        AccountDb.setCallCanUsePstn(false);
        AccountDb.setCallSipCanChangeToPstn(false);
        AccountDb.setCallAutoSipToPstn(false);
        VoipManager.setMode(DeviceInfo.getAppContext(), 2);
        AccountDb.setCallSipOnlyDialog2G3G(false);
        ShortcutHelper.addDefaultShortcut(DeviceInfo.getAppContext());
        AccountDb.setAutoAnswer(false);

        AccountDb.setPstnCallShowPanel(true);
        AccountDb.setShowNum("1");
    }

    @Override
    public void setPair(String a, String b) {
    }

    @Override
    public void setFlag(String message, boolean notify) {
        // The notification is posted only when requested and the customer screen is not active.
        // HTML in the message is reduced to plain text first.
        if (notify && !App.baseManager.isActive(App.baseManager.getActivity(CustomerActivity.class))) {
            String msg = Html.fromHtml(message).toString();
            Intent intent = new Intent(DeviceInfo.getAppContext(), App.AppUtils.getMainActivityClass());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The "what" = "message" extra tells the main activity that it was opened from this
            // notification.
            intent.putExtra("what", "message");
            CallNotifier.getInstance(DeviceInfo.getAppContext()).showNotification("消息中心", msg, false, intent, true, true, true);
        }
            // These refreshes run whether or not a notification was posted. Each screen is checked
            // for null because it may not exist.
            ContactsListActivity contactsActivity = App.baseManager.getActivity(ContactsListActivity.class);
            if (contactsActivity != null) {
                contactsActivity.refreshServiceBadge();
            }
            com.ot24.t2f.ui.MainActivity mainActivity = App.baseManager.getActivity(com.ot24.t2f.ui.MainActivity.class);
            if (mainActivity != null) {
                mainActivity.updateNewMsgTip();
            }
            CustomerActivity customerActivity = App.baseManager.getActivity(CustomerActivity.class);
            if (customerActivity != null) {
                customerActivity.loadUnreadMessages();
            }
    }

}
