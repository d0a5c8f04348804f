/*
 * Stops the DialPadController's current tone when a STOP_TONE message arrives. playTone posts that
 * message TONE_LENGTH_MS after starting each tone.
 */
package com.ot24.t2flib.ui.adapter;

import android.os.Handler;
import android.os.Message;

class DialPadHandler extends Handler {
	
	public static final int STOP_TONE = 1;
	public static final int TONE_LENGTH_MS = 100;
	public static final int TONE_RELATIVE_VOLUME = 60;
	
	final DialPadController controller;
	
	DialPadHandler(DialPadController controller){
		this.controller=controller;
	}
	
	@Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case STOP_TONE:
                if (controller.toneGenerator != null) {
                	controller.toneGenerator.stopTone();
                }
                break;
            default:
                break;
        }
    }

}
