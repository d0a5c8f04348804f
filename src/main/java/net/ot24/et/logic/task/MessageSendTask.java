/*
 * Sends one message under "message/send". buildExtraParams copies from, to, title and msg from the
 * MsgSend given to the constructor into the "param" object. parseResponse reads nothing from the
 * reply and only calls onSent on the listener, which must implement MessageSendCallback.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.logic.entity.MsgSend;
import net.ot24.et.task.NetTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息发送的任务
 * 
 * 
 */
public class MessageSendTask extends BaseTask {

	private MsgSend ms;

	public MessageSendTask(Context context, MsgSend ms, boolean isRetry) {
		super(context, "message/send", isRetry);
		this.ms = ms;
		setCancelable(false);
	}

	@Override
	public void buildExtraParams(JSONObject params) throws JSONException {
		params.put("method", "message.send");

		JSONObject p = new JSONObject();
		p.put("from", ms.getFrom());
		p.put("to", ms.getTo());
		p.put("title", ms.getTitle());
		p.put("msg", ms.getMsg());

		params.put("param", p);
	}

	@Override
	public void parseResponse(JSONObject result) {
		((MessageSendCallback) listener).onSent();
	}

	public interface MessageSendCallback extends NetTask.TaskListener {
		void onSent();
	}

}
