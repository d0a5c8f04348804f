package net.ot24.et.ui.debug;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import net.ot24.et.log.AppLogger;

/**
 * Developer screen (dial *8888): the last page and the in-memory logs of every channel.
 */
public class DebugActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("page: " + DebugInfo.getInstance().getPage() + "\n\n" + AppLogger.getLogs(null));
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
