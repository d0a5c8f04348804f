/*
 * Forwards SipCallRequest outcomes for multi-callee rate queries to the owning VoipCallService's
 * current listener: a rate becomes onRateReceived, an error becomes onVerificationFail and an ask
 * result becomes onWalletPrompt, while cancellation is dropped.
 */
package net.ot24.et.logic.call.service.strategy;

import net.ot24.et.logic.task.SipCallRequest;

class RateQueryCallbackAdapter implements SipCallRequest.SipCallListener {
  final VoipCallService owner;
  RateQueryCallbackAdapter(VoipCallService owner){
    this.owner=owner;
  }
  @Override
  public void onSipResult(String callFeeName, double callRate) {				
    // Each callback checks the listener at call time, because release may already have set it to
    // null.
    if(owner.callStatusListener!=null){
      owner.callStatusListener.onRateReceived(callFeeName, callRate);
    }				
  }
  @Override
  public void onError(String code, String title, String content) {	
    if(owner.callStatusListener!=null){
      owner.callStatusListener.onVerificationFail(code, title, content);
    }		
    
  } 
  @Override
  public void onCancel() {	
  }
  @Override
  public void onAskResult() {
    if(owner.callStatusListener!=null){
      owner.callStatusListener.onWalletPrompt();
    }
  }
}
