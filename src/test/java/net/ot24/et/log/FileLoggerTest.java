package net.ot24.et.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.io.ByteArrayInputStream;

import net.ot24.et.App;
import net.ot24.et.config.CallConfig;
import net.ot24.et.entity.FileLogEntity;
import net.ot24.et.utils.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FileLoggerTest {

    /** Dialling *1234 sends the written log records to the log server, removes them and tells the user. */
    @Test
    public void dialling1234UploadsWrittenRecordThenDeletesIt() throws Exception {
        final List<byte[]> bodies = new ArrayList<byte[]>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/debug/log/upload", exchange -> {
            bodies.add(readAll(exchange.getRequestBody()));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                    .applicationInfo.metaData.putString(FileLogger.UPLOAD_URL_KEY,
                            "http://127.0.0.1:" + server.getAddress().getPort() + "/debug/log/upload");
            FileLogger logger = FileLogger.getInstance();
            logger.log(FileLogger.LogType.Sip, "REGISTER 200 OK", false);
            String written = "log like '%REGISTER 200 OK%'";
            assertEquals(1, logger.db.findAllByWhere(FileLogEntity.class, written).size());

            App.callManager.sendTo("*1234", CallConfig.CallTactics.sipOnly);
            Thread upload = logger.uploadThread;
            if (upload != null) {
                upload.join(10000);
            }
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(1, bodies.size());
            String body = new String(bodies.get(0), "ISO-8859-1");
            int gz = body.indexOf("\r\n\r\n") + 4;
            String log = new String(readAll(new GZIPInputStream(new ByteArrayInputStream(bodies.get(0), gz, bodies.get(0).length - gz))), "UTF-8");
            assertTrue(log, log.contains("Type:Sip") && log.contains("REGISTER 200 OK"));
            assertEquals(0, logger.db.findAllByWhere(FileLogEntity.class, written).size());
            Dialog done = ShadowDialog.getLatestDialog();
            assertTrue(done.isShowing());
            TextView title = done.findViewById(ResourceUtils.getId("alertTitle"));
            assertEquals("日志上传成功", title.getText().toString());
        } finally {
            server.stop(0);
        }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
