/*
 * Marks a list of messages as read. The ids of the given Msg objects go to "message/asread" as a
 * JSON array under msgid. Any reply triggers onMessagesRead without the body being read. Error
 * toasts and the no-network view are turned off.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import java.util.List;

import net.ot24.et.logic.entity.Msg;
import net.ot24.et.task.NetTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageReadRequest extends BaseTask {

	List<Msg> messages;

	public MessageReadRequest(Context context, List<Msg> msgs) {
		super(context, "message/asread", false);
		messages = msgs;
		setShowErrorToast(false);
		setShowNoNetworkView(false);
	}

	@Override
	public void buildExtraParams(JSONObject p) throws JSONException {
		p.put("method", "message.asread");
		JSONObject param = new JSONObject();
		JSONArray msgArr = new JSONArray();
		// Ids keep list order; an empty list sends an empty array.
		for (Msg m : messages) {
			msgArr.put(m.getMsgid());
		}
		param.put("msgid", msgArr);
		p.put("param", param);
	}

	@Override
	public void parseResponse(JSONObject response) {
		((MessageReadListener) listener).onMessagesRead();
	}

	public interface MessageReadListener extends NetTask.TaskListener {
		void onMessagesRead();
	}

}
