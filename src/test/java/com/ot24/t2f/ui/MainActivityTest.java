package com.ot24.t2f.ui;

import static com.ot24.t2f.Host.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ot24.t2f.R;
import com.ot24.t2flib.ui.main.CountryAreaActivity;

import java.util.Date;

import net.ot24.et.App;
import net.ot24.et.contact.ContactEntity;
import net.ot24.et.entity.MyCallLog;
import net.ot24.stub.contacts.StubContactsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's jobs: dial pad, country code, call log. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Opens the main screen as the library's MainActivity, mapped by MyApplication, once the host's contacts are read. */
    public static MainActivity open() throws InterruptedException {
        StubContactsProvider.install();
        MainActivity a = (MainActivity) Robolectric.buildActivity(
                App.getActivityClass(com.ot24.t2flib.ui.MainActivity.class)).setup().get();
        await(() -> App.contactService.getLoadState() == 2);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss(); // the offline notice of the start's login
        }
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static void click(Activity a, int... ids) {
        for (int id : ids) {
            a.findViewById(id).performClick();
        }
    }

    @Test
    public void digitsShowMatchingContacts() throws Exception {
        MainActivity a = open();
        EditText digits = a.findViewById(R.id.number);
        ListView list = a.findViewById(R.id.call_log_list);
        click(a, R.id.dial_1, R.id.dial_3, R.id.dial_8);
        assertEquals("138", digits.getText().toString());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("张伟", ((ContactEntity) list.getAdapter().getItem(0)).getName());

        a.findViewById(R.id.dial_del).performLongClick();
        click(a, R.id.dial_9, R.id.dial_9); // z(hang) w(ei)
        assertEquals("张伟", ((ContactEntity) list.getAdapter().getItem(0)).getName());
        click(a, R.id.dial_del);
        assertEquals("9", digits.getText().toString());

        a.findViewById(R.id.dial_del).performLongClick();
        assertEquals("", digits.getText().toString());
        a.findViewById(R.id.dial_0).performLongClick();
        assertEquals("+", digits.getText().toString());
    }

    @Test
    public void pickingCountrySetsItsCode() throws Exception {
        MainActivity a = open();
        click(a, R.id.dial_national_flag);
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        CountryAreaActivity c = Robolectric.buildActivity(CountryAreaActivity.class, started).setup().get();
        ListView list = c.findViewById(R.id.country_area_list);
        int pos = 0;
        while (!String.valueOf(list.getAdapter().getItem(pos)).contains("(+852)")) {
            pos++;
        }
        list.performItemClick(null, pos, pos);
        assertTrue(c.isFinishing());
        Intent result = shadowOf(c).getResultIntent();
        shadowOf(a).receiveResult(started, shadowOf(c).getResultCode(), result);

        EditText digits = a.findViewById(R.id.number);
        assertEquals("+852-", digits.getText().toString());
        ImageView flag = a.findViewById(R.id.dial_national_flag);
        assertEquals(result.getIntExtra("countryImg", 0), shadowOf(flag.getDrawable()).getCreatedFromResId());
        assertEquals(a.getResources().getIdentifier("flag852", "drawable", a.getPackageName()),
                result.getIntExtra("countryImg", 0));
    }

    /** Taps a call-log row and one of the popup's actions. */
    static void popup(ListView list, int row, int action) {
        View v = list.getAdapter().getView(row, null, list);
        v.findViewById(R.id.call_log_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(action).performClick();
    }

    @Test
    public void callLogCallsBackAddsDeletesAndClears() throws Exception {
        App.contactService.saveCallLog("13800138000", 0, "", new Date(), 30);
        App.contactService.saveCallLog("01055512345", 0, "", new Date(), 12);
        App.contactService.saveCallLog("02066668888", 0, "", new Date(), 5);
        MainActivity a = open();
        ListView list = a.findViewById(R.id.call_log_list);
        ListAdapter logs = list.getAdapter();
        assertEquals(3, logs.getCount());
        assertEquals("02066668888", ((MyCallLog) logs.getItem(0)).getPhone());
        View named = logs.getView(2, null, list);
        assertEquals("张伟", ((TextView) named.findViewById(R.id.log_item_name)).getText().toString());
        named.findViewById(R.id.call_log_layout).performClick(); // a contact's row offers no add-to-contact
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pop.findViewById(R.id.popwindow_one).getHeight() > 0);
        assertEquals(View.GONE, pop.findViewById(R.id.popwindow_three).getVisibility());
        assertEquals(View.GONE, pop.findViewById(R.id.popwindow_four).getVisibility());

        logs.getView(0, null, list).findViewById(R.id.calllog_callimage).performClick();
        Intent call = shadowOf(a.getApplication()).getNextStartedService();
        assertEquals("02066668888\n", call.getStringExtra("phones"));

        popup(list, 0, R.id.popwindow_three); // a new contact
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, add.getAction());
        assertEquals("02066668888", add.getStringExtra("phone"));

        popup(list, 1, R.id.popwindow_four); // an existing contact
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/5")));
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals("01055512345", edit.getStringExtra("phone"));

        popup(list, 2, R.id.popwindow_one);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, App.db.findAll(MyCallLog.class).size());

        popup(list, 0, R.id.popwindow_two);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount()); // only after the confirm
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(a.getResources().getIdentifier("button3", "id", a.getPackageName())).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, App.db.findAll(MyCallLog.class).size());
    }
}
