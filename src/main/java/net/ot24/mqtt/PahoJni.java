/*
 * Java side of a native publish/subscribe client, whose library is loaded and checked once when
 * the class initializes. Each command method calls a native function that returns an int status,
 * treats 0 as success and throws an Exception carrying any other code. The public connectionLost,
 * messageArrived and deliveryComplete methods pass events to a Listener while holding mLock.
 * Arriving messages go through a queue first, so any that come while no listener is set are
 * delivered, in order, once setListener supplies one.
 */
package net.ot24.mqtt;

import java.util.concurrent.ConcurrentLinkedQueue;

import net.ot24.push.Logger;

public class PahoJni {
	/**
	 * A topic and payload pair held in mQueueMsg until a listener can take it.
	 */
	static class PushMessage {
		String topic;
		byte[] payload;		
		public PushMessage(String topic, byte[] payload) {
			this.topic = topic;
			this.payload = payload;
		}
	}
	
	public interface Listener {
		public void connectionLost(final String cause);
		public void messageArrived(final String topic, final byte[] payload);
		public void deliveryComplete(final int msgId);
	}
	
	/**
	 * FIFO of messages that arrived while mListener was null; it is only written and drained while
	 * mLock is held.
	 */
	ConcurrentLinkedQueue<PushMessage> mQueueMsg = new ConcurrentLinkedQueue<PushMessage>();
	final Object mLock = new Object();
	Listener mListener = null;
	static {
		try{
			System.loadLibrary("ot24_paho");
			load();
		}catch(Exception e){
			throw new RuntimeException(e);
		}		
	}
	
	static void load() {
		int res = PahoJni.loadNative(0);
		if (res != 0)
			throw new IllegalStateException("PahoJni: loadNative return " + res);
	}
	
	static native int loadNative(int callermode);
	
	/**
	 * A non-null listener immediately receives the messages queued while none was set. With null,
	 * later messages pile up and connection-lost and delivery events are dropped. The callbacks
	 * take the same lock, so none reaches the old listener after this returns.
	 */
	public void setListener(final Listener lis) {
		synchronized(mLock) {
			mListener = lis;
			notifyListener();
		}
	}
	
	/**
	 * Callers hold mLock. With no listener it returns and leaves the queue intact; otherwise it
	 * polls FIFO until the queue is empty.
	 */
	void notifyListener() {
		if (mListener == null)
			return;
		
		while (!mQueueMsg.isEmpty()) {
			final PushMessage pm = mQueueMsg.poll();
			if (pm == null)
				return;
			mListener.messageArrived(pm.topic, pm.payload);
		}
	}
	
	public void init(String url, String clientId) throws Exception {
		int res = initNative(url, clientId);
		if (res != 0)
			throw new Exception("initNative fail:" + res);
	}
	
	public void close() {
		closeNative();
	}
	
	public void connect(String username, String password, int keepalive, int qos) throws Exception {
		int res = connectNative(username, password, keepalive, qos);
		if (res != 0)
			throw new Exception("connectNative fail:" + res);
	}
	
	public void disconnect() throws Exception {
		int res = disconnectNative();
		if (res != 0)
			throw new Exception("disconnectNative fail:" + res);
	}
	
	public boolean isConnected() {
		return isConnectedNative() != 0;
	}
	
	/**
	 * Not queued: with no listener, the loss notice is dropped.
	 */
	public int connectionLost(String cause) {
		synchronized(mLock) {
			if (mListener != null)
				mListener.connectionLost(cause);
		}
		return 0;
	}
	
	/**
	 * Each message is queued before delivery, so it waits for a listener if none is set, or is
	 * handed over behind any older queued ones.
	 */
	public int messageArrived(String topic, byte[] payload) {
		Logger.info("PahoJni.messageArrived", topic);
		synchronized(mLock) {
			mQueueMsg.add(new PushMessage(topic, payload));
			notifyListener();					
		}
		return 0;
	}
	
	public int deliveryComplete(int msgId) {
		synchronized(mLock) {
			if (mListener != null)
				mListener.deliveryComplete(msgId);
		}
		return 0;
	}
	
	/**
	 * Subscribes one topic at a time at QoS 1; the first nonzero status throws, and topics
	 * subscribed earlier stay subscribed.
	 */
	public void subscribe(String[] topics) throws Exception {
		for(String s : topics) {
			int res = subscribeNative(s, 1);
			if (res != 0)
				throw new Exception("subscribeNative fail:" + res);
		}
	}
	
	/**
	 * A null or empty array does nothing; otherwise this stops at the first failing topic, like
	 * subscribe.
	 */
	public void unsubscribe(String[] topics) throws Exception {
		if (topics == null || topics.length == 0)
			return;
		for(String s : topics) {
			int res = unsubscribeNative(s);
			if (res != 0)
				throw new Exception("unsubscribeNative fail:" + res);
		}
	}
	
	public void publish(String topic, String payload, int qos, int retained) throws Exception {
		int res = publishNative(topic, payload, qos, retained);
		if (res != 0)
			throw new Exception("publishNative fail:" + res);
	}
	
	/**
	 * The wrappers above read 0 as success; isConnectedNative reports connected with any nonzero
	 * value.
	 */
	native int initNative(String url, String clientId);
	native void closeNative();
	native int connectNative(String username, String password, int keepalive, int qos);
    native int disconnectNative();  
    native int isConnectedNative();    
    native int subscribeNative(String topic, int qos);
    native int unsubscribeNative(String topic);
    native int publishNative(String topic, String payload, int qos, int retained);
}
