/*
 * Builds the content of a custom alert dialog inside a given window. Title, message, icon, buttons
 * and custom views are stored by the setters, often through AlertParams.apply, and must be set
 * before installContent. installContent inflates the et_dialog layout, and setupPanels then looks
 * up each part by resource id and fills or hides it. After that, only the title, message and icon
 * setters reach the live views. Button clicks go to ButtonClickListener, which reads the stored
 * Messages and sends them, plus a dismiss request, through ButtonHandler.
 */
package net.ot24.et.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import net.ot24.et.App;
import net.ot24.et.utils.DensityUtils;
import net.ot24.et.utils.ResourceUtils;

public class HuzAlertController {

    protected final Context context;
    /**
     * Passed to button listeners and dismissed through ButtonHandler's message 1.
     */
    final DialogInterface dialogInterface;
    private final Window window;
    private CharSequence title;
    private CharSequence message;
    private int messageAutoLinkMask;
    private ListView listView;
    /**
     * customView will be used to swap in the new Panel
     */
    private View customView;
    private boolean customTransparent;
    /**
     * customTitleView is the custom title panel to be used
     */
    private View customTitleView;
    private boolean hasCustomPadding = false;
    private int customPaddingLeft;
    private int customPaddingTop;
    private int customPaddingRight;
    private int customPaddingBottom;
    protected boolean forceInverseBackground;
    private ImageView iconView;
    private Drawable iconDrawable;
    private TextView titleView;
    private TextView messageView;
    /**
     * 0 means no icon: setupTitle then hides the icon view and gives its padding to the title.
     */
    private int iconId = 0;
    private View divider;

    private CharSequence positiveText;
    /**
     * Package-private so ButtonClickListener can read it. A null message means the button has no
     * callback, but a click still dismisses the dialog.
     */
    Message positiveMessage;
    Button positiveButton;

    private CharSequence negativeText;
    Message negativeMessage;
    Button negativeButton;

    private CharSequence neutralText;
    Message neutralMessage;
    Button neutralButton;

    /**
     * When set, ButtonClickListener calls the listeners directly and dismisses only if the policy
     * does not block it.
     */
    CallDialogBuilder.DismissPolicy dismissCallback;
    /**
     * Read once by setupPanels and handed to the root layout, so it must be assigned before
     * installContent.
     */
    DialogRootLayout.LayoutListener layoutListener;

    Handler buttonHandler;
    private int checkedItem = -1;

    public HuzAlertController(Context context, DialogInterface di, Window window) {
        this.context = context;
        this.dialogInterface = di;
        this.window = window;

        // The no-argument Handler uses the constructing thread's looper, so button callbacks and
        // dismissals run on that thread.
        buttonHandler = new ButtonHandler(di);
    }

    private static final class ButtonHandler extends Handler {
        /**
         * Held weakly so a queued message does not keep the dialog alive. Once the dialog is
         * collected, get() can return null.
         */
        private WeakReference<DialogInterface> dialog;

        public ButtonHandler(DialogInterface dialog) {
            this.dialog = new WeakReference<DialogInterface>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // The button constants are -1, -2 and -3, so the what value 1 below never clashes
                // with them. msg.obj is the listener, as setButton builds it.
                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                case DialogInterface.BUTTON_NEUTRAL:
                    ((DialogInterface.OnClickListener) msg.obj).onClick(dialog.get(), msg.what);
                    break;

                // dismiss the dialog
                case 1:
                    ((DialogInterface) msg.obj).dismiss();
            }
        }
    }

    public void installContent() {
        // Window features must be requested before setContentView, so this comes first.
        window.requestFeature(Window.FEATURE_NO_TITLE);

        // With no text editor in the dialog, the window is marked as not needing the input method.
        // A custom view holding an editor leaves it unmarked so its keyboard can work.
        if (customView == null || !containsTextEditor(customView)) {
            window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        // setupPanels casts and uses views found by id in this layout: parentPanel, contentPanel,
        // topPanel, buttonPanel, customPanel, custom and button1 to button3.
        window.setContentView(ResourceUtils.getLayoutId("et_dialog"));
        window.setGravity(Gravity.CENTER);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setupPanels();
    }

    /**
     * Depth-first search for any view that accepts text input. Children are checked from last to
     * first, and the search stops at the first match.
     */
    static boolean containsTextEditor(View v) {
        if (v.onCheckIsTextEditor()) {
            return true;
        } else {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = vg.getChildCount(); i-- > 0; ) {
                    if (containsTextEditor(vg.getChildAt(i))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        // titleView is null until setupTitle has run with a non-empty title, so earlier calls only
        // store the text.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setCustomTitle(View customTitleView) {
        // Only setupTitle reads this, so it must be set before installContent.
        this.customTitleView = customTitleView;
    }

    public void setMessage(CharSequence message, int autoLinkMask) {
        this.message = message;
        this.messageAutoLinkMask = autoLinkMask;
        // After setup the text goes in as given, without the half-width conversion and suffix that
        // setupMessage applies.
        if (messageView != null) {
            messageView.setText(message);
            messageView.setAutoLinkMask(messageAutoLinkMask);
        }
    }

    public void setCustomView(View view) {
        customView = view;
        // A plain custom view drops any padding left from an earlier setCustomViewWithPadding.
        hasCustomPadding = false;
    }

    public void setCustomTransparent(boolean transparent) {
        customTransparent = transparent;
    }

    /**
     * Set the view to display in that dialog.
     *
     * @param view                  The view to set
     * @param viewSpacingLeft       Left padding.
     * @param viewSpacingTop        Top padding.
     * @param viewSpacingRight      Right padding.
     * @param viewSpacingBottom     Bottom padding.
     */
    public void setCustomViewWithPadding(View view, int viewSpacingLeft,
                                         int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom)
    {
        customView = view;
        hasCustomPadding = true;
        customPaddingLeft = viewSpacingLeft;
        customPaddingTop = viewSpacingTop;
        customPaddingRight = viewSpacingRight;
        customPaddingBottom = viewSpacingBottom;
    }

    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener, Message msg) {

        if (msg == null && listener != null) {
            // Builds a message whose what is the button id and whose obj is the listener. If both
            // msg and listener are null, the stored message is null.
            msg = buttonHandler.obtainMessage(whichButton, listener);
        }

        // Only stores text and message. setupButtons reads them once, so calls after
        // installContent do not change the buttons on screen.
        switch (whichButton) {

            case DialogInterface.BUTTON_POSITIVE:
                positiveText = text;
                positiveMessage = msg;
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                negativeText = text;
                negativeMessage = msg;
                break;

            case DialogInterface.BUTTON_NEUTRAL:
                neutralText = text;
                neutralMessage = msg;
                break;

            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    public void setIcon(int resId) {
        iconId = resId;
        if (iconView != null) {
            // Positive ids set the image and 0 hides the view. Negative ids leave the view as it
            // is.
            if (this.iconId > 0) {
                iconView.setImageResource(iconId);
            } else if (this.iconId == 0) {
                iconView.setVisibility(View.GONE);
            }
        }
    }

    public void setIcon(Drawable icon) {
        iconDrawable = icon;
        // A null drawable is stored but leaves the view untouched.
        if ((iconView != null) && (iconDrawable != null)) {
            iconView.setImageDrawable(icon);
        }
    }

    public void setInverseBackgroundForced(boolean forceInverseBackground) {
        this.forceInverseBackground = forceInverseBackground;
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Returns null before installContent has run, and for any unknown id.
     */
    public Button getButton(int whichButton) {
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                return positiveButton;

            case DialogInterface.BUTTON_NEGATIVE:
                return negativeButton;

            case DialogInterface.BUTTON_NEUTRAL:
                return neutralButton;

            default:
                return null;
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Always returns false, so key events are never consumed here.
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    private void setupPanels() {
        // The layout's root must be a DialogRootLayout, or this cast fails.
        DialogRootLayout parentPanel = (DialogRootLayout) window.findViewById(ResourceUtils.getId("parentPanel"));
        parentPanel.setListener(layoutListener);
        setupMessage((LinearLayout) window.findViewById(ResourceUtils.getId("contentPanel")));

        // hasButtons decides below whether the whole button panel is hidden.
        hasButtons = setupButtons();

        boolean hasTitle = setupTitle((LinearLayout) window.findViewById(ResourceUtils.getId("topPanel")));
        buttonPanel = window.findViewById(ResourceUtils.getId("buttonPanel"));

        if (!hasButtons) {
            buttonPanel.setVisibility(View.GONE);
        } else {
            buttonPanelHeight = buttonPanel.getHeight();
        }

        FrameLayout customPanel = null;
        if (customView != null) {
            customPanel = (FrameLayout) window.findViewById(ResourceUtils.getId("customPanel"));

            // Only the panel's background is replaced; the custom view's own background is
            // untouched.
            if (customTransparent) {
                customPanel.setBackgroundResource(ResourceUtils.getDrawableId("transparent"));
            }

            FrameLayout custom = (FrameLayout) window.findViewById(ResourceUtils.getId("custom"));
            if (customView instanceof ListView) {
                ListView listView = (ListView) customView;
                ListAdapter adapter = listView.getAdapter();
                // A list of two or more items is capped at 250dp when its estimated height is
                // larger. Every row is assumed as tall as the first, which is measured with
                // unspecified specs (0, 0). Example: 48px rows at 2x density give a 500px cap.
                // Twelve rows need 576px and are capped at 500, while ten rows need 480px and fill
                // the parent.
                if (adapter != null && adapter.getCount() > 1) {
                    View itemView = adapter.getView(0, null, null);
                    itemView.measure(0, 0);
                    int expectedMaxHeight = DensityUtils.dpToPx(context, 250f);
                    int itemHeight = itemView.getMeasuredHeight();
                    if (adapter.getCount() * itemHeight > expectedMaxHeight) {
                        custom.addView(customView, new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, expectedMaxHeight));
                    } else {
                        custom.addView(customView, new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    }

                } else {
                    custom.addView(customView, new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                }
            } else {
                custom.addView(customView, new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }

            // The padding goes on the surrounding custom frame, not on the custom view itself.
            if (hasCustomPadding) {
                custom.setPadding(customPaddingLeft, customPaddingTop, customPaddingRight, customPaddingBottom);
            }

            if (listView != null) {
                ((LinearLayout.LayoutParams) customPanel.getLayoutParams()).weight = 0;
            }
        } else {
            window.findViewById(ResourceUtils.getId("customPanel")).setVisibility(View.GONE);
        }

        if (hasTitle) {
            if (message == null && customView != null) {
            }
        }
    }

    private boolean setupTitle(LinearLayout topPanel) {

        // Stays true for a custom title view, so that counts as having a title.
        boolean hasTextTitle = true;
        if (customTitleView != null) {
            // Add the custom title view directly to the topPanel layout
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // Added to topPanel next to the title template, which is hidden just after.
            topPanel.addView(customTitleView, lp);

            window.findViewById(ResourceUtils.getId("title_template")).setVisibility(View.GONE);
        } else {
            final boolean hasTitle = !TextUtils.isEmpty(title);

            iconView = (ImageView) window.findViewById(ResourceUtils.getId("icon"));

            if (hasTitle) {
                titleView = (TextView) window.findViewById(ResourceUtils.getId("alertTitle"));
                titleView.setText(title);

                // A resource icon wins over a drawable. Only when neither is set (iconId 0) is the
                // icon hidden, and the title then takes the icon view's padding. A negative iconId
                // with no drawable leaves the icon view as laid out.
                if (iconId > 0) {
                    iconView.setImageResource(iconId);
                } else if (iconDrawable != null) {
                    iconView.setImageDrawable(iconDrawable);
                } else if (iconId == 0) {
                    titleView.setPadding(iconView.getPaddingLeft(), iconView.getPaddingTop(),
                            iconView.getPaddingRight(), iconView.getPaddingBottom());
                    iconView.setVisibility(View.GONE);
                }

            } else {
                // With neither a custom title nor title text, the title template and icon are
                // hidden and false is returned.
                window.findViewById(ResourceUtils.getId("title_template")).setVisibility(View.GONE);
                iconView.setVisibility(View.GONE);
                hasTextTitle = false;
            }
        }

        return hasTextTitle;
    }

    private void setupMessage(LinearLayout contentPanel) {
        messageView = (TextView) window.findViewById(ResourceUtils.getId("message"));
        // A layout without a message view skips all message handling, including the list fallback.
        if (messageView != null) {
            if (message != null) {
                // Set before setText so links are detected in the new text.
                messageView.setAutoLinkMask(messageAutoLinkMask);

                // half to single, just message
                String additionalMessage = App.hostCallbacks == null ? "" : App.hostCallbacks.getSuffix();
                // toString drops any styling spans. The host's suffix, or an empty string when
                // there are no host callbacks, is appended after conversion, so the suffix is
                // never converted.
                String messageText = toHalfWidth(message.toString()) + additionalMessage;
                messageView.setText(messageText);
            } else {
                // if no message, just hide it
                messageView.setVisibility(View.GONE);
                contentPanel.removeView(messageView);

                if (listView != null) {
                    // if listView is set, show it in the content panel instead
                    contentPanel.addView(listView, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    // Zero height with weight 1 lets the content panel take the remaining vertical
                    // space.
                    contentPanel.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
                } else {
                    contentPanel.setVisibility(View.GONE);
                }
            }
        }
    }

    // double to single
    public static String toHalfWidth(String string) {
        //使用该方法处理字符串，包括空格。
        char[] c = string.toCharArray();
        // Each char from 65281 to 65374 is shifted down by 65248, and 12288 becomes 32. The bounds
        // 65280 and 65375 are left as they are. Example: 65313 becomes 65.
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
            } else if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * Resolve the correct buttons to show
     * @return true if there is at least one button or false if no buttons
     */
    private boolean setupButtons() {
        boolean hasButtons = false;
        int whichButtons = 0;
        // Positive is button3, negative is button1 and neutral is button2 in the layout. Each gets
        // the shared click listener even when hidden.
        positiveButton = (Button) window.findViewById(ResourceUtils.getId("button3"));
        positiveButton.setOnClickListener(buttonClickListener);

        // Any failure in the divider lookup is ignored and leaves divider as it was.
        try {
            divider = window.findViewById(ResourceUtils.getId("dialog_divider"));
        } catch (Throwable tr) {
        }

        if (TextUtils.isEmpty(positiveText)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setText(positiveText);
            positiveButton.setVisibility(View.VISIBLE);
            whichButtons = whichButtons | POSITIVE;

        }

        negativeButton = (Button) window.findViewById(ResourceUtils.getId("button1"));
        negativeButton.setOnClickListener(buttonClickListener);

        if (TextUtils.isEmpty(negativeText)) {
            negativeButton.setVisibility(View.GONE);
            // The divider is hidden together with the negative button.
            if (divider != null) {
                divider.setVisibility(View.GONE);
            }
        } else {
            negativeButton.setText(negativeText);
            negativeButton.setVisibility(View.VISIBLE);

            negativeButton.setVisibility(View.VISIBLE);

            whichButtons = whichButtons | NEGATIVE;
        }

        neutralButton = (Button) window.findViewById(ResourceUtils.getId("button2"));
        neutralButton.setOnClickListener(buttonClickListener);

        if (TextUtils.isEmpty(neutralText)) {
            neutralButton.setVisibility(View.GONE);
        } else {
            neutralButton.setText(neutralText);
            neutralButton.setVisibility(View.VISIBLE);
            whichButtons = whichButtons | NEUTRAL;
        }

        // If only one button, change background
        if (whichButtons == POSITIVE) {
            styleSingleButton(positiveButton);
        } else if (whichButtons == NEGATIVE) {
            styleSingleButton(negativeButton);
        } else if (whichButtons == NEUTRAL) {
            styleSingleButton(neutralButton);
        }

        if (whichButtons != 0) {
            hasButtons = true;
        }

        return hasButtons;
    }

    private void styleSingleButton(Button button) {
        // The button's parent must be a LinearLayout, because its params are cast to
        // LinearLayout.LayoutParams.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) button.getLayoutParams();
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.weight = 0.5f;
        button.setLayoutParams(lp);
        button.setBackgroundResource(ResourceUtils.getDrawableId("et_dialog_botton_onlyone"));
    }

    /**
     * Field initializers run before the constructor body, so this listener exists before
     * buttonHandler is set. It reads controller fields only when a click happens.
     */
    View.OnClickListener buttonClickListener = new ButtonClickListener(this);

    /**
     * Distinct bits, combined with OR in setupButtons.
     */
    protected static final int POSITIVE = 0x1;
    protected static final int NEGATIVE = 0x2;
    protected static final int NEUTRAL = 0x4;

    /**
     * Filled in by setupPanels; buttonPanel is hidden when hasButtons is false.
     */
    View buttonPanel;
    int buttonPanelHeight;
    boolean hasButtons;


    public static class AlertParams {
        public final Context context;

        /**
         * -1 means no resource icon, because apply passes iconId only when it is 0 or more.
         * Passing 0 hides the icon.
         */
        public int iconId = -1;
        public Drawable icon;
        public CharSequence title;
        public CharSequence message;
        /**
         * Links of every kind are detected in the message by default.
         */
        public int messageAutoLinkMask = Linkify.ALL;

        public boolean forceInverseBackground;
        public DialogInterface.OnCancelListener cancelListener;
        public DialogInterface.OnKeyListener keyListener;

        // custom view
        public View view;
        public int viewPaddingLeft;
        public int viewPaddingTop;
        public int viewPaddingRight;
        public int viewPaddingBottom;
        public boolean hasViewPadding = false;
        public boolean customTransparent;
        public View customTitleView;

        /**
         * The constructor overrides this default with true.
         */
        public boolean cancelable = false;
        public int checkedItem = -1;

        public boolean cancelOnTouchOutside = true;

        public final LayoutInflater inflater;

        // 对话框按钮定义
        public CharSequence positiveText;
        public DialogInterface.OnClickListener positiveListener;
        public CharSequence negativeText;
        public DialogInterface.OnClickListener negativeListener;
        public CharSequence neutralText;
        public DialogInterface.OnClickListener neutralListener;

        public AlertParams(Context context) {
            this.context = context;
            this.cancelable = true;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Apply the parameter values to an alert object.
         */
        public void apply(HuzAlertController dialog) {
            // A custom title view replaces the title text and both icons, which are then not
            // applied at all.
            if (customTitleView != null) {
                dialog.setCustomTitle(customTitleView);
            } else {
                if (title != null) {
                    dialog.setTitle(title);
                }

                if (icon != null) {
                    dialog.setIcon(icon);
                }

                if (iconId >= 0) {
                    dialog.setIcon(iconId);
                }
            }

            if (message != null) {
                dialog.setMessage(message, messageAutoLinkMask);
            }

            // A button is set whenever its text is non-null, and a null listener gives a button
            // that only dismisses. Empty text is still hidden by setupButtons.
            if (positiveText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener, null);
            }

            if (negativeText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener, null);
            }

            if (neutralText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, neutralText, neutralListener, null);
            }

            if (forceInverseBackground) {
                dialog.setInverseBackgroundForced(true);
            }

            if (view != null) {
                // Clears the previous custom view before the padded or plain setter stores the new
                // one.
                dialog.customView = null;
                dialog.setCustomTransparent(customTransparent);

                if (hasViewPadding) {
                    dialog.setCustomViewWithPadding(view, viewPaddingLeft, viewPaddingTop,
                            viewPaddingRight, viewPaddingBottom);
                } else {
                    dialog.setCustomView(view);
                }
            }
        }
    }

    /**
     * ButtonClickListener reads this on each click, so it takes effect for clicks after it is set.
     */
    public void setDismissCallback(CallDialogBuilder.DismissPolicy dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public static class RecycleListView extends ListView {
        boolean dividerEnabled = true;

        public RecycleListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public RecycleListView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }
    }
}
