/*
 * Country list click handler that sends the chosen country back to the calling screen and then
 * closes the CountryAreaActivity.
 */
package com.ot24.t2flib.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ot24.t2flib.d.CountryCodeLookup;

import net.ot24.et.utils.AppLog;

class CountryItemClickListener implements AdapterView.OnItemClickListener {

	final CountryAreaActivity activity;
	
	CountryItemClickListener(CountryAreaActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked position must index the list CountryCodeLookup returns, in the same order the list
		// view shows it.
		final String dialCode = CountryCodeLookup.getCountryInfos(activity.self).get(position).showNumber;
		String country = CountryCodeLookup.getCountryInfos(activity.self).get(position).country;
		final int flagImageId = CountryCodeLookup.getCountryInfos(activity.self).get(position).flagImageId;
		
		AppLog.log("onItemClick == "+dialCode+"---"+position);
	
		// The extras are "country" for the country name, "code" for the showNumber dial string and
		// "countryImg" for the flag image id. setResult with RESULT_OK is called before finish so
		// that the caller receives them.
		Intent i = new Intent();
		i.putExtra("country", country);
		i.putExtra("code", dialCode);
		i.putExtra("countryImg", flagImageId);
		activity.setResult(Activity.RESULT_OK, i);
		activity.hideKeyboard();
		activity.finish();
	}

}
