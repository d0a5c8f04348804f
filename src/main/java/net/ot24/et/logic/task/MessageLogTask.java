/*
 * Requests the log for one message under the "message/log" path and turns the reply's "content"
 * array into Msg objects for the listener. buildExtraParams sends the method name and a "param"
 * object holding the msgid of the Msg given to the constructor. parseResponse runs parseMessages
 * first, then casts the listener to MessageLogCallback, so whatever listener is set must implement
 * that interface. Entries are kept or dropped by their body and have their sender adjusted against
 * the user stored in the database.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.logic.entity.Msg;
import net.ot24.et.logic.entity.User;
import net.ot24.et.task.NetTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取消息任务
 * 
 */
public class MessageLogTask extends BaseTask {

	/**
	 * Filled only by parseMessages and never cleared, so running this task instance twice adds the
	 * second batch after the first.
	 */
	List<Msg> messages = new ArrayList<Msg>();

	private Msg msg;

	public MessageLogTask(Context context, Msg msg, boolean isRetry) {
		super(context, "message/log", isRetry);
		this.msg = msg;
		setCancelable(false);
	}

	@Override
	public void buildExtraParams(JSONObject params) throws JSONException {
		// 任务方法
		params.put("method", "message.log");
		// 任务实体对象
		JSONObject p = new JSONObject();
		p.put("msgid", msg.getMsgid());
		params.put("param", p);
	}

	@Override
	public void parseResponse(JSONObject result) throws JSONException {
		parseMessages(result);
		((MessageLogCallback) listener).onMessagesLoaded(messages);
	}

	/**
	 * Every entry must carry the keys i, t, h, b, w, e and r, or getString throws JSONException
	 * before anything from this reply reaches messages. The keys "from" and "to" are optional and
	 * default to "".
	 */
	void parseMessages(JSONObject result) throws JSONException {
		JSONArray content = result.getJSONArray("content");
		List<Msg> list = new ArrayList<Msg>();
		if (content != null && content.length() > 0) {
			for (int i = 0; i < content.length(); i++) {
				JSONObject cont = (JSONObject) content.get(i);
				String id = cont.getString("i");
				String title = cont.getString("t");
				String head = cont.getString("h");
				String body = cont.getString("b");
				String time = cont.getString("w");
				String e = cont.getString("e");
				String r = cont.getString("r");
				String from = "";
				if (cont.has("from")) {
					from = cont.getString("from");
				}
				String to = "";
				if (cont.has("to")) {
					to = cont.getString("to");
				}
				Msg m = new Msg(id, head, body, title, time, e, r, from, to);
				list.add(m);
			}
		}
		// A from equal to the stored user's uid stays that uid, any other value (including "")
		// becomes null, and a null from is set to the uid; e.g. with uid "100", from "200" becomes
		// null.
		User entityUser = User.getFromDB();
		for (int i = 0; i < list.size(); i++) {
			Msg temp = list.get(i);
			if (temp.getFrom() != null) {
				if (!temp.getFrom().equals(entityUser.getUid())) {
					temp.setFrom(null);
				} else {
					temp.setFrom(entityUser.getUid());
				}
			} else {
				temp.setFrom(entityUser.getUid());
			}
			// Messages whose body is null or only whitespace are dropped, so a body of "  " is
			// skipped.
			if (temp.getBody() != null && temp.getBody().trim().length() > 0) {
				messages.add(temp);
			}
		}
	}

	public interface MessageLogCallback extends NetTask.TaskListener {
		void onMessagesLoaded(List<Msg> msgs);
	}
}
