/*
 * Loads the current account's details with method "user.get". The reply's balance, point and sum,
 * the optional unit, package minutes and amount, and the fields of the "vip" object are copied
 * onto the inherited user object. That object is then written with App.db.update, and onUserLoaded
 * is called last. balance, point, sum and the vip object are required, and vip is read only after
 * the first setters have run, so a missing vip leaves the user changed in memory but neither saved
 * nor reported.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.App;
import net.ot24.et.task.NetTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserGetTask extends BaseTask {

	public UserGetTask(Context context, boolean isRetry) {
		super(context, "user/get", isRetry);
	}

	@Override
	public void buildExtraParams(JSONObject params) throws JSONException {
		params.put("method", "user.get");
		// With org.json, putting a null value removes the key, so the request carries no "param"
		// entry at all.
		params.put("param", null);
	}

	@Override
	public void parseResponse(JSONObject result) throws JSONException {
		String balance = result.getString("balance");
		String point = result.getString("point");
		String sum = result.getString("sum");

		if (result.has("unit")) {
			String unit = result.getString("unit");
			user.setAmountunit(unit);
		}

		if (result.has("pacageminute")) {
			String minute = result.getString("pacageminute");
			user.setPackageminute(minute);
		}

		user.setBalance(balance);
		user.setPoint(point);
		user.setPackageSum(sum);

		if (result.has("amount")) {
			String amount = result.getString("amount");
			user.setAmount(amount);
		}

		JSONObject object = result.getJSONObject("vip");
		String grade = object.getString("grade");
		String viplimit = object.getString("viplimit");

		String limitmsg = "";
		if (object.has("limitmsg")) {
			limitmsg = object.getString("limitmsg");
		}

		// Each vip number is followed by ";", so ["10","20"] becomes "10;20;", and an empty array
		// gives "".
		JSONArray vipnum = object.getJSONArray("vipnum");
		String[] vipnums = new String[vipnum.length()];
		String vip = "";
		for (int i = 0; i < vipnum.length(); i++) {
			vipnums[i] = vipnum.getString(i);
			vip += vipnums[i] + ";";
		}

		user.setVip(grade);
		user.setViplimit(viplimit);
		user.setLimitmsg(limitmsg);
		user.setVipnum(vip);

		// 更新
		App.db.update(user);

		((UserGetCallback) listener).onUserLoaded();
	}

	public interface UserGetCallback extends NetTask.TaskListener {

		void onUserLoaded();
	}
}
