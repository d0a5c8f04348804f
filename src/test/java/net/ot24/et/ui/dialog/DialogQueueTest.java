package net.ot24.et.ui.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import net.ot24.et.App;
import net.ot24.et.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DialogQueueTest {
    ActivityController<BaseActivity> screen;

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(BaseActivity.class).setup();
    }

    final List<EtDialog> made = new ArrayList<EtDialog>();

    EtDialog dialog(String message) {
        EtDialog d = new CallDialogBuilder(screen.get()).setTitle("提示").setMessageText(message).showOk();
        made.add(d);
        return d;
    }

    /** The queue is one per process: leave it empty for the next test. */
    @After
    public void tearDown() {
        for (EtDialog d : made) {
            d.dismiss();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Queued dialogs show one at a time on the visible screen, the next once the first is dismissed. */
    @Test
    public void showsQueuedDialogsInTurnOnVisibleActivity() {
        EtDialog first = dialog("一");
        EtDialog second = dialog("二");
        App.dialogProvider.start(0, first);
        App.dialogProvider.start(0, second);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isShowing());
        assertFalse(second.isShowing());

        first.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.isShowing());
    }

    /** A dialog whose screen is not in front is dropped, and the queue goes on with the next. */
    @Test
    public void skipsDialogOfHiddenActivity() {
        EtDialog hidden = dialog("一");
        screen.pause();
        App.dialogProvider.start(0, hidden);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(hidden.isShowing());

        screen.resume();
        EtDialog shown = dialog("二");
        App.dialogProvider.start(0, shown);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown.isShowing());
    }
}
