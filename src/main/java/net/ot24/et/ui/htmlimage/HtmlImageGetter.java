package net.ot24.et.ui.htmlimage;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

import net.ot24.et.utils.ExceptionLogger;

/**
 * Image source of the &lt;img&gt; tags of a message: returns an empty placeholder at once, loads
 * the picture in the background and then redraws the TextView with it.
 */
public class HtmlImageGetter implements Html.ImageGetter {
    final TextView textView;
    final Activity activity;

    public HtmlImageGetter(TextView textView, Activity activity) {
        this.textView = textView;
        this.activity = activity;
    }

    @Override
    public Drawable getDrawable(final String source) {
        final LevelListDrawable holder = new LevelListDrawable();
        holder.addLevel(0, 0, new ColorDrawable(0));
        holder.setBounds(0, 0, 0, 0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(source).openStream();
                    final Drawable image;
                    try {
                        image = new BitmapDrawable(activity.getResources(), in);
                    } finally {
                        in.close();
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            holder.addLevel(1, 1, image);
                            holder.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
                            holder.setLevel(1);
                            textView.setText(textView.getText());
                        }
                    });
                } catch (Exception e) {
                    ExceptionLogger.log(e);
                }
            }
        }).start();
        return holder;
    }
}
