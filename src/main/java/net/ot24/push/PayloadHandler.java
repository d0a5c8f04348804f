/*
 * Processes one pushed payload while holding a partial wake lock, which is released in finally
 * even if dispatch throws. A payload that gunzips cleanly is replaced by its decompressed bytes;
 * any other payload is used as is, and the text is logged. Only text that JsonUtil.isJsonObject
 * accepts is passed on, as an ordered broadcast on the package-scoped NOTIFY action.
 */
package net.ot24.push;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import net.ot24.util.IoUtil;
import net.ot24.util.JsonUtil;

import org.json.JSONException;

/**
 * 客户端推送payload消息处理器
 */

public final class PayloadHandler {

	public static void handlePayload(final Context context, final String topic, byte[] payload) {
		// 获取wake lock，防止在执行时手机休眠
		PowerManager pm = (PowerManager) context.getSystemService(
				Context.POWER_SERVICE);
		// The lock is tagged with the package name plus ".push.lock"; PARTIAL_WAKE_LOCK keeps the
		// CPU running while the screen can stay off.
		PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, 
				context.getPackageName() + ".push.lock");
		wakeLock.acquire();
		try {
			dispatchPayload(context, topic, payload);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			wakeLock.release();
		}
	}
	
	static void dispatchPayload(final Context context, final String topic, byte[] payload) {
		// A null or empty payload is only logged with its topic and is never broadcast.
		if (payload == null || payload.length <= 0) {
			Logger.log(context, "topic:" + topic);
			return;
		}
		
		// null means the bytes were not valid gzip, so the raw payload is kept.
		byte[] decomp = decompress(payload);
		if (decomp != null) {
			payload = decomp;
		}
		// Decoded with the platform default charset.
		String message = new String(payload);
		Logger.log(context, "topic: " + topic + " payload: " + message);
	
		try {
			sendNotifyBroadcast(context, message);
		} catch  (JSONException jx) {
			
		}
	}
	
	static byte[] decompress(byte[] input) {
		if (input == null || input.length == 0) {
			return null;
		}
		
		ByteArrayInputStream byteIn = new ByteArrayInputStream(input);
		GZIPInputStream gzipIn = null;
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream(256);
		byte[] bytes = new byte[128];
		byte[] outputBytes = null;
		int ofs = -1;

		try {
			// The GZIPInputStream constructor reads the gzip header, so plain bytes such as the
			// JSON {"a":1} fail here with an IOException. A truncated or corrupt stream fails
			// later in read. Either way null is returned and any partial output is discarded.
			gzipIn = new GZIPInputStream(byteIn, bytes.length);
			while ( (ofs = gzipIn.read(bytes)) != -1 ) {
				byteOut.write(bytes, 0, ofs);
			}
			outputBytes = byteOut.toByteArray();
		} catch (IOException iox) {
			// 不是gzip数据，返回null
		} finally {
			IoUtil.closeQuietly(gzipIn);
			IoUtil.closeQuietly(byteIn);
			IoUtil.closeQuietly(byteOut);
		}
		
		return outputBytes;
	}
	
	static Intent buildAction(Context context, String action) {
		// For the package com.example.app and the action NOTIFY, this builds the action
		// com.example.app.NOTIFY.
		return new Intent(context.getPackageName() + "." + action);
	}
	
	static void sendNotifyBroadcast(Context context, String data) throws JSONException {
		if (JsonUtil.isJsonObject(data)) {
			Intent intent = buildAction(context, "NOTIFY");
			intent.putExtra("JSONObjectString", data);
			// Sent as an ordered broadcast with no receiver permission; the JSON text travels in
			// the JSONObjectString extra.
			context.sendOrderedBroadcast(intent, null);
		}
	}
}
