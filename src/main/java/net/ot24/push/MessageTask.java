/*
 * Carries one topic and payload so that, once posted, it runs PayloadHandler.handlePayload and
 * logs any exception as an IdleState error.
 */
package net.ot24.push;

/*
 * 在状态机线程里处理推送消息
 *
 */
class MessageTask implements Runnable {
	
	final PushFsm.IdleState handler;
	final String topic;
	final byte[] payload;
	
	MessageTask(PushFsm.IdleState handler, String topic, byte[] payload) {
		this.handler = handler;
		this.topic = topic;
		this.payload = payload;
	}
	
	public void run() {
		try {
			PayloadHandler.handlePayload(this.handler.outer.appContext, topic, payload);
		} catch (Exception ex) {
			this.handler.outer.logError("IdleState", "PushHandler:" + ex);
		}		
	}
}
