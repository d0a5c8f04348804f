package com.ot24.t2flib.d;

import android.content.Context;
import android.content.Intent;

import com.ot24.t2flib.R;
import com.ot24.t2flib.ui.login.RegisterActivity;
import com.ot24.t2flib.ui.setting.SettingActivity;
import com.ot24.t2flib.ui.setting.WebActivity;
import com.ot24.t2flib.ui.user.T2FAccountChargeActivity;

import net.ot24.et.utils.StringUtils;
import net.ot24.et.App;
import net.ot24.et.logic.db.AccountDb;
import net.ot24.et.ui.base.EtIntent;
import net.ot24.et.utils.AppLog;
import net.ot24.et.utils.DeviceInfo;

public class JumpHandler {
	public static boolean handleJump(String surl, Context ctx) {
		if (StringUtils.isNotEmpty(surl)) {
			// Any non-empty string starting with "EJump" is consumed and returns true, even when
			// the exact link is unknown.
			if (surl.indexOf("EJump") == 0) {
				if ("EJump://activity.prefer".equals(surl)) {
					Intent intent = new EtIntent(ctx, WebActivity.class);
					intent.putExtra(
							"title",
							ctx.getString(R.string.charge_new_privilege));
					// The web screen takes its title from a string resource and its URL from the
					// account store.
					intent.putExtra("url", AccountDb.getPrefUrl());
					ctx.startActivity(intent);
				} else if ("EJump://activity.pay".equals(surl)) {
					ctx.startActivity(new EtIntent(ctx, T2FAccountChargeActivity.class));
				} else if ("EJump://activity.persional".equals(surl)) {
					ctx.startActivity(new EtIntent(ctx, SettingActivity.class));
				} else if ("EJump://activity.task".equals(surl)) {
					Intent intent;
					intent = new EtIntent(ctx, App.AppUtils.getMainActivityClass());
					intent.putExtra("what", "activity.task");
					ctx.startActivity(intent);
				} else if ("EJump://activity.registed".equals(surl)) {
					ctx.startActivity(new EtIntent(ctx, RegisterActivity.class));
				} else if ("EJump://activity.dial".equals(surl)) {
					Intent intent = new EtIntent(
							ctx, App.AppUtils.getMainActivityClass());
					// FLAG_ACTIVITY_CLEAR_TOP finishes activities above an existing main activity
					// in the task instead of stacking a new one.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					ctx.startActivity(intent);
				} else {
					AppLog.toast(DeviceInfo.getAppContext(), "参数错误");
				}
				return true;
			}
		}
		return false;
	}
}
