/*
 * SIP account settings held in public fields, written to the default SharedPreferences by save and
 * read back by load. isValid checks the fields that VoipManager.startSession requires, and
 * isChanged compares the fields against another profile.
 */
package net.ot24.voip;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import net.ot24.et.utils.StringUtils;

public class VoipProfile
{
	public String host;
	public String hostIp;
	public int port;
	public String account;
	public String password;
	public int bindPort;

	@Override
	public String toString()
	{
		return "VoipProfile [host=" + host + ", hostIP=" + hostIp + ", port=" + port + ", account="
				+ account + ", pwd=" + password + ", bind=" + bindPort + "]";
	}

	public void save(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = prefs.edit();

		ed.putString("ot24_voip_host", this.host);
		ed.putInt("ot24_voip_port", this.port);
		ed.putString("ot24_voip_account", this.account);
		ed.putString("ot24_voip_pwd", this.password);
		ed.putInt("ot24_voip_bind", this.bindPort);

		// commit writes synchronously and reports failure, which is turned into an exception.
		if (!ed.commit())
			throw new RuntimeException("VoipProfile:save fail");
	}

	public void load(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		// hostIp is neither saved nor loaded. With nothing stored, host, account and password are
		// empty and port is 0, so isValid fails; bindPort defaults to 5060.
		this.host = prefs.getString("ot24_voip_host", "");
		this.port = prefs.getInt("ot24_voip_port", 0);
		this.account = prefs.getString("ot24_voip_account", "");
		this.password = prefs.getString("ot24_voip_pwd", "");
		this.bindPort = prefs.getInt("ot24_voip_bind", 5060);
	}

	public boolean isValid()
	{
		return !StringUtils.isEmpty(host) && !StringUtils.isEmpty(account) && !StringUtils.isEmpty(password) && port > 0 && bindPort > 0;
	}

	public boolean isChanged(VoipProfile profile)
	{
		// Only host, account, password and port count; a null profile is always a change, while
		// differences in hostIp or bindPort are not.
		if (null == profile || !StringUtils.isEqual(host, profile.host)
				|| !StringUtils.isEqual(account, profile.account)
				|| !StringUtils.isEqual(password, profile.password) || port != profile.port)
			return true;
		
		return false;
	}
}
