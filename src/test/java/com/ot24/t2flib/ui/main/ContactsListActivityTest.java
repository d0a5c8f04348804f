package com.ot24.t2flib.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ot24.t2f.ui.MainActivityTest;
import com.ot24.t2flib.R;

import net.ot24.et.contact.ContactEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The contacts list: the host's contacts, the index bar, search, calling a contact. */
@RunWith(RobolectricTestRunner.class)
public class ContactsListActivityTest {

    static String name(ListView list, int position) {
        return ((ContactEntity) list.getAdapter().getItem(position)).getName();
    }

    /** Picks the call in the dialog the tap opened; returns the number the call service is asked to dial. */
    static String confirmCall(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ListView items = find(root);
        if (items != null) {
            items.performItemClick(null, 0, 0);
        } else {
            root.findViewById(a.getResources().getIdentifier("button3", "id", a.getPackageName())).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a.getApplication()).getNextStartedService().getStringExtra("phones");
    }

    static ListView find(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView l = find(g.getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    @Test
    public void listsContactsJumpsSearchesAndCalls() throws Exception {
        Activity main = MainActivityTest.open();
        main.findViewById(R.id.view_title_right).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ContactsListActivity.class.getName(), open.getComponent().getClassName());
        ContactsListActivity c = Robolectric.buildActivity(ContactsListActivity.class, open).setup().get();
        ListView list = c.getListView();
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("Alice Smith", name(list, 0));
        assertEquals("陈静", name(list, 2));
        assertEquals("张伟", name(list, 9));

        View bar = c.findViewById(R.id.contact_quickbar);
        float y = bar.getHeight() * 3.5f / 28; // "#", "A", "B", "C"
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getFirstVisiblePosition());

        list.performItemClick(null, 9, 9);
        assertEquals("13800138000\n", confirmCall(c));

        EditText search = c.findViewById(R.id.contact_search_edit);
        search.setText("chen");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("陈静", name(list, 0));
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals("13688886666\n", confirmCall(c));
    }
}
