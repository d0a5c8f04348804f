/*
 * Builds a fixed two-row advanced-settings list. Row 0 is a checkbox driven by the 2G/3G flag in
 * AccountDb, and row 1 shows the saved DTMF volume level as a text label. The adapter never writes
 * settings itself: it only forwards taps to the OnSettingClickListener and OnSettingChangeListener
 * registered through setListeners. Those fields are read without a null check, so setListeners
 * must be called before any row is tapped.
 */
package com.ot24.t2flib.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ot24.t2flib.R;

import net.ot24.et.logic.call.service.strategy.DtmfCallEngine;
import net.ot24.et.logic.call.service.strategy.DtmfCallEngine.ScaleLevel;
import net.ot24.et.logic.db.AccountDb;
import net.ot24.et.utils.AppLog;
import net.ot24.et.utils.DeviceInfo;

public class HigherSettingAdapter extends BaseAdapter {
	
	private Context context = null;
	
	/**
	 * Indexed by the volume level computed in getView: 0 close, 1 small, 2 middle, 3 big.
	 * HigherSubAdapter keeps its own copy in the same order.
	 */
	public static int[] volumeLabels = new int[] {
		R.string.setting_highersetting_close,
		R.string.setting_highersetting_small,
		R.string.setting_highersetting_middle,
		R.string.setting_highersetting_big
	};
	
	public static int[] qualityLabels = new int[] {
		R.string.setting_highersetting_altrahigh,
		R.string.setting_highersetting_stardard
	};

	/**
	 * Its length fixes the row count, and position indexes it for each row's title.
	 */
	private int[] titles = new int[] { 
		R.string.setting_highersetting_2G_3G,
		R.string.setting_highersetting_volume
	};
	
	/**
	 * Index 0 is shown when the 2G/3G flag is set, and index 1 when it is clear.
	 */
	private int[] descriptions = new int[] {
		R.string.setting_highersetting_cellphone_net_nouse,
		R.string.setting_highersetting_cellphone_net_use
	};
	
	@SuppressWarnings("unused")
	private int[] wifiDescriptions = new int[] {
		R.string.setting_wifi_unuse_des,
		R.string.setting_wifi_use_des
	};
	
	int count = 0;
	public HigherSettingAdapter(Context context) {
		this.context = context;
		count = titles.length;
	}
	
	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// convertView is not reused; every call inflates a fresh row and builds a new holder, so
		// no state carries over between positions.
		View v = View.inflate(context, R.layout.view_highersetting_item, null);
		HigherSettingViewHolder holder = new HigherSettingViewHolder();
		holder.itemLayout = (RelativeLayout) v.findViewById(R.id.higher_item_layout);
		holder.title = (TextView) v.findViewById(R.id.highersetting_item_title);
		holder.choice = (TextView) v.findViewById(R.id.highersetting_item_choic);
		holder.indicator = (ImageView) v.findViewById(R.id.highersetting_item_indicator);
		holder.warnIcon = (ImageView) v.findViewById(R.id.highersetting_item_warn_icon);
		holder.text = (TextView) v.findViewById(R.id.highersetting_item_text);
		holder.choiceLayout = (LinearLayout) v.findViewById(R.id.highersetting_item_choiclyt);
		holder.checkBox = (CheckBox) v.findViewById(R.id.highersetting_item_checkbox);
		holder.title.setText(context.getString(titles[position]));
		 // A "vi" locale gets 13sp choice text instead of 15sp.
		 if (DeviceInfo.getLocale().equals("vi")) {
			  holder.choice.setTextSize(13);
		 } else {
			 holder.choice.setTextSize(15);
		 }
		// Default layout for a choice row; the position 0 branch below switches to the checkbox
		// layout.
		holder.checkBox.setVisibility(View.GONE);
		holder.choiceLayout.setVisibility(View.VISIBLE);
		
		if (position == 0) {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.choiceLayout.setVisibility(View.GONE);
			// The checkbox shows the inverse of the stored flag. Example: flag true gives an
			// unchecked box, description 0, red text and a visible warning icon. Flag false gives
			// a checked box, description 1, grey text and no icon.
			boolean is2g3g = AccountDb.isCallSipOnlyDialog2G3G();
			AppLog.log(",,, 2g3g = " + AccountDb.isCallSipOnlyDialog2G3G());
			int d = is2g3g ? 0 : 1;
			holder.checkBox.setChecked(is2g3g ? false : true);
			
			holder.text.setText(descriptions[d]);
			if (!is2g3g) {
				holder.text.setTextColor(context.getResources().getColor(R.color.higher_des_grey));
				holder.warnIcon.setVisibility(View.GONE);
			} else {
				holder.text.setTextColor(context.getResources().getColor(R.color.higher_des_red));
				holder.warnIcon.setVisibility(View.VISIBLE);
			}
		} else if (position == 1) {
			// Maps the saved ScaleLevel to an index into volumeLabels; the same mapping is
			// repeated in HigherSubAdapter mode 1.
			int level = -1;
			ScaleLevel l = DtmfCallEngine.loadLevel(context);
			
			if (l == ScaleLevel.MIDDLE) {
				level = 2;
			} else if (l == ScaleLevel.SMALL) {
				level = 1;
			} else if (l == ScaleLevel.LARGE) {
				level = 3;
			} else if (l == ScaleLevel.CLOSE) {
				level = 0;
			}
			holder.choice.setText(context.getString(volumeLabels[level]));
			holder.text.setText(R.string.setting_highersetting_control_text);
		} 
		// For row 0, tapping the whole row reports the opposite of the box's current state, and
		// the checkbox itself reports its new state. Neither path changes the stored flag; the
		// change listener decides what to persist.
		if (position == 0) {
			holder.itemLayout.setOnClickListener(new HigherSettingItemClickListener(this, position, holder));
			holder.checkBox.setOnCheckedChangeListener(new HigherSettingCheckedListener(this, position));
		} else {
			holder.itemLayout.setOnClickListener(new HigherSettingSelectListener(this, holder, position));
			// Only row 0 can show the warning icon, so it is forced hidden on every other row.
			holder.warnIcon.setVisibility(View.GONE);
		}
		return v;
	}


	/**
	 * Must be called before rows are tapped; the listener classes dereference both fields
	 * directly.
	 */
	public void setListeners(OnSettingClickListener clickListener, OnSettingChangeListener changeListener) {
		this.clickListener = clickListener;
		this.changeListener = changeListener;
	}
	
	OnSettingClickListener clickListener;
	OnSettingChangeListener changeListener;
	
	/**
	 * Receives the row's title view and position when a choice row (any position other than 0) is
	 * tapped.
	 */
	public interface OnSettingClickListener {
		public void onSettingClick(TextView titleObj, int position);
	}
	
	/**
	 * Receives the row position and the checked state the user asked for on the checkbox row.
	 */
	public interface OnSettingChangeListener {
		public void onSettingChanged(int position,boolean isChecked);
	}
	
	class HigherSettingViewHolder {
		RelativeLayout itemLayout;
		TextView title;
		
		TextView choice;
		
		ImageView indicator;
		
		ImageView warnIcon;
		
		TextView text;
		
		LinearLayout choiceLayout;
		
		CheckBox checkBox;
	}
}
