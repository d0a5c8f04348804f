package net.ot24.et.ui.shortcut;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;

import net.ot24.et.utils.ExceptionLogger;

/**
 * Puts a launcher shortcut for an activity of the app on the home screen: through ShortcutManager
 * from Android 8, through the launcher's INSTALL_SHORTCUT broadcast before.
 */
public class ShortcutHelper {

    /** A shortcut with the app's launcher activity and the app's own name. */
    public static void addDefaultShortcut(Context context) {
        try {
            addShortcut(context, context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        } catch (IOException e) {
            ExceptionLogger.log(e);
        }
    }

    /** A shortcut named label for the app's launcher activity. */
    public static void addShortcut(Context context, String label) throws IOException {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null && launch.getComponent() != null) {
            addShortcut(context, label, context.getPackageName(), launch.getComponent().getClassName());
        }
    }

    /**
     * A shortcut named label that opens activityClassName of package pkg. The icon is the app's
     * icon, read from its resources.
     */
    public static void addShortcut(Context context, String label, String pkg, String activityClassName) throws IOException {
        Intent target = new Intent(Intent.ACTION_MAIN);
        target.addCategory(Intent.CATEGORY_LAUNCHER);
        target.setComponent(new ComponentName(pkg, activityClassName));
        Bitmap icon = readIcon(context);
        if (Build.VERSION.SDK_INT >= 26) {
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            if (manager != null && manager.isRequestPinShortcutSupported()) {
                ShortcutInfo.Builder info = new ShortcutInfo.Builder(context, label).setShortLabel(label).setIntent(target);
                if (icon != null) {
                    info.setIcon(Icon.createWithBitmap(icon));
                }
                manager.requestPinShortcut(info.build(), null);
            }
        } else {
            Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            install.putExtra("duplicate", false);
            install.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
            install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
            if (icon != null) {
                install.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
            }
            context.sendBroadcast(install);
        }
    }

    private static Bitmap readIcon(Context context) throws IOException {
        int iconId = context.getApplicationInfo().icon;
        if (iconId == 0) {
            return null;
        }
        InputStream in = context.getResources().openRawResource(iconId);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }
}
