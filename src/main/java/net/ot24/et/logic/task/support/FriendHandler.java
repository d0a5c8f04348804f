package net.ot24.et.logic.task.support;

import android.content.Context;

import net.ot24.et.logic.entity.User;

import org.json.JSONObject;

/**
 * The request and response ctx "friend" section (contact sync). Nothing in the app builds friend
 * data, so no "friend" entry is added to a request and a received section changes nothing.
 */
public class FriendHandler {

	public static void appendFriend(User user, JSONObject out) {
	}

	public static void handleFriend(User user, Context context, JSONObject friend) {
	}
}
