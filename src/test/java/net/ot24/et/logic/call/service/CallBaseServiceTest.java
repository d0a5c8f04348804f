package net.ot24.et.logic.call.service;

import static com.ot24.t2f.Host.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.List;

import com.ot24.t2f.Host;
import com.ot24.t2f.MyApplication;
import com.ot24.t2flib.call.T2fSimpleCallService;

import net.ot24.et.App;
import net.ot24.et.config.CallConfig.CallTactics;
import net.ot24.et.db.EtSetting;
import net.ot24.et.entity.MyCallLog;
import net.ot24.et.logic.call.control.CallDispatcher;
import net.ot24.et.logic.call.service.CallBaseService.CallFlowStep;
import net.ot24.et.logic.db.AccountDb;
import net.ot24.et.logic.entity.User;
import net.ot24.stub.shadows.ShadowSofiaJni;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The outgoing SIP call through the call service, the engine MyApplication registers, the
 * manifest's CallBroadcastListener and the SIP shadow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class CallBaseServiceTest {
	CallBaseService service;
	CallBaseService.CallBinder binder;

	@Before
	public void dial() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Host.voipService();
		User user = new User();
		user.setUid("10001");
		user.setSipip("127.0.0.1:5060");
		user.setSipid("10001");
		user.setSippwd("pwd");
		user.setPuship("127.0.0.1:1883");
		user.setPushid("10001");
		user.setPushpwd("pwd");
		user.setPushtoken("token");
		user.setPushtopic("topic");
		App.db.save(user);
		EtSetting.setUid("10001");
		AccountDb.setCallSipOnlyDialog2G3G(false);
		// The main screen starts the account's SIP session.
		CallDispatcher.attachActivity(Robolectric.buildActivity(Activity.class).setup().get());

		Intent intent = new Intent(app, T2fSimpleCallService.class).putExtra("isCaller", true)
				.putExtra("phones", "13912345678\n").putExtra("callfrom", "test")
				.putExtra("callTactics", CallTactics.sipOnly.ordinal());
		service = Robolectric.buildService(T2fSimpleCallService.class, intent).create().startCommand(0, 1).get();
		binder = (CallBaseService.CallBinder) service.onBind(intent);
		await(() -> binder.getFlowStep() == CallFlowStep.sipAB_B_Answered);
		assertNotNull(binder.getAnswerTime());
		assertEquals(ShadowSofiaJni.rate, binder.getCost(), 1e-9);
	}

	static MyCallLog lastRecord() {
		List<MyCallLog> logs = App.db.findAll(MyCallLog.class);
		return logs.get(logs.size() - 1);
	}

	@Test
	public void hangUpEndsTheCallAndLogsIt() throws Exception {
		binder.hangUp();
		assertFalse(CallDispatcher.isServiceRunning());
		assertEquals("13912345678", lastRecord().getPhone());
		assertEquals(CallBaseService.CallRecordType.OUTGOING_TYPE.ordinal(), lastRecord().getType());
	}

	@Test
	public void remoteHangUpStopsTheService() throws Exception {
		ShadowSofiaJni.remoteHangup();
		await(() -> service.stopping);
		assertFalse(CallDispatcher.isServiceRunning());
		assertEquals("13912345678", lastRecord().getPhone());
	}
}
