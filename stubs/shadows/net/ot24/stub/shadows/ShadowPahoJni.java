package net.ot24.stub.shadows;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.ot24.mqtt.PahoJni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the native Paho MQTT client library (ot24_paho) and the push broker behind it, as a
 * Robolectric shadow of net.ot24.mqtt.PahoJni. Its static initializer replaces the class's
 * System.loadLibrary. The broker lives in memory: clients connect, subscribe to topics and publish;
 * a message published to a topic reaches every connected subscriber through its messageArrived
 * up-call, on that client's own thread as the native client would call in. A test or the start
 * pushes a message with deliver and cuts every connection with dropConnections.
 */
@Implements(PahoJni.class)
public class ShadowPahoJni {
	static final List<ShadowPahoJni> clients = new CopyOnWriteArrayList<>();

	@RealObject PahoJni real;
	final ExecutorService thread = Executors.newSingleThreadExecutor();
	final Set<String> topics = ConcurrentHashMap.newKeySet();
	volatile boolean connected;

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Resetter
	public static void reset() {
		for (ShadowPahoJni c : clients) {
			c.thread.shutdownNow();
		}
		clients.clear();
	}

	/** The broker hands the message to every connected client subscribed to the topic; returns how many. */
	public static int deliver(String topic, byte[] payload) {
		int n = 0;
		for (ShadowPahoJni c : clients) {
			if (c.connected && c.topics.contains(topic)) {
				c.thread.execute(() -> c.real.messageArrived(topic, payload));
				n++;
			}
		}
		return n;
	}

	/** The broker drops every connection, as when the network path breaks. */
	public static void dropConnections(String cause) {
		for (ShadowPahoJni c : clients) {
			if (c.connected) {
				c.connected = false;
				c.thread.execute(() -> c.real.connectionLost(cause));
			}
		}
	}

	/** Number of clients connected with a subscription to the topic. */
	public static int subscribers(String topic) {
		int n = 0;
		for (ShadowPahoJni c : clients) {
			n += c.connected && c.topics.contains(topic) ? 1 : 0;
		}
		return n;
	}

	@Implementation
	protected static int loadNative(int callermode) {
		return 0;
	}

	@Implementation
	protected int initNative(String url, String clientId) {
		if (url == null || clientId == null) {
			return -1;
		}
		clients.add(this);
		return 0;
	}

	@Implementation
	protected void closeNative() {
		connected = false;
		clients.remove(this);
		thread.shutdown();
	}

	@Implementation
	protected int connectNative(String username, String password, int keepalive, int qos) {
		if (!clients.contains(this) || username == null) {
			return -1;
		}
		connected = true;
		return 0;
	}

	@Implementation
	protected int disconnectNative() {
		connected = false;
		return 0;
	}

	@Implementation
	protected int isConnectedNative() {
		return connected ? 1 : 0;
	}

	@Implementation
	protected int subscribeNative(String topic, int qos) {
		if (!connected) {
			return -1;
		}
		topics.add(topic);
		return 0;
	}

	@Implementation
	protected int unsubscribeNative(String topic) {
		topics.remove(topic);
		return 0;
	}

	@Implementation
	protected int publishNative(String topic, String payload, int qos, int retained) {
		if (!connected) {
			return -1;
		}
		deliver(topic, payload == null ? new byte[0] : payload.getBytes());
		return 0;
	}
}
