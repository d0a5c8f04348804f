/*
 * Turns the account check started by startPreCheck into two outcomes: a loaded user calls
 * onSuccess, while a cancellation or any error calls onFailure, and a null listener drops the
 * result.
 */
package net.ot24.et.logic.call.service.strategy;

import net.ot24.et.logic.task.UserGetTask;

class WaitCallbackAdapter implements UserGetTask.UserGetCallback {

  final CallEngine.SipStopCallback listener;
  final VoipCallService owner;
	WaitCallbackAdapter(VoipCallService owner,CallEngine.SipStopCallback listener){
	  this.owner=owner;
		this.listener=listener;
	}
	@Override
	public void onCancel() {
		if(listener!=null){
			listener.onFailure();
		}
		
	}
	@Override
	public void onUserLoaded() {
		if(listener!=null){
			listener.onSuccess();
		}
	}
	@Override
	public void onError(String code, String title, String content) {				
		if(listener!=null){
			listener.onFailure();
		}
	}
}
