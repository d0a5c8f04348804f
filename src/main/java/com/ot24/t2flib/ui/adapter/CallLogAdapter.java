/*
 * Feeds the outgoing call-log list. Each row shows a name (or the number when no name is stored),
 * the number, a relative call time and an icon, and gets click handlers built from its MyCallLog.
 * Tapping a row opens a PopupWindow with delete-one and clear-all actions, plus add-contact
 * actions when the log has no name. The listener classes close that popup through the shared
 * popupWindow field, and selectedPosition turns a second tap on the same row into a close.
 */
package com.ot24.t2flib.ui.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Intents;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ot24.t2flib.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.ot24.et.entity.MyCallLog;
import net.ot24.et.utils.AppLog;
import net.ot24.et.utils.StringUtils;

//通话记录的数据显示函数。
/**
 * 就是呼出记录展示的的basead
 */
public class CallLogAdapter extends BaseAdapter {
    /**
     * Used as given, not copied; the adapter itself never changes the list.
     */
    private List<MyCallLog> logs = null;
    Activity activity = null;

    /**
     * The popup currently open, or null. showPopup, dismissPopup and the popup's listeners dismiss
     * it and reset it to null.
     */
    PopupWindow popupWindow = null;
    public final int  pickContactRequestCode = 222;
    /**
     * Position of the row whose popup was last opened, or -1 after a toggle-close.
     */
    private int selectedPosition = -1;
    public String lastAddedPhone = "";
    private final LayoutInflater inflater;
    /**
     * 构造方法
     *
     * @param activity
     * @param logs
     */
    public CallLogAdapter(Activity activity, List<MyCallLog> logs) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.logs = logs;
    }

    class ViewHolder {
        TextView nameView;
        TextView phoneView;
        TextView timeView;
        ImageView typeIcon;
        ImageView callImage;
        LinearLayout logLayout;
    }

    @Override
    public int getCount() {
        return logs.size();
    }

    @Override
    public Object getItem(int position) {
        return logs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        AppLog.log("getView"+position);
        return getLogView(position,v);
    }

    /**
     * Reuses a recycled row when given one, finding its child views once and caching them in the
     * tag. Listeners are rebuilt on every bind because a recycled row may now show a different
     * log.
     */
    private View getLogView(final int position, View v) {
        ViewHolder holder;
        if (v == null) {
            v = inflater.inflate(R.layout.view_log_item_new, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) v.findViewById(R.id.log_item_name);
            holder.phoneView = (TextView) v.findViewById(R.id.log_item_phone);
            holder.timeView = (TextView) v.findViewById(R.id.log_item_time);
            holder.typeIcon = (ImageView) v.findViewById(R.id.log_item_calltype);
            holder.callImage = (ImageView) v.findViewById(R.id.calllog_callimage);
            holder.logLayout =(LinearLayout) v.findViewById(R.id.call_log_layout);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        final MyCallLog log = logs.get(position);
        // With no stored name, the number appears in both text views.
        if (StringUtils.isEmpty(log.getName())) {
            holder.nameView.setText(log.getPhone());
        } else {
            holder.nameView.setText(log.getName());
        }
        holder.phoneView.setText(log.getPhone());
        holder.timeView.setText(formatCallTime(log.getDate()));
        holder.typeIcon.setImageResource(getCallIcon(log));
        final View v2 = v.findViewById(R.id.log_for_pop_window);

        holder.callImage.setOnClickListener(new CallButtonListener(this, log));
        holder.logLayout.setOnClickListener(new LogItemClickListener(this, v2, log, position));
        return v;
    }

    /**
     * Always dismisses any open popup first. It then shows a new one unless the same position was
     * tapped last time, in which case the popup stays closed and the selection clears.
     */
    void showPopup(View v, final MyCallLog log, int position) {

        if (popupWindow!=null&&popupWindow.isShowing()){
            popupWindow.dismiss();
            popupWindow = null;
        }


        View popView = View.inflate(activity, R.layout.view_popwindow, null);

        bindPopupButtons(popView, log);

        // Height in dp: 70 for the two log actions, or 140 when the two contact actions are shown
        // as well.
        int high = 70;
        if (showContactOptions(popView, log)) {

            high = 140;
        }

        // Converts dp to pixels for the current density; for example, 140 dp at density 2.0
        // becomes 280 px. This pixel value also sets the upward offset below.
        high = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, high, activity.getResources().getDisplayMetrics());
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, high);

        final int[] location = new int[2];
        v.getLocationOnScreen(location);
        AppLog.log("v location  == " + location[0] + "  " + location[1]);

        if(selectedPosition != position){
            if (isInLowerScreen(location[1])) {
                popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
                // Rows in the lower third get the popup shifted up by its own height, shown with
                // the input-method animation.
                popupWindow.showAsDropDown(v, 0, -high);
            } else {
                popupWindow.showAsDropDown(v);
            }
            selectedPosition = position;
        }else {
            selectedPosition = -1;
        }
    }

    /**
     * True when y lies below two thirds of the display height. Integer division applies first, so
     * for 1920 px the line is 1920 / 3 * 2 = 1280.
     */
    private boolean isInLowerScreen(int y) {

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        if (y > dm.heightPixels / 3 * 2) {
            return true;
        }
        return false;
    }

    /**
     * 显示需要保存到联系人的内容。
     * @param popView
     * @param log
     * @return
     */
    private boolean showContactOptions(View popView, MyCallLog log) {

        boolean visible = false;

        // The add-contact options appear only for logs with an empty name; their two views are
        // made visible here and wired to the log's number.
        if (StringUtils.isEmpty(log.getName())) {

            View fourView = popView.findViewById(R.id.popwindow_four);
            View threeView = popView.findViewById(R.id.popwindow_three);

            threeView.setVisibility(View.VISIBLE);
            fourView.setVisibility(View.VISIBLE);

            bindContactButtons(threeView, fourView, log.getPhone());

            visible = true;

        }

        return visible;
    }

    /**
     * The first view deletes just this log; the second clears all logs after a confirm dialog.
     */
    private void bindPopupButtons(View popView, final MyCallLog log) {
        popView.findViewById(R.id.popwindow_one).setOnClickListener(new DeleteLogListener(this, log));
        popView.findViewById(R.id.popwindow_two).setOnClickListener(new ClearLogsListener(this));

    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Returns the outgoing-call drawable for every log; the log argument is not read.
     */
    private int getCallIcon(MyCallLog log) {

        int iconId = R.drawable.out_call;

        return iconId;
    }

    private String formatCallTime(Date date) {

        DateFormat dateFormat;

        Calendar callTime = Calendar.getInstance();
        callTime.setTime(date);

        Date now = new Date();
        Calendar today = Calendar.getInstance();
        today.setTime(now);
        // Only hour and minute are zeroed, so the cut-off is today at 00:00 carrying the current
        // second and millisecond.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);

        String time = null;

        // A call after the cut-off gets the today string plus " HH:mm"; for example, a call at
        // 09:05 shows the today text followed by " 09:05".
        if (callTime.after(today)) {

            dateFormat = new SimpleDateFormat(" HH:mm");
            String time_getting = dateFormat.format(date);
            time = activity.getString(R.string.today) + time_getting;
        } else {

            // Moves the cut-off back one day to test for yesterday, which uses the same time
            // suffix.
            today.add(Calendar.DAY_OF_MONTH, -1);

            if (callTime.after(today)) {

                dateFormat = new SimpleDateFormat(" HH:mm");
                String time_getting = dateFormat.format(date);
                time = activity.getString(R.string.yesterday) + time_getting;
            } else {

                // Older calls show month, day and time, with no leading zeros on month or day.
                dateFormat = new SimpleDateFormat("M-d  HH:mm");
                time = dateFormat.format(date);
            }
        }

        return time;
    }

    private void bindContactButtons(View v, View v2, String number) {

        v.setOnClickListener(new ContactAddListener(this, number));

        v2.setOnClickListener(new ContactOptionListener(this));
    }

    /**
     * Opens the system insert-contact screen with the number prefilled. If no app handles it, the
     * error is logged and lastAddedPhone keeps its old value.
     */
    void addContact(String number) {
        try {
            Intent addIntent = new Intent(Intents.Insert.ACTION);
            addIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
            addIntent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
            activity.startActivity(addIntent);
            lastAddedPhone = number;
        } catch (ActivityNotFoundException e) {
            AppLog.error(e.toString());
        }

    }
}
