/*
 * Backs the call-log list in MainActivity. Each MyCallLog becomes a recycled row showing a name or
 * number, a formatted time and a call icon. Tapping the call icon dials through App.callManager.
 * Tapping the row opens a PopupWindow anchored to it, with delete and clear actions, plus add-new
 * and pick-existing contact rows for entries that have no name. popWindow and selectedPosition are
 * shared by every row and handler, so only one popup is tracked, and a second tap on the same row
 * closes it. The context must be a MainActivity, because delete and clear cast it to reload the
 * list.
 */
package com.ot24.t2f.ui.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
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

import com.ot24.t2f.R;
import com.ot24.t2f.ui.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.ot24.et.App;
import net.ot24.et.db.EtSetting;
import net.ot24.et.entity.MyCallLog;
import net.ot24.et.ui.dialog.CallDialogBuilder;
import net.ot24.et.ui.dialog.EtDialog;
import net.ot24.et.utils.AppLog;
import net.ot24.et.utils.StringUtils;

public class CallLogAdapter extends BaseAdapter {
    /**
     * Kept as an Activity because the picker needs startActivityForResult and isNearBottom needs
     * getWindowManager.
     */
    Activity context = null;
    /**
     * -1 means no row is selected; otherwise it holds the position whose popup was last shown.
     */
    int selectedPosition = -1;
    /**
     * Stored as passed; getCount, getItem and each bind read this list directly.
     */
    List<MyCallLog> callLogs = null;
    /**
     * The request code passed to startActivityForResult when picking an existing contact.
     */
    public final int pickRequestCode = 222;
    private final LayoutInflater inflater;
    /**
     * The one popup tracked across all rows; every dismiss path sets it back to null.
     */
    PopupWindow popWindow = null;
    /**
     * Number of the entry last sent to the contact picker or the insert screen; both add actions
     * write it.
     */
    public String pendingPhone = "";

    public CallLogAdapter(Activity context, List<MyCallLog> callLogs) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.callLogs = callLogs;
    }

    public int getCount() {
        return this.callLogs.size();
    }

    public Object getItem(int position) {
        return this.callLogs.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        // Each bind is logged with its position before the row is built.
        AppLog.debug(new StringBuilder("getView").append(position).toString());
        return buildItemView(position, view);
    }

    private View buildItemView(int position, View convertView) {
        ViewHolder holder;
        // A new row is inflated and its views are cached in a ViewHolder on the tag. A recycled
        // row reuses that holder and skips the findViewById calls.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.view_log_item_new, null);

            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.log_item_name);
            holder.phoneView = (TextView) convertView.findViewById(R.id.log_item_phone);
            holder.timeView = (TextView) convertView.findViewById(R.id.log_item_time);
            holder.typeIcon = (ImageView) convertView.findViewById(R.id.log_item_calltype);
            holder.callImage = (ImageView) convertView.findViewById(R.id.calllog_callimage);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.call_log_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MyCallLog log = this.callLogs.get(position);
        // Runs before the name check so that a name found in contacts shows in this same bind.
        fillContactName(log);

        // With no name, both text views show the number, so an unknown caller shows the number in
        // both the name and phone views.
        if (StringUtils.isEmpty(log.getName())) {
            holder.nameView.setText(log.getPhone());
        } else {
            holder.nameView.setText(log.getName());
        }

        holder.phoneView.setText(log.getPhone());
        holder.timeView.setText(formatTime(log.getDate()));
        holder.typeIcon.setImageResource(getCallTypeIcon(log));

        // Looked up on every bind rather than cached, because the popup anchors to this view.
        final View popAnchor = convertView.findViewById(R.id.log_for_pop_window);

        final int itemPosition = position;
        // Listeners are replaced on every bind so that a recycled row acts on its current entry
        // and position, not the ones it first showed.
        holder.callImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                App.logConfig.logEvent(CallLogAdapter.this.context,
                        "calllog_call");
                // Dials with the call tactics read from EtSetting at click time.
                App.callManager.sendTo(log.getPhone(), EtSetting.getCallTactics());
            }
        });
        holder.layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                App.logConfig.logEvent(CallLogAdapter.this.context,
                        "calllog_child");
                showPopWindow(popAnchor, log, itemPosition);
            }
        });
        return convertView;
    }

    /**
     * Writes a found name into the MyCallLog itself, so later binds skip the lookup. When no
     * contact matches, the lookup repeats on each bind.
     */
    private void fillContactName(final MyCallLog log) {
        if (StringUtils.isEmpty(log.getName())) {
            String name = App.contactService.getNameByPhone(log.getPhone());
            if (StringUtils.isNotEmpty(name)) {
                log.setName(name);
            }
        }
    }

    private void showPopWindow(View v, final MyCallLog log, final int position) {
        // Any earlier popup is closed first, so two popups are never on screen together.
        if (this.popWindow != null && this.popWindow.isShowing()) {
            this.popWindow.dismiss();
            this.popWindow = null;
        }
        View view = View.inflate(this.context, R.layout.view_popwindow, null);
        bindPopWindowActions(view, log);
        int h;
        // Unnamed entries get the two add rows, so the popup doubles to 140dp; named entries use
        // 70dp, so 140dp at density 2.0 is 280 pixels.
        if (setupAddButtons(view, log)) {
            h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140.0f, this.context.getResources().getDisplayMetrics());
        } else {
            h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70.0f, this.context.getResources().getDisplayMetrics());
        }
        // The width wraps the content, and the height is the fixed h so that the near-bottom
        // offset below can use it.
        this.popWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, h);
        int[] location = new int[2];
        // location[1] is the anchor's top edge in screen pixels.
        v.getLocationOnScreen(location);
        AppLog.debug(new StringBuilder("v location  == ").append(location[0])
                .append("  ").append(location[1]).toString());
        // Tapping the same row again only resets the selection
        if (this.selectedPosition != position) {
            // Near the bottom, the popup is moved up by its own height and slides in with the
            // input-method animation; for example, h = 280 pixels gives showAsDropDown(v, 0,
            // -280).
            if (isNearBottom(location[1])) {
                this.popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
                this.popWindow.showAsDropDown(v, 0, -h);
            } else {
                this.popWindow.showAsDropDown(v);
            }
            // Remembered so that a second tap on this row closes the popup instead of reopening
            // it.
            this.selectedPosition = position;
        } else {
            // The earlier popup was already dismissed above and the new one is never shown, so
            // this tap just closes it.
            this.selectedPosition = -1;
        }
    }

    /**
     * Compares against two thirds of the screen height, dividing first: 1920 pixels gives 640 * 2
     * = 1280, so an anchor at y = 1300 counts as near the bottom.
     */
    private boolean isNearBottom(int verticalLocation) {
        DisplayMetrics metrics = new DisplayMetrics();
        this.context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (verticalLocation > (metrics.heightPixels / 3) * 2) {
            return true;
        }
        return false;
    }

    /**
     * Shows the two add rows only for entries with no name, and returns whether it did.
     */
    private boolean setupAddButtons(View view, MyCallLog log) {
        // Named entries leave both add rows as inflated and get the shorter popup.
        if (!StringUtils.isEmpty(log.getName())) {
            return false;
        }
        View pickContactView = view.findViewById(R.id.popwindow_four);
        View newContactView = view.findViewById(R.id.popwindow_three);
        newContactView.setVisibility(View.VISIBLE);
        pickContactView.setVisibility(View.VISIBLE);
        bindAddButtons(newContactView, pickContactView, log.getPhone());
        return true;
    }

    /**
     * Binds the delete and clear rows that every popup has.
     */
    private void bindPopWindowActions(View view, final MyCallLog log) {
        View deleteLayout = view.findViewById(R.id.popwindow_one);
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                App.logConfig.logEvent(CallLogAdapter.this.context,
                        "calllog_child_delete");
                // Deletes this entry, then reloads the list through MainActivity; the cast fails
                // if the context is any other activity.
                App.db.delete(log);
                ((MainActivity) CallLogAdapter.this.context).initCallLogList();
                // Dismissing also clears selectedPosition, so the next tap on any row opens a
                // fresh popup.
                if (CallLogAdapter.this.popWindow != null && CallLogAdapter.this.popWindow.isShowing()) {
                    CallLogAdapter.this.popWindow.dismiss();
                    CallLogAdapter.this.popWindow = null;
                    CallLogAdapter.this.selectedPosition = -1;
                }
            }
        });
        View clearLayout = view.findViewById(R.id.popwindow_two);
        clearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                App.logConfig.logEvent(CallLogAdapter.this.context,
                        "calllog_child_clear_click");
                // Nothing is removed until the user confirms; the positive callback deletes
                // MyCallLog rows and reloads the list.
                EtDialog dialog = new CallDialogBuilder(CallLogAdapter.this.context)
                        .setTitle("清空通话记录")
                        .setMessageWithColor("将清空所有通话记录", 2)
                        .showWithPositive(new CallDialogBuilder.DialogConfirmCallback() {
                            public void onTriggered() {
                                App.logConfig.logEvent(CallLogAdapter.this.context,
                                        "calllog_child_clear_calllog");
                                App.db.deleteByWhere(MyCallLog.class,
                                        "");
                                ((MainActivity) CallLogAdapter.this.context).initCallLogList();
                            }
                        });
                // The popup closes before the dialog is handed to App.dialogProvider.
                if (CallLogAdapter.this.popWindow != null && CallLogAdapter.this.popWindow.isShowing()) {
                    CallLogAdapter.this.popWindow.dismiss();
                    CallLogAdapter.this.popWindow = null;
                    CallLogAdapter.this.selectedPosition = -1;
                }
                App.dialogProvider.start(0, dialog);
            }
        });
    }

    private int getCallTypeIcon(MyCallLog log) {
        return R.drawable.out_call;
    }

    /**
     * Picks one of three formats. A call after today's midnight gets the today label plus the
     * time, a call after yesterday's midnight gets the yesterday label plus the time, and anything
     * older gets month-day and time.
     */
    private String formatTime(Date d) {
        Calendar callDate = Calendar.getInstance();
        callDate.setTime(d);
        Date now = new Date();
        Calendar today = Calendar.getInstance();
        today.setTime(now);
        // Seconds and milliseconds keep the current time's values.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        // For example, at 15:20 a call made at 09:05 today gives the today label followed by
        // 09:05.
        if (callDate.after(today)) {
            return new StringBuilder(
                    String.valueOf(this.context.getString(R.string.today)))
                    .append(new SimpleDateFormat(" HH:mm").format(d))
                    .toString();
        }
        // Stepping back one day moves the boundary to the previous midnight.
        today.add(Calendar.DAY_OF_MONTH, -1);
        // For example, a call at 22:00 yesterday lands here, since it is after yesterday's
        // midnight.
        if (callDate.after(today)) {
            return new StringBuilder(String.valueOf(this.context
                    .getString(R.string.yesterday))).append(
                    new SimpleDateFormat(" HH:mm").format(d)).toString();
        }
        // Older calls show no year, so a call on March 7 at 08:15 gives 3-7  08:15.
        return new SimpleDateFormat("M-d  HH:mm").format(d);
    }

    /**
     * Binds add-new, which opens the insert screen, and pick-existing, which opens the contact
     * picker; both close the popup afterwards.
     */
    private void bindAddButtons(View newContactView, View pickContactView, final String phone) {
        newContactView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                App.logConfig.logEvent(CallLogAdapter.this.context,
                        "calllog_child_add_new");
                // The popup closes even when no app takes the insert intent, since insertContact
                // catches that case.
                CallLogAdapter.this.insertContact(phone);
                if (CallLogAdapter.this.popWindow != null && CallLogAdapter.this.popWindow.isShowing()) {
                    CallLogAdapter.this.popWindow.dismiss();
                    CallLogAdapter.this.popWindow = null;
                }
            }
        });
        pickContactView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CallLogAdapter.this.pendingPhone = phone;
                App.logConfig.logEvent(CallLogAdapter.this.context,
                        "calllog_child_add_old");
                Intent intent = new Intent("android.intent.action.PICK");
                intent.setType("vnd.android.cursor.dir/contact");
                // The pick result returns to this activity under pickRequestCode, 222.
                CallLogAdapter.this.context.startActivityForResult(intent, CallLogAdapter.this.pickRequestCode);
                if (CallLogAdapter.this.popWindow != null && CallLogAdapter.this.popWindow.isShowing()) {
                    CallLogAdapter.this.popWindow.dismiss();
                    CallLogAdapter.this.popWindow = null;
                }
            }
        });
    }

    /**
     * Lets the owner close any open popup; a call with nothing showing does nothing.
     */
    public void dismissPopWindow() {
        if (this.popWindow != null && this.popWindow.isShowing()) {
            this.popWindow.dismiss();
            this.popWindow = null;
        }
    }

    /**
     * pendingPhone is set only after startActivity returns. When no app handles the intent, the
     * exception is logged and pendingPhone keeps its old value.
     */
    private void insertContact(String phoneNum) {
        try {
            Intent intent = new Intent("android.intent.action.INSERT");
            intent.setType("vnd.android.cursor.dir/contact");
            intent.putExtra("phone", phoneNum);
            this.context.startActivity(intent);
            this.pendingPhone = phoneNum;
        } catch (ActivityNotFoundException e) {
            AppLog.error(e.toString());
        }
    }

    /**
     * Caches a row's child views so that recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView callImage;
        LinearLayout layout;
        TextView nameView;
        TextView phoneView;
        TextView timeView;
        ImageView typeIcon;
    }
}
