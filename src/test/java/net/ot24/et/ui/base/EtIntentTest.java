package net.ot24.et.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ot24.t2flib.ui.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EtIntentTest {

    /** Starting a library activity opens the class MyApplication registered in its place. */
    @Test
    public void libraryActivityOpensRegisteredAppClass() {
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        screen.startActivity(new Intent(screen, com.ot24.t2flib.ui.MainActivity.class));
        assertEquals(com.ot24.t2f.ui.MainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.startActivity(new Intent(screen, SettingActivity.class));
        assertEquals(SettingActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        Intent fromService = new EtIntent(RuntimeEnvironment.getApplication(), com.ot24.t2flib.ui.login.RegisterActivity.class);
        assertEquals(com.ot24.t2f.ui.login.RegisterForChinaActivity.class.getName(), fromService.getComponent().getClassName());
        assertTrue((fromService.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
