/*
 * Content observer that, on any contact change, re-initialises the shared contact service with the
 * activity's context and then notifies that service's listeners; callbacks arrive on the handler
 * passed in.
 */
package com.ot24.t2f.ui;

import android.database.ContentObserver;
import android.os.Handler;

import net.ot24.et.App;
import net.ot24.et.utils.AppLog;

/**
 * 通讯录变化观察者
 * */
class ContactChangeObserver extends ContentObserver {
	final MainActivity activity;
	/**
	 * 创建观察者对象
	 */
	ContactChangeObserver(MainActivity mainActivity, Handler handler) {
		super(handler);
		activity = mainActivity;
	}

	@Override
	public void onChange(boolean selfChange) {
		AppLog.log("contactIsChange  " + MainActivity.contactChanged);
		App.contactService.init(activity.self);
		App.contactService.notifyListener();
		super.onChange(selfChange);

	}

}
