/*
 * Forwards PstnCallRequest outcomes to the owning VoipCallService's listener: a rate becomes
 * onRateReceived, an error becomes onVerificationFail and an ask result becomes onWalletPrompt,
 * while cancellation is not forwarded.
 */
package net.ot24.et.logic.call.service.strategy;

import net.ot24.et.logic.task.PstnCallRequest;

class RateCallbackAdapter implements PstnCallRequest.PstnCallListener {

  final VoipCallService owner;
  RateCallbackAdapter(VoipCallService owner){
    this.owner=owner;
  }
  @Override
  public void onError(String code, String title, String content) {	  	  
    // The listener is read when the callback fires, so after release has cleared it the result is
    // dropped.
    if(owner.callStatusListener!=null){
      owner.callStatusListener.onVerificationFail(code, title, content);
    }

  }
  @Override
  public void onCancel() {
  }

  @Override
  public void onPstnResult(String callFeeName, double callRate) {	
    if(owner.callStatusListener!=null){
      owner.callStatusListener.onRateReceived(callFeeName, callRate);
    }

  }
  @Override
  public void onAskResult() {
    if(owner.callStatusListener!=null){
      owner.callStatusListener.onWalletPrompt();
    }
  }

}
