/*
 * Shows one advanced-setting sub page as a radio list. The caller's "position" extra picks the
 * option set: 1 gives four options, 2 gives two, and any other value gives zero rows. A radio
 * click reaches onOptionSelected through HigherSubRadioListener, which saves the choice through
 * DtmfCallEngine and redraws the list.
 */
package com.ot24.t2flib.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ot24.t2flib.R;
import com.ot24.t2flib.ui.adapter.HigherSubAdapter;

import net.ot24.et.logic.call.service.strategy.DtmfCallEngine;
import net.ot24.et.logic.db.AccountDb;
import net.ot24.et.ui.base.BaseActivity;

public class HigherSubActivity extends BaseActivity {

	String storedValue = AccountDb.getShowNum();
	int position;
	String subTitle;
	HigherSubAdapter adapter;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_highersetting_sub);

		// The arguments must be read first: the title bar shows subTitle, and initAdapter needs
		// position.
		readArguments();

		initViews();		

		initAdapter();
	}

	private void readArguments()
	{
		Intent intent = getIntent();

		position = intent.getExtras().getInt("position");
		subTitle = intent.getExtras().getString("subTitle");
		// Colons are removed from the row label, so "Level:" becomes "Level".
		subTitle = subTitle.replace(":", "");
	}

	private void initViews() {

		initTitleBar();

		listView = (ListView) findViewById(R.id.highersetting_list_sub_setting);
	}

	private void initTitleBar() {

		TextView title = (TextView) findViewById(R.id.view_title_title);
		title.setText(subTitle);

		TextView tv = (TextView) findViewById(R.id.view_title_left);
		tv.setVisibility(View.GONE);
		View ico = findViewById(R.id.view_title_left_icon);
		ico.setVisibility(View.VISIBLE);

		tv = (TextView) findViewById(R.id.view_title_right);
		tv.setVisibility(View.GONE);

		ico.setOnClickListener(new HigherSubBackListener(this));
	}

	private void initAdapter() {
		
		int count = getOptionCount();
		adapter = new HigherSubAdapter(this, position, count);

		adapter.setSelectListener(new HigherSubRadioListener(this));
		
		listView.setAdapter(adapter);
	}
	
	/**
	 * Gives the number of radio options for each position; positions without a case get 0.
	 */
	private int getOptionCount()
	{
		int count = 0;
		switch (position)
		{
			case 1:
				count = 4;
				break;
			case 2:
				count = 2;
				break;
				
		}
		return count;
	}
	
	/**
	 * For position 1, options 0 to 3 map to CLOSE, SMALL, MIDDLE and LARGE. Any out-of-range
	 * option returns without saving or redrawing.
	 */
	final void onOptionSelected(int option)
	{
		if (position == 1)
		{
			DtmfCallEngine.ScaleLevel level = DtmfCallEngine.ScaleLevel.CLOSE;
			
			if (option == 0)
				level = DtmfCallEngine.ScaleLevel.CLOSE;
			else if (option == 1)
				level = DtmfCallEngine.ScaleLevel.SMALL;
			else if (option == 2)
				level = DtmfCallEngine.ScaleLevel.MIDDLE;
			else if (option == 3)
				level = DtmfCallEngine.ScaleLevel.LARGE;
			else
				return;
			DtmfCallEngine.saveLevel(self, level);
		}
		else if (position == 2)
		{
			// the first option stores 1, the second stores 0
			int value = 1;
			if (option == 0)
				value = 1;
			else if (option == 1)
				value = 0;
			else
				return;
			DtmfCallEngine.saveLevelRaw(self, value);
		}

		// Also runs for positions other than 1 and 2, redrawing without saving anything.
		adapter.notifyDataSetChanged();
	}
}
