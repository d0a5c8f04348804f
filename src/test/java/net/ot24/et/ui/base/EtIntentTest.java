package net.ot24.et.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ot24.t2f.ui.setting.HigherSettingForChinaActivity;
import com.ot24.t2flib.ui.setting.HigherSettingActivity;
import com.ot24.t2flib.ui.setting.SettingActivity;

import java.util.HashMap;
import java.util.Map;

import net.ot24.et.App;
import net.ot24.et.EtApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = EtApplication.class)
public class EtIntentTest {

    /** Starting a library activity opens the class the host application registered in its place. */
    @Test
    public void libraryActivityOpensRegisteredAppClass() {
        // registered the way MyApplication does
        Map<Class, Object> extras = new HashMap<Class, Object>();
        extras.put(HigherSettingActivity.class, HigherSettingForChinaActivity.class);
        App.registerActivityExtras(extras);

        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        screen.startActivity(new Intent(screen, HigherSettingActivity.class));
        assertEquals(HigherSettingForChinaActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.startActivity(new Intent(screen, SettingActivity.class));
        assertEquals(SettingActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        Intent fromService = new EtIntent(RuntimeEnvironment.getApplication(), HigherSettingActivity.class);
        assertEquals(HigherSettingForChinaActivity.class.getName(), fromService.getComponent().getClassName());
        assertTrue((fromService.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
