package net.ot24.et.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Date;
import java.util.List;

import net.ot24.et.App;
import net.ot24.et.config.AnalyticsEvent.LogEvent;
import net.ot24.et.contact.ContactManager;
import net.ot24.et.entity.FileLogEntity;
import net.ot24.et.entity.Friend;
import net.ot24.et.entity.MyCallLog;
import net.ot24.et.logic.entity.Log;
import net.ot24.et.logic.entity.Msg;
import net.ot24.et.logic.entity.User;
import net.ot24.et.utils.DeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBTest {
    DB db;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        DeviceInfo.setAppContext(context);
        db = DB.getInstance(context, 26, null);
        App.setDatabase(db);
    }

    /** The call log: records written by the call service, read, renamed, deleted, cleared. */
    @Test
    public void callLogSaveFindUpdateDelete() {
        ContactManager contacts = ContactManager.getInstance(RuntimeEnvironment.getApplication(), -1);
        Date at = new Date(1700000000123L);
        contacts.saveCallLog("1001", 2, "", at, 30);
        contacts.saveCallLog("1002,1003", 2, "会议", at, 60);

        List<MyCallLog> logs = App.db.findAll(MyCallLog.class);
        assertEquals(2, logs.size());
        MyCallLog first = logs.get(0);
        assertEquals(at, first.getDate());
        assertEquals(30, first.getDuration());

        first.setName("张三");
        App.db.update(first);
        assertEquals("张三", App.db.findById(first.getId(), MyCallLog.class).getName());
        assertEquals("1002,1003", App.db.findAllByWhere(MyCallLog.class, "duration > 40").get(0).getPhone());

        App.db.delete(first);
        assertNull(App.db.findById(first.getId(), MyCallLog.class));
        App.db.deleteByWhere(MyCallLog.class, "");
        assertTrue(App.db.findAll(MyCallLog.class).isEmpty());
    }

    /** The where forms callers use: dates as millis, order and limit, booleans as 'true', raw ORDER BY/limit/offset. */
    @Test
    public void whereOrderLimitAndTypes() {
        for (int i = 1; i <= 3; i++) {
            FileLogEntity e = new FileLogEntity();
            e.setLog("log" + i);
            e.setSaveTime(new Date(i * 1000L));
            db.save(e);
            assertEquals(i, e.getId());
        }
        List<FileLogEntity> after = db.findAllByWhere(FileLogEntity.class, "saveTime > " + 1500, "id desc", "1");
        assertEquals(1, after.size());
        assertEquals("log3", after.get(0).getLog());

        db.save(new Friend("1001", true));
        db.save(new Friend("1002", false));
        List<Friend> friends = db.findAllByWhere(Friend.class, "isFriend like 'true'");
        assertEquals(1, friends.size());
        assertEquals("1001", friends.get(0).getPhone());

        Log log = new Log(new Date(5000), LogEvent.systemOverException, "x", 7, 1, "");
        db.save(log);
        assertEquals(LogEvent.systemOverException, db.findAll(Log.class).get(0).getAction());

        for (int i = 0; i < 3; i++) {
            Msg m = new Msg("" + i, "", "b" + i, "", "2024-01-0" + (i + 1) + " 10:00", "", "0", "10000", "u1");
            m.setUid("u1");
            db.save(m);
        }
        db.execSQL(Msg.class, "UPDATE msg set isread = '1' where msgid = '0'");
        List<Msg> page = db.findAllByWhere(Msg.class, "uid like 'u1' and isread like '0' ORDER BY whentime ASC limit 1 offset 1");
        assertEquals("b2", page.get(0).getBody());
    }

    /** A String id (User.uid) is the key of findById and update. */
    @Test
    public void stringIdEntity() {
        User user = new User();
        user.setUid("8001");
        user.setPhone("13800000000");
        db.save(user);
        user.setPhone("13900000000");
        db.update(user);
        assertEquals("13900000000", db.findById("8001", User.class).getPhone());
        assertNull(db.findById("8002", User.class));
    }
}
