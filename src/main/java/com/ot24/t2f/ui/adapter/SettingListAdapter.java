/*
 * Builds a three-row advanced settings list. Rows 0 and 1 are checkbox rows showing the AccountDb
 * 2G/3G flag and the show-number setting, each with red text and a warning icon in its flagged
 * state. Row 2 is a choice row showing the DTMF volume level loaded from DtmfCallEngine. Every
 * getView reads the current stored state, so a rebind shows the latest values. Checkbox rows
 * report through SettingToggleCallback and the choice row through SettingItemCallback, both
 * supplied by setCallbacks.
 */
package com.ot24.t2f.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ot24.t2f.R;

import net.ot24.et.App;
import net.ot24.et.logic.call.service.strategy.DtmfCallEngine;
import net.ot24.et.logic.db.AccountDb;
import net.ot24.et.utils.AppLog;
import net.ot24.et.utils.DeviceInfo;

public class SettingListAdapter extends BaseAdapter {
    public static int[] qualityLabels = new int[]{R.string.setting_highersetting_altrahigh, R.string.setting_highersetting_stardard};
    /**
     * Indexed by the volume value set in getView: 0 close, 1 small, 2 middle, 3 big.
     */
    public static int[] volumeLabels = new int[]{R.string.setting_highersetting_close, R.string.setting_highersetting_small, R.string.setting_highersetting_middle, R.string.setting_highersetting_big};
    /**
     * Index 0 is used when the 2G/3G flag is set, and 1 otherwise.
     */
    private int[] cellNetIds = new int[]{R.string.setting_highersetting_cellphone_net_nouse, R.string.setting_highersetting_cellphone_net_use};
    private Context context;
    int itemCount = 0;
    SettingItemCallback itemCallback;
    /**
     * Index 0 is used when the show-number setting is "0", and 1 otherwise.
     */
    private int[] numberIds = new int[]{R.string.setting_unshow_number, R.string.setting_show_number};
    SettingToggleCallback toggleCallback;
    /**
     * One title per row, so its order fixes rows 0 to 2 and its length sets the row count.
     */
    private int[] titleIds = new int[]{R.string.setting_highersetting_2G_3G, R.string.setting_highersetting_show_phone, R.string.setting_highersetting_volume};
    private int[] wifiIds = new int[]{R.string.setting_wifi_unuse_des, R.string.setting_wifi_use_des};

    public interface SettingItemCallback {
        /**
         * Receives the row's title view and its position.
         */
        void onItemClick(TextView textView, int i);
    }

    public interface SettingToggleCallback {
        /**
         * Receives the row position and the checked state the user asks for.
         */
        void onToggle(int i, boolean z);
    }

    class ViewHolder {
        TextView choice;
        LinearLayout choiceLayout;
        CheckBox checkBox;
        ImageView indicator;
        RelativeLayout layout;
        TextView text;
        TextView title;
        ImageView warnIcon;

        ViewHolder() {
        }
    }

    public SettingListAdapter(Context mContext) {
        this.context = mContext;
        // Three rows, one per entry in titleIds.
        this.itemCount = this.titleIds.length;
    }

    public int getCount() {
        return this.itemCount;
    }

    public Object getItem(int position) {
        // Rows carry no backing objects, so there is no item to return.
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        int volume;
        // A fresh row is inflated on every call and convertView is ignored, so each row's holder
        // lives only as long as the listeners that capture it.
        View view = View.inflate(this.context, R.layout.view_highersetting_item, null);
        final ViewHolder holder = new ViewHolder();
        holder.layout = (RelativeLayout) view.findViewById(R.id.higher_item_layout);
        holder.title = (TextView) view.findViewById(R.id.highersetting_item_title);
        holder.choice = (TextView) view.findViewById(R.id.highersetting_item_choic);
        holder.indicator = (ImageView) view.findViewById(R.id.highersetting_item_indicator);
        holder.warnIcon = (ImageView) view.findViewById(R.id.highersetting_item_warn_icon);
        holder.text = (TextView) view.findViewById(R.id.highersetting_item_text);
        holder.choiceLayout = (LinearLayout) view.findViewById(R.id.highersetting_item_choiclyt);
        holder.checkBox = (CheckBox) view.findViewById(R.id.highersetting_item_checkbox);
        holder.title.setText(this.context.getString(this.titleIds[position]));
        // The Vietnamese locale gets size 13 for the choice text, and any other locale gets 15.
        if (DeviceInfo.getLocale().equals("vi")) {
            holder.choice.setTextSize(13.0f);
        } else {
            holder.choice.setTextSize(15.0f);
        }
        // The choice layout is the default, and rows 0 and 1 swap to the checkbox.
        holder.checkBox.setVisibility(View.GONE);
        holder.choiceLayout.setVisibility(View.VISIBLE);
        if (position == 0) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.choiceLayout.setVisibility(View.GONE);
            boolean is2g3g = AccountDb.isCallSipOnlyDialog2G3G();
            AppLog.debug(new StringBuilder(",,, 2g3g = ").append(AccountDb.isCallSipOnlyDialog2G3G()).toString());
            // For example, flag true gives index 0, an unchecked box, red text and the warning
            // icon; flag false gives index 1, a checked box and grey text.
            int index = is2g3g ? 0 : 1;
            holder.checkBox.setChecked(!is2g3g);
            holder.text.setText(this.cellNetIds[index]);
            if (is2g3g) {
                holder.text.setTextColor(this.context.getResources().getColor(R.color.higher_des_red));
                holder.warnIcon.setVisibility(View.VISIBLE);
            } else {
                holder.text.setTextColor(this.context.getResources().getColor(R.color.higher_des_grey));
                holder.warnIcon.setVisibility(View.GONE);
            }
        } else if (position == 1) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.choiceLayout.setVisibility(View.GONE);
            // Only the exact string "0" hides the number; any other value counts as shown.
            boolean hide = AccountDb.getShowNum().equals("0");
            int index = hide ? 0 : 1;
            holder.checkBox.setChecked(!hide);
            holder.text.setText(this.numberIds[index]);
            if (hide) {
                holder.text.setTextColor(this.context.getResources().getColor(R.color.higher_des_red));
                holder.warnIcon.setVisibility(View.VISIBLE);
            } else {
                holder.text.setTextColor(this.context.getResources().getColor(R.color.higher_des_grey));
                holder.warnIcon.setVisibility(View.GONE);
            }
        } else if (position == 2) {
            // Maps the stored level to a volumeLabels index: CLOSE keeps 0, SMALL gives 1, MIDDLE
            // 2 and LARGE 3.
            DtmfCallEngine.ScaleLevel level = DtmfCallEngine.loadLevel(this.context);
            volume = 0;
            if (level == DtmfCallEngine.ScaleLevel.MIDDLE) {
                volume = 2;
                // These events fire each time row 2 is rendered, not only on user action.
                App.logConfig.logEvent(this.context, "call_setting_chid_volume_middle");
            } else if (level == DtmfCallEngine.ScaleLevel.SMALL) {
                volume = 1;
                App.logConfig.logEvent(this.context, "call_setting_chid_volume_small");
            } else if (level == DtmfCallEngine.ScaleLevel.LARGE) {
                volume = 3;
                App.logConfig.logEvent(this.context, "call_setting_chid_volume_big");
            } else if (level == DtmfCallEngine.ScaleLevel.CLOSE) {
                App.logConfig.logEvent(this.context, "call_setting_chid_volume_close");
            } else {
                volume = -1;
            }
            holder.choice.setText(this.context.getString(volumeLabels[volume]));
            holder.text.setText(R.string.setting_highersetting_control_text);
        }
        final int i = position;
        // Rows 0 and 1 are toggles and report through toggleCallback.
        if (position <= 1) {
            holder.layout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // A tap anywhere on the row asks for the opposite of the box's current state
                    // without changing the box itself; the callback decides what happens.
                    SettingListAdapter.this.toggleCallback.onToggle(i, !holder.checkBox.isChecked());
                }
            });
            // Attached after the setChecked call above, so setting the initial state does not fire
            // onToggle.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SettingListAdapter.this.toggleCallback.onToggle(i, isChecked);
                }
            });
        } else {
            holder.layout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Row 2 hands its title view to the item callback.
                    SettingListAdapter.this.itemCallback.onItemClick(holder.title, i);
                }
            });
            // Row 2 never shows the warning icon.
            holder.warnIcon.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Must run before any row is clicked, because the listeners call both fields without a null
     * check.
     */
    public void setCallbacks(SettingItemCallback itemCallback, SettingToggleCallback toggleCallback) {
        this.itemCallback = itemCallback;
        this.toggleCallback = toggleCallback;
    }
}
