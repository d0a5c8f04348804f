package com.ot24.t2flib.ui.group;

import static com.ot24.t2f.Host.await;
import static com.ot24.t2flib.ui.main.CallActivityTest.callScreen;
import static com.ot24.t2flib.ui.main.CallActivityTest.hangUp;
import static com.ot24.t2flib.ui.main.CallActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.ot24.t2f.Host;
import com.ot24.t2flib.R;
import com.ot24.t2flib.ui.main.CallActivity;
import com.ot24.t2flib.ui.main.CallActivityTest;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.App;
import net.ot24.et.contact.ContactEntity;
import net.ot24.et.entity.MyCallLog;
import net.ot24.et.ui.dialog.EtDialog;
import net.ot24.stub.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Job 9: a group call with a typed member and one picked from the contacts, placed with call/sip and rung back by the server. */
@RunWith(RobolectricTestRunner.class)
public class GroupCallActivityTest {
	final Application app = RuntimeEnvironment.getApplication();
	ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.apiServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** An intent as the other side gets it, having crossed the process boundary. */
	static Intent parcelled(Intent intent) {
		Parcel p = Parcel.obtain();
		intent.writeToParcel(p, 0);
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		return copy;
	}

	/** Taps the grid's add tile and one row of the dialog it opens. */
	static void add(GroupCallActivity g, int row) {
		GridView grid = g.findViewById(R.id.call_friend_gridView);
		int tile = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid.getAdapter().getView(tile, null, grid), tile, tile);
		ShadowDialog.getLatestDialog().findViewById(row).performClick();
	}

	/** Types a number into the add dialog's input. */
	static void type(GroupCallActivity g, String number) {
		add(g, R.id.call_friends_inputtablerow);
		EtDialog input = (EtDialog) ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.dialog_utils_input_edit)).setText(number);
		input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void typedAndPickedMembersAreCalledTogetherAndLoggedOnce() throws Exception {
		ActivityController<? extends Activity> main = CallActivityTest.loggedIn();
		GroupCallActivity g = Robolectric.buildActivity(GroupCallActivity.class, new Intent(app, GroupCallActivity.class)).setup().get();
		type(g, "01055512345");

		add(g, R.id.call_friends_addtablerow);
		IntentForResult open = shadowOf(g).getNextStartedActivityForResult();
		GroupContactsListActivity pick = Robolectric.buildActivity(GroupContactsListActivity.class, parcelled(open.intent)).setup().get();
		ListView contacts = pick.getListView();
		int row = 0;
		while (!"张伟".equals(((ContactEntity) contacts.getAdapter().getItem(row)).getName())) {
			row++;
		}
		contacts.getAdapter().getView(row, null, contacts).performClick();
		pick.findViewById(R.id.view_title_right).performClick();
		assertTrue(pick.isFinishing());
		shadowOf(g).receiveResult(open.intent, shadowOf(pick).getResultCode(), parcelled(shadowOf(pick).getResultIntent()));
		assertEquals(3, ((GridView) g.findViewById(R.id.call_friend_gridView)).getAdapter().getCount());

		g.findViewById(R.id.call_friend_call).performClick();
		CallActivity call = callScreen();
		View timer = call.findViewById(R.id.call_chronometer);
		assertFalse(timer.isShown()); // until the server's call back is answered
		await(timer::isShown);
		assertEquals("01055512345,张伟", text(call, R.id.call_phone));
		assertEquals(2, server.state.calls.size());
		hangUp(call, main);
		List<MyCallLog> logs = App.db.findAll(MyCallLog.class);
		assertEquals(1, logs.size());
		assertEquals("01055512345,13800138000", logs.get(0).getPhone());
	}

	/** Taps a member's tile, then the delete button it shows. */
	static void delete(GridView grid, int position) {
		View tile = grid.getAdapter().getView(position, null, grid);
		grid.performItemClick(tile, position, position);
		tile.findViewById(R.id.call_friends_gridview_delete).performClick();
	}

	/** The grid shows five members; a hidden one typed again is deleted with its tile and does not come back. */
	@Test
	public void aDeletedMemberStaysOutAfterItWasTypedTwice() {
		GroupCallActivity g = Robolectric.buildActivity(GroupCallActivity.class, new Intent(app, GroupCallActivity.class)).setup().get();
		for (String n : new String[] { "01000000001", "01000000002", "01000000003", "01000000004", "01000000005",
				"01000000006", "01000000006" }) {
			type(g, n);
		}
		GridView grid = g.findViewById(R.id.call_friend_gridView);
		delete(grid, 0);
		type(g, "01000000007"); // the grid now shows 2 to 6
		delete(grid, 4);
		type(g, "01000000008");
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount() - 1; i++) {
			shown.add(((GroupCallActivity.GridItem) grid.getAdapter().getItem(i)).phoneNumber);
		}
		assertEquals(List.of("01000000002", "01000000003", "01000000004", "01000000005", "01000000007"), shown);
	}
}
