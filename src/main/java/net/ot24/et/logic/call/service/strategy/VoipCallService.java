/*
 * Drives VoIP calling through two VoipManager instances. mainVoip is tied to the activity and
 * starts push and the SIP session after login or activity attach. callVoip is tied to the bound
 * CallBaseService and answers, hangs up, invites and checks registration. Startup and registration
 * checks run as Runnables posted to one Handler, so they execute on that handler's thread in post
 * order. Dialing cancels earlier rate, rate-query and account-check tasks and stores the caller's
 * listener in callStatusListener, and every adapter and SIP callback reports through that field.
 * bindService must precede the calls that use callVoip, and release clears the listener, the tasks
 * and callVoip.
 */
package net.ot24.et.logic.call.service.strategy;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import java.util.LinkedHashMap;

import net.ot24.util.PhoneNumberUtil;
import net.ot24.et.App;
import net.ot24.et.device.AudioModeUtil;
import net.ot24.et.config.AnalyticsEvent;
import net.ot24.et.log.AppLogger;
import net.ot24.et.logic.call.info.CallAccount;
import net.ot24.et.logic.call.info.PhoneEntry;
import net.ot24.et.logic.call.service.CallBaseService;
import net.ot24.et.logic.db.AccountDb;
import net.ot24.et.logic.entity.User;
import net.ot24.et.logic.task.PstnCallRequest;
import net.ot24.et.logic.task.SipCallRequest;
import net.ot24.et.logic.task.UserGetTask;
import net.ot24.et.ui.dialog.CallDialogBuilder;
import net.ot24.et.utils.AppLog;
import net.ot24.et.utils.DeviceInfo;
import net.ot24.et.utils.ResourceUtils;
import net.ot24.push.PushLauncher;
import net.ot24.voip.VoipManager;
import net.ot24.voip.VoipProfile;

public class VoipCallService extends CallEngine{

	
	private Activity activity;
	private VoipManager mainVoip;

	/**
	 * Set by bindService and cleared by release; answer and answerAndNotify only warn while it is
	 * null.
	 */
	private CallBaseService callService;
	

	/**
	 * Created without a Looper argument, so it uses the Looper of the thread that constructs this
	 * service; every CallStarter and RegisterChecker runs there.
	 */
	Handler handler=new Handler();
	/**
	 * Shared by all CallStarter instances, so the limit counts runs from every posted starter
	 * together. With activity null, runs 1 to 9 repost after one second and the tenth only logs,
	 * which gives about nine seconds of waiting.
	 */
	int  retryCount=0;	
	class CallStarter implements Runnable{
        
		CallAccount account;
		CallStarter(CallAccount account){
			this.account=account;
		}	
		
		@Override
		public void run() {
			retryCount++;
			if(activity==null){
				if(retryCount<10){
					handler.postDelayed(new CallStarter(account), 1 * 1000);
				}else{
					App.logConfig.logMessage(AnalyticsEvent.LogEvent.info,"0秒主界面都没启动");
				}
			}else{
				AppLogger.log(AppLogger.LogChannel.Call,"PushManager.startService\n"+account.toString());
				PushLauncher.startWithCredentials(activity, 
						account.getPushIp(), 
						account.getPushId(), 
						account.getPushPwd(),
						account.getPushToken(), 
						account.getPushTopic());
				
				// mainVoip is created and bound only on a run that finds it null; later starters
				// reuse it until onDetach clears it.
				if(mainVoip==null){
				  mainVoip = new VoipManager(activity);
				  AppLogger.log(AppLogger.LogChannel.Call,"maimVoip.bind()");
				  mainVoip.bind();
				}
				VoipProfile profile = new VoipProfile();
				// The SIP address must be host:port, so a:5060 gives host a and port 5060. Without
				// a colon, server[1] throws ArrayIndexOutOfBoundsException, and a non-numeric port
				// throws NumberFormatException; both escape run().
				String[] server = account.getSipIp().split(":");				
		
				profile.host = server[0];//host
				profile.port = Integer.parseInt(server[1]);//port
				profile.account = account.getSipId(); //username
				profile.password = account.getSipPwd(); //password
				
				profile.bindPort = 5061;			
				
				AppLogger.log(AppLogger.LogChannel.Call,"maimVoip.start(profile)\n"+profile.toString());
				mainVoip.startSession(profile);
			}		
			
		}

		
	};
		
	
	
	//-----------------------------------------------------
	
	@Override
	public void attachActivity(Activity activity){
	  this.activity=activity;		  
	  AppLogger.log(AppLogger.LogChannel.Call,"mainActivityOnCreate");
	  
	  //MainActivity创建时被动启动
	  User user=User.getFromDB();		    
	   // Auto-start needs a stored user with a non-blank uid and a SIP id; otherwise attaching
	   // only records the activity.
	   if(user!=null
	   		&&!user.getUid().trim().equals("")
	   		&&!user.getUid().equals("")
	   		&&user.getSipid()!=null){
	   		
	   		CallAccount account=new CallAccount(
					user.getSipip(),
					user.getSipid(),
					user.getSippwd(),
					user.getPuship(),
					user.getPushid(),
					user.getPushpwd(),
					user.getPushtoken(),
					user.getPushtopic());
	   		
	   		// The starter is posted rather than run inline, so it runs after attachActivity
	   		// returns, with activity already set.
	   		handler.post(new CallStarter(account));		   		
	   }			
	}
	
	@Override
	public void onDetach(){  
		  if(mainVoip!=null){
			  AppLogger.log(AppLogger.LogChannel.Call,"maimVoip.unbind()");
			  mainVoip.unbind();
			  // Nulling mainVoip makes the next CallStarter create and bind a fresh manager for
			  // the new activity.
			  mainVoip=null;
		  }
		  
		  activity=null;
	}	
	
	@Override
	public void onLoginSuccess(User user){
		AppLogger.log(AppLogger.LogChannel.Call,"loginSuccess");
		CallAccount account=new CallAccount(
				user.getSipip(),
				user.getSipid(),
				user.getSippwd(),
				user.getPuship(), 
				user.getPushid(), 
				user.getPushpwd(), 
				user.getPushtoken(), 
				user.getPushtopic());
  		
		handler.post(new CallStarter(account));
	}
	
	private VoipManager callVoip;
	
	@Override
	public void bindService(CallBaseService service){
		 this.callService=service;
		
		 // callVoip is created only when it is null; a repeated bindService swaps callService but
		 // keeps the existing manager and only warns.
		 if(callVoip==null){
			 callVoip = new VoipManager(callService.getApplicationContext());			 
			 
			 AppLogger.log(AppLogger.LogChannel.Call,"callVoip.bind()");
			 
			 callVoip.bind();			
		 }else{
			 AppLog.warn("多次");
		 }		
	}
	
	
	/*
	 * 开启检查登录状态任务
	 * 任务结束时,通过CallConfirmListener回调
	 */
	private RegisterChecker registerChecker;
	@Override
	public void startRegisterCheck(User user,LinkedHashMap<String, PhoneEntry> mCalleeDataMapAll,CallBaseService.CallConfirmListener listener){	

		// Needs bindService to have created callVoip, otherwise this dereference throws. If
		// already registered, it confirms at once; otherwise a RegisterChecker decides 500 ms or
		// more later.
		if(callVoip.isRegistered()){
			listener.onConfirmed();
		}else{
			// Only the newest checker is kept in this field. Each checker reposts itself.
			registerChecker=new RegisterChecker(listener);
			handler.postDelayed(registerChecker, 500);
		}
	}
	@Override
	public void checkAnswerPhone(User user,LinkedHashMap<String, PhoneEntry> mCalleeDataMap,CallBaseService.CallConfirmListener listener){
		if(PhoneNumberUtil.isValid(user.getAnswerPhone())){
			listener.onConfirmed();
		}else{
			listener.onRejected();;
		}		
	}
		
	//------------------------------internal method--------------------------------	
	private class RegisterChecker implements Runnable{
		
		int attempts=0;
		CallBaseService.CallConfirmListener listener;
		public RegisterChecker(CallBaseService.CallConfirmListener listener){
			this.listener=listener;
		}
		@Override
		public void run() {			
			attempts++;
	    	if(attempts>getMaxRetry(500)){
	    		AppLogger.log(AppLogger.LogChannel.Call,"callVoip.isRegisterd()==false");
	    		listener.onRejected();
	    	}else{				
				if(callVoip!=null&&callVoip.isRegistered()){
					AppLogger.log(AppLogger.LogChannel.Call,"callVoip.isRegisterd()==true");
					listener.onConfirmed();
				}else{
					handler.postDelayed(this, 500);
				}
	    	}
		}		
	}
	
	/**
	 * 同步取消所有任务
	 */
	protected void cancelTasks(){
		// Only running tasks are cancelled and nulled; a finished task keeps its reference until a
		// new one replaces it.
		if(rateTask!=null&&rateTask.isRunning()){
			rateTask.cancel(true);
			rateTask=null;
		}
		
		if(rateQueryTask!=null&&rateQueryTask.isRunning()){
			rateQueryTask.cancel(true);
			rateQueryTask=null;
		}
		
		if(waitTask!=null&&waitTask.isRunning()){
			waitTask.cancel(true);
			waitTask=null;
		}
	}
	
	
	@Override
	public void release(){
		//取消所有任务
		cancelTasks();
		callService=null;
		
		//CallStatusListener置空
		this.callStatusListener=null;
		// Clearing callFailed lets onSipLost notify again for the next call.
		callFailed=false;
		
		if(callVoip!=null){
			 //销毁Voip相关资源
			 AppLogger.log(AppLogger.LogChannel.Call,"callVoip.hangup()&&unbind()");
			 
			 callVoip.hangup();			
			 callVoip.unbind();
			 callVoip=null;
		}else{
			AppLog.warn("木的callVoip");
		}
		
	}
			
	@Override
	public boolean register(){
		//重新注册
		if(callVoip!=null){
			 AppLogger.log(AppLogger.LogChannel.Call,"callVoip.register()");
			 callVoip.register();
		 }else if(mainVoip!=null){
			 AppLogger.log(AppLogger.LogChannel.Call,"maimVoip.register()");
			 mainVoip.register();			
		 }else{
			 AppLog.warn("木的callVoip");			 
		 }
		return true;
	}
	
	@Override
	public void answer(){
		 AppLogger.log(AppLogger.LogChannel.Call,"callVoip.answer(),\ncallVoip="+callVoip+"\ncallService:"+callService);
		 
		// Answering needs both callVoip and a bound callService; if either is missing it only
		// warns.
		if(callVoip!=null&&callService!=null){
			 AppLogger.log(AppLogger.LogChannel.Call,"callVoip.answer()");
			 
			 callVoip.answer();					
		 }else{
			 AppLog.warn("木的callVoip");
		 }
	}
	
	@Override
	public void denyOrHangup(boolean ringing){
		 if(callVoip!=null){
			 
			 // true declines a ringing call and false hangs up an established one.
			 if(ringing){
				 AppLogger.log(AppLogger.LogChannel.Call,"callVoip.deny()");
				 callVoip.deny();
			 }else{
				 AppLogger.log(AppLogger.LogChannel.Call,"callVoip.hangup()");
				 callVoip.hangup();
			 }
		 }else{
			 AppLog.warn("木的callVoip");
		 }
	}
	
	@Override
	public void startPush(){
		if(activity!=null){
			PushLauncher.setPushEnabled(activity, true);
		}
	}
	
	@Override
	public boolean setSpeakerOn(boolean isSpeakerOn) {
            AudioModeUtil.setSpeakerOn(DeviceInfo.getAppContext(), isSpeakerOn);   
            return true;
    }	
	
	@Override
	public boolean hasPendingIncoming() {
		// True whenever callVoip exists, from bindService until release, whether or not a call is
		// actually ringing.
		return callVoip != null;
	}

	@Override
	public void sendDtmf(char code) {
		if(callVoip!=null){
			AppLogger.log(AppLogger.LogChannel.Call,"callVoip.sendDTMF('"+code+"')");
			callVoip.sendDtmf(code);
		}else{
			AppLog.warn("木的callVoip");
		}		
	}

	
	@Override
	public void setStatusListener(User user,LinkedHashMap<String,PhoneEntry> mCalleeDataMap,CallBaseService.CallEventListener statusListener){	
		//设置监听器
		this.callStatusListener=statusListener;
	}	
	
	
	//------------------------------拨号开始前检查账户状态-----------------------

	UserGetTask waitTask;	
	
	@Override
	public void startPreCheck(SipStopCallback  listener){
		
		// Kept in waitTask so cancelTasks can stop it. WaitCallbackAdapter maps a loaded user to
		// onSuccess and a cancel or error to onFailure.
		waitTask=new UserGetTask(DeviceInfo.getAppContext(),false)
			 .setShowProgress(true)
			 .setCancelable(true)
			 .setShowErrorToast(false)
			 .start(new WaitCallbackAdapter(this, listener));
	}
	
	
	
	
	//------------------------------拨号-------------------------------------	
	PstnCallRequest rateTask;
	SipCallRequest rateQueryTask;
	protected CallBaseService.CallEventListener  callStatusListener;
	
	/**
	 * Set only by startMultiCall and read by onIncomingCall; startSingleCall leaves it unchanged.
	 */
	String callMode="single";
	
	//-- start single call
	@Override
	public void startSingleCall(User user,LinkedHashMap<String,PhoneEntry> mCalleeDataMapAll,String from, CallBaseService.CallEventListener callListener){		
		// mode is computed locally from the callee count, so two entries give multi. It is sent
		// with the PSTN request without touching callMode.
		final String mode = mCalleeDataMapAll.size()>1?"multi":"single";     
		 
		cancelTasks();
		
		//设置监听器
		this.callStatusListener=callListener;
		
		//单选
		rateTask = new PstnCallRequest(DeviceInfo.getAppContext(),0,mCalleeDataMapAll,mode,from)
		    .start(new RateCallbackAdapter(this));        
	}	
	
	/**
	 * Returns 10 whatever the interval; overriding it changes how many 500 ms polls
	 * RegisterChecker makes before rejecting.
	 */
	protected int getMaxRetry(int interval){
		return 10;
	}

	boolean answered=false;
	/**
	 * Set when a SIP response reports failure while a listener is present; while it is set,
	 * onSipLost stays silent. release clears it.
	 */
	boolean callFailed=false;

	public void onSipResponse(String response){
		 try{							 			
			AppLog.debug("sipResp:"+response);
			AppLogger.log(AppLogger.LogChannel.Call,"sipResp:"+response);
			
			// Responses have the form code|key=value;key=value. For 200|feename=Std;rate=0.1 the
			// code is 200, feename becomes Std and 0.1 goes to onRateReceived. Without a |,
			// substring(0, -1) throws and control lands in the catch block.
			int idx = response.indexOf("|");
			String code=response.substring(0, idx);			
			String msg=response.substring(idx+1,response.length());
			if("200".equals(code)){
				String feename="";
				String rate="";
				for (String entry:msg.split(";")) {
					// Skips blank entries and entries with no = or a leading =. split with limit
					// -1 keeps an empty value, so rate= yields an empty rate.
					if(entry.trim().equals("")||entry.indexOf("=")<=0) continue;
					String[] pair=entry.split("=", -1);
					if("feename".equals(pair[0])){
						feename=pair[1];
					}else if("state".equals(pair[0])){									
						
					}else if ("rate".equals(pair[0])) {
						rate=pair[1];
					}
					
				}
				
				if(callStatusListener!=null){									
					// A missing or empty rate makes parseDouble throw, and the catch block then
					// reports the whole response as a failure; with no listener nothing is parsed.
					callStatusListener.onRateReceived(feename, Double.parseDouble(rate));
				}
				
			}else{
				
				if(callStatusListener!=null){										
					callFailed=true;
					// Any code other than 200 fails the call with the text after |, so 486|Busy
					// passes Busy as the content.
					callStatusListener.onVerificationFail("0000", "呼叫失败", msg+"");
				}
			}			
		 }catch (Exception e) {
			 if(callStatusListener!=null){				    		
			    callFailed=true;
				callStatusListener.onVerificationFail("0000",DeviceInfo.getAppContext().getString(ResourceUtils.getStringId("selfcall_error")),response+"");
			 }else{
				 // With no listener to report to, the error is shown as a dialog instead.
				 App.dialogProvider.start(0, new CallDialogBuilder(DeviceInfo.getAppContext(),true)
	    			.setTitle(DeviceInfo.getAppContext().getString(ResourceUtils.getStringId("selfcall_error")))
					.setMessageText(response+"")
		    		.showOk());
			 }						
		}
	}	
	
	//多选时接听callVoip,单选时只通知监听器
	public void onIncomingCall(){
		if(callMode.equals("multi")){
			answerAndNotify();
		}else if(callStatusListener!=null){
			callStatusListener.onAnswered();
		}else{
			AppLog.debug(DeviceInfo.getAppContext(), "konk");
		}
	}
	
	public void onSipLost(){
		Log.i("call_","call_receiveSipLost");
		if(callStatusListener!=null&&!callFailed){
			Log.i("call_","mCallStatusListener.sipLost();");				    		
			callStatusListener.onSipLost();
		}
	}	
	
	
	@Override
	public void startMultiCall(User user,LinkedHashMap<String,PhoneEntry> mCalleeDataMapAll,String from,CallBaseService.CallEventListener callStatusListener){
		cancelTasks();
		
		//设置监听器
		this.callStatusListener=callStatusListener;			
		
		//多选
		if(mCalleeDataMapAll.size()>1){
			callMode="multi";
			// Multi-callee calls first query the rate through SipCallRequest, whose result
			// RateQueryCallbackAdapter forwards to the listener.
			rateQueryTask=new SipCallRequest(DeviceInfo.getAppContext(),0,mCalleeDataMapAll,callMode,from)
	            .start(new RateQueryCallbackAdapter(this));			
		}else{
			callMode="single";
			// With one callee the call is placed directly by invite. An empty map makes next()
			// throw NoSuchElementException, and callVoip must already be bound.
			PhoneEntry phone=mCalleeDataMapAll.entrySet().iterator().next().getValue();
			// extra is a semicolon-separated key=value list: a fixed payment=0 plus pid, ofs, from
			// and session values taken from the user, AccountDb and the caller.
			String extra="payment=0"+
                    ";pid="+user.getPackageId()+
                    ";ofs="+AccountDb.getShowNum()+
                    ";from="+from+
                    ";session="+AccountDb.getSession();
			callVoip.invite(phone.getNumber(), extra);
		}		
	}
	
	public void answerAndNotify(){
		//多选都会走到这个方法
        if(callVoip!=null&&callService!=null&&callStatusListener!=null){
			 AppLogger.log(AppLogger.LogChannel.Call,"callVoip.answer()");
			 callVoip.answer();
			 answered=true;
			 callStatusListener.onAnswered();
		 }else{
			 AppLog.warn("木的callVoip");
		 }
	}
	
  public void notifyPeerAnswered() {
    if(callStatusListener!=null){
      callStatusListener.onPeerAnswered();
    }else{
      AppLog.warn("木的callService");
    }
  }	
}
