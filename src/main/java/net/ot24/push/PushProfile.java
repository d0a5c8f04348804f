/*
 * Holds the push connection settings as a Serializable value that PushLauncher puts into the start
 * intent, and stores them in the default SharedPreferences under the k* keys. load and save cover
 * only the five strings host, user, pwd, token and topic, and differsFrom compares the same five
 * through StringUtils.isEqual. The topics array is neither saved nor compared, and it stays null
 * until updateTopics copies topic into it.
 */
package net.ot24.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.Serializable;

import net.ot24.et.utils.StringUtils;

public final class PushProfile implements Serializable{
	String host = "";
	String user = "";
	String pwd = "";
	String token = "";
	String topic = "";
	/**
	 * Null until updateTopics runs; load does not set it.
	 */
	String[] topics = null;
	
	public PushProfile() {
		
	}
	
	public void load(Context ctxt) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctxt);
		host = sp.getString(kHost, "");
		user = sp.getString(kUser, "");
		pwd = sp.getString(kPwd, "");
		token = sp.getString(kToken, "");
		topic = sp.getString(kTopic, "");
	}
	
	public void save(Context ctxt) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctxt);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(kHost, host);
		editor.putString(kUser, user);
		editor.putString(kPwd, pwd);
		editor.putString(kToken, token);
		editor.putString(kTopic, topic);
		// commit writes synchronously, so a load that follows sees these values.
		editor.commit();
	}
	
	/**
	 * Returns true when any of the five fields differs.
	 */
	public boolean differsFrom(PushProfile p) {
		return 	!StringUtils.isEqual(host, p.host) ||
				!StringUtils.isEqual(user, p.user) ||
				!StringUtils.isEqual(pwd, p.pwd) ||
				!StringUtils.isEqual(token, p.token) ||
				!StringUtils.isEqual(topic, p.topic);
	}
	
	public String getHost() {
		return host;
	}
	
	public String getUser() {
		return user;
	}
	
	public String getPwd() {
		return pwd;
	}
	
	public String getToken() {
		return token;
	}
	
	public String getTopic() {
		return topic;
	}
	
	/**
	 * Builds a new one-element array on each call, unlike getTopics, which returns null until
	 * updateTopics has run.
	 */
	public String[] toTopicArray() {
		return new String[]{topic};
	}
	
	public void updateTopics() {
		topics = new String[]{topic};
	}
	
	public String[] getTopics() {
		return topics;
	}
	
	static final String kHost = "_push_host";
	static final String kUser = "_push_user";
	static final String kPwd = "_push_pwd";
	static final String kToken = "_push_token";
	static final String kTopic = "_push_topic";
}
