/*
 * Shows the options of one advanced setting as radio rows. Mode 1 lists the four volume levels and
 * mode 2 lists the two quality options. The checked radio is recomputed from the DTMF engine's
 * saved state on every bind. Taps on the radio or anywhere on the row both reach the
 * OnRadioClickListener with the radio and position. The caller supplies the row count, which must
 * not exceed the option array for the mode, since position indexes that array.
 */
package com.ot24.t2flib.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ot24.t2flib.R;

import net.ot24.et.logic.call.service.strategy.DtmfCallEngine;
import net.ot24.et.logic.call.service.strategy.DtmfCallEngine.ScaleLevel;

public class HigherSubAdapter extends BaseAdapter {
	
	public static int[] wifiOptions = new int[] {
		R.string.setting_highersetting_3gwifi_ctrl,
		R.string.setting_highersetting_wifi_ctrl,
		R.string.setting_highersetting_disuse
	};
	
	public static int[] volumeOptions = new int[] {
		R.string.setting_highersetting_close,
		R.string.setting_highersetting_small,
		R.string.setting_highersetting_middle,
		R.string.setting_highersetting_big
	};
	
	public static int[] qualityOptions = new int[] {
		R.string.setting_highersetting_altrahigh,
		R.string.setting_highersetting_stardard
	};

	private Context context = null;
	
	int count = 0;
	/**
	 * Any other mode leaves both the title and the radio as inflated.
	 */
	int mode = 0; //mode 1=volume 2=quality
	
	public HigherSubAdapter(Context context, int mode, int count) {
		this.context = context;
		this.mode = mode;
		this.count = count;
	}
	
	class SubItemViewHolder {
		TextView title;
		RadioButton radio;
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
		// Each call inflates a new row; convertView is ignored.
		View v = View.inflate(context, R.layout.activity_higher_sub_item, null);
		SubItemViewHolder holder = new SubItemViewHolder();
		holder.title = (TextView) v.findViewById(R.id.higher_sub_item_text);
		holder.radio = (RadioButton) v.findViewById(R.id.higher_sub_item_radio);

		if (mode == 1) {
			// Same level-to-index mapping as HigherSettingAdapter, so position 2 is "middle" in
			// both lists.
			int realPosition = -1;
			ScaleLevel l = DtmfCallEngine.loadLevel(context);
			
			if (l == ScaleLevel.MIDDLE) {
				realPosition = 2;
			} else if (l == ScaleLevel.SMALL) {
				realPosition = 1;
			} else if (l == ScaleLevel.LARGE) {
				realPosition = 3;
			} else if (l == ScaleLevel.CLOSE) {
				realPosition = 0;
			}
			if (realPosition == position) {
				holder.radio.setChecked(true);
			} else {
				holder.radio.setChecked(false);
			}
			holder.title.setText(volumeOptions[position]);
		} else if (mode == 2) {
			// The quality index is the saved level reversed: saved level 1 checks position 0 (the
			// first quality option), and saved level 0 checks position 1.
			if ((1 - DtmfCallEngine.getSavedLevel(context)) == position) {
				holder.radio.setChecked(true);
			} else {
				holder.radio.setChecked(false);
			}
			holder.title.setText(qualityOptions[position]);
		}
		// Radio and row share one callback. Because the rows are disabled, ListView item clicks
		// are not used, and selection flows only through these listeners.
		holder.radio.setOnClickListener(new HigherSubRadioClickListener(this, holder, position));
		v.setOnClickListener(new HigherSubRowClickListener(this, holder, position));
		return v;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	/**
	 * Must be set before any tap, because both click listeners call it without a null check.
	 */
	OnRadioClickListener selectListener;
	
	public void setSelectListener(OnRadioClickListener selectListener) {
		this.selectListener = selectListener;
	}
	
	public interface OnRadioClickListener {
		public void onRadioClick(RadioButton radio, int position);
	}
}
