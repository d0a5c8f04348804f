/*
 * Reports when its measured height drops below, or comes back to, the tallest height it has seen.
 * Each onMeasure height spec is compared with the previous one, and an optional listener is
 * notified.
 */
package net.ot24.et.ui.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class DialogRootLayout extends LinearLayout {

    public DialogRootLayout(Context context) {
        super(context);
    }

    public DialogRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface LayoutListener {
        public void onLayoutStateChanged(LayoutState state);
    }

    LayoutListener listener;
    int maxHeight = -1;
    int lastHeight = -1;

    public enum LayoutState {
        show, hide
    }

    public void setListener(LayoutListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LayoutState layoutState = null;

        // The first measure only records the maximum. The raw heightMeasureSpec values are
        // compared throughout, not extracted sizes.
        if (lastHeight == -1) {
            maxHeight = heightMeasureSpec;
        } else {
            // Example: a first spec of 1000 sets maxHeight to 1000 and 600 next reports show. A
            // following 1000 then reports hide. If 1200 comes instead, nothing is reported, and a
            // later 800 reports show and lifts maxHeight to the last height, 1200.
            if (lastHeight > heightMeasureSpec && heightMeasureSpec < maxHeight) {
                layoutState = LayoutState.show;
            }

            if (lastHeight < heightMeasureSpec && heightMeasureSpec == maxHeight) {
                layoutState = LayoutState.hide;
            }

            if (layoutState != null) {
                // fix maxHeight if changed
                maxHeight = maxHeight > lastHeight ? maxHeight : lastHeight;
            }

            if (layoutState != null && listener != null) {
                listener.onLayoutStateChanged(layoutState);
            }
        }

        lastHeight = heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
