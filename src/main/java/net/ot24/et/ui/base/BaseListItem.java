package net.ot24.et.ui.base;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Base of the app's queued dialogs (TaskRunner.TaskItem, EtDialog): an AlertDialog with a theme.
 */
public class BaseListItem extends AlertDialog {

    public BaseListItem(Context context, int theme) {
        super(context, theme);
    }
}
