package net.ot24.et.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import net.ot24.et.config.TaskRunner;
import net.ot24.et.utils.ResourceUtils;

/**
 * Dialog whose content, buttons, icon and key handling are delegated to a HuzAlertController;
 * describe() reports the tag that buildDialog assigns.
 */
public class EtDialog extends TaskRunner.TaskItem implements
		DialogInterface {

	/**
	 * Created in the constructor, so it exists before any setter is called; every
	 * DialogInterface-style setter below forwards to it.
	 */
	private HuzAlertController alertController;

	/**
	 * Uses the "EtDialog" style, looked up by name through ResourceUtils.
	 */
	protected EtDialog(Context context) {
		this(context, ResourceUtils
				.getStyleId("EtDialog"));
	}

	protected EtDialog(Context context, int style) {
		super(context, style);
		// getWindow() is only valid after super returns, so the controller receives the window the
		// base class created.
		alertController = new HuzAlertController(context, this,
				getWindow());
	}

	@Override
	public Button getButton(int whichButton) {
		return alertController.getButton(whichButton);
	}

	@Override
	public ListView getListView() {
		return alertController.getListView();
	}

	@Override
	public void setTitle(CharSequence title) {
		// The title is set in both places: on the base class's own window and in the controller's
		// layout.
		super.setTitle(title);
		alertController.setTitle(title);
	}

	@Override
	public void setCustomTitle(View customTitleView) {
		alertController.setCustomTitle(customTitleView);
	}

	@Override
	public void setView(View view) {
		alertController.setCustomView(view);
	}

	@Override
	public void setView(View view, int viewSpacingLeft,
			int viewSpacingTop, int viewSpacingRight,
			int viewSpacingBottom) {
		alertController
				.setCustomViewWithPadding(view, viewSpacingLeft,
						viewSpacingTop, viewSpacingRight, viewSpacingBottom);
	}

	@Override
	public void setButton(int whichButton, CharSequence text, Message msg) {
		// Message-based buttons pass a null listener, and the listener overload below passes a
		// null Message, so each call sets exactly one of the two.
		alertController.setButton(whichButton, text, null, msg);
	}

	@Override
	public void setButton(int whichButton, CharSequence text,
			OnClickListener listener) {
		alertController.setButton(whichButton, text, listener,
				null);
	}

	@Override
	@Deprecated
	public void setButton(CharSequence text, final Message msg) {
		// The deprecated setters map setButton, setButton2 and setButton3 to the positive,
		// negative and neutral buttons.
		setButton(BUTTON_POSITIVE, text, msg);
	}

	@Override
	@Deprecated
	public void setButton2(CharSequence text, final Message msg) {
		setButton(BUTTON_NEGATIVE, text, msg);
	}

	@Override
	@Deprecated
	public void setButton3(CharSequence text, final Message msg) {
		setButton(BUTTON_NEUTRAL, text, msg);
	}

	@Override
	@Deprecated
	public void setButton(CharSequence text, final OnClickListener listener) {
		setButton(BUTTON_POSITIVE, text, listener);
	}

	@Override
	@Deprecated
	public void setButton2(CharSequence text, final OnClickListener listener) {
		setButton(BUTTON_NEGATIVE, text, listener);
	}

	@Override
	@Deprecated
	public void setButton3(CharSequence text, final OnClickListener listener) {
		setButton(BUTTON_NEUTRAL, text, listener);
	}

	@Override
	public void setIcon(int resId) {
		alertController.setIcon(resId);
	}

	@Override
	public void setIcon(Drawable icon) {
		alertController.setIcon(icon);
	}

	@Override
	public void setInverseBackgroundForced(boolean forceInverseBackground) {
		alertController.setInverseBackgroundForced(forceInverseBackground);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout comes only from the controller; super.onCreate is not called here.
		alertController.installContent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The controller sees each key first, and only keys it does not consume reach the base
		// dialog.
		if (alertController.onKeyDown(keyCode, event))
			return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (alertController.onKeyUp(keyCode, event))
			return true;
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public String describe() {
		return tag;
	}
	String tag;

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Builder that stores every setting in its own AlertParams rather than the framework's fields,
	 * so only buildDialog uses them.
	 */
	public static class EtDialogBuilder extends AlertDialog.Builder {
		private final HuzAlertController.AlertParams params;

		/**
		 * Constructor using a context for this builder and the
		 * {@link EtDialog} it creates.
		 */
		public EtDialogBuilder(Context context) {
			super(context);
			params = new HuzAlertController.AlertParams(context);
		}

		/**
		 * These overrides route the framework setter names to the named methods below, which
		 * return EtDialogBuilder for chaining.
		 */
		@Override
		public AlertDialog.Builder setCancelable(boolean cancelable) {
			return setCancelableFlag(cancelable);
		}

		@Override
		public AlertDialog.Builder setCustomTitle(View customTitleView) {
			return setCustomView(customTitleView);
		}

		@Override
		public AlertDialog.Builder setIcon(int iconId) {
			return setIconRes(iconId);
		}

		@Override
		public AlertDialog.Builder setIcon(Drawable icon) {
			return setIconDrawable(icon);
		}

		@Override
		public AlertDialog.Builder setInverseBackgroundForced(
				boolean useInverseBackground) {
			return setInverseBackgroundFlag(useInverseBackground);
		}

		@Override
		public AlertDialog.Builder setNegativeButton(int textId,
				DialogInterface.OnClickListener listener) {
			return setNegativeButtonRes(textId, listener);
		}

		@Override
		public AlertDialog.Builder setNegativeButton(CharSequence text,
				DialogInterface.OnClickListener listener) {
			return setNegativeButtonText(text, listener);
		}

		@Override
		public AlertDialog.Builder setNeutralButton(int textId,
				DialogInterface.OnClickListener listener) {
			return setNeutralButtonRes(textId, listener);
		}

		@Override
		public AlertDialog.Builder setNeutralButton(CharSequence text,
				DialogInterface.OnClickListener listener) {
			return setNeutralButtonText(text, listener);
		}

		@Override
		public AlertDialog.Builder setOnCancelListener(
				DialogInterface.OnCancelListener onCancelListener) {
			return setCancelHandler(onCancelListener);
		}

		@Override
		public AlertDialog.Builder setOnKeyListener(
				DialogInterface.OnKeyListener onKeyListener) {
			return setKeyHandler(onKeyListener);
		}

		@Override
		public AlertDialog.Builder setPositiveButton(int textId,
				DialogInterface.OnClickListener listener) {
			return setPositiveButtonRes(textId, listener);
		}

		@Override
		public AlertDialog.Builder setPositiveButton(CharSequence text,
				DialogInterface.OnClickListener listener) {
			return setPositiveButtonText(text, listener);
		}

		@Override
		public AlertDialog.Builder setTitle(int titleId) {
			return setTitleRes(titleId);
		}

		@Override
		public AlertDialog.Builder setTitle(CharSequence title) {
			return setTitleText(title);
		}

		@Override
		public AlertDialog.Builder setView(View view) {
			return setFullView(view);
		}

		/**
		 * Set the title using the given resource id.
		 * 
		 * @return This Builder object to allow for chaining of
		 *         calls to set methods
		 */
		public EtDialogBuilder setTitleRes(int titleId) {
			// The resource is resolved right away with the builder's context, not when the dialog
			// is built.
			params.title = params.context.getText(titleId);
			return this;
		}

		/**
		 * Set the title displayed in the {@link Dialog}.
		 * 
		 * @return This Builder object to allow for chaining of
		 *         calls to set methods
		 */
		public EtDialogBuilder setTitleText(CharSequence title) {
			params.title = title;
			return this;
		}

		public EtDialogBuilder setCustomView(View customView) {
			params.customTitleView = customView;
			return this;
		}

		/***
		 * @param messageId
		 *            The resource id of the message
		 * @param autoLinkMask
		 *            The auto link mask of the message
		 * @see TextView#setAutoLinkMask(int mask)
		 * @return This Builder object to allow for chaining of
		 *         calls to set methods
		 */
		public EtDialogBuilder setMessageRes(int messageId,
				int autoLinkMask) {
			params.message = params.context
					.getText(messageId);
			// This is a Linkify mask; CallDialogBuilder always passes Linkify.ALL.
			params.messageAutoLinkMask = autoLinkMask;
			return this;
		}

		public EtDialogBuilder setMessageText(CharSequence message,
				int autoLinkMask) {
			params.message = message;
			params.messageAutoLinkMask = autoLinkMask;
			return this;
		}

		/**
		 * Set the resource id of the {@link Drawable} to be used
		 * in the title.
		 * 
		 * @return This Builder object to allow for chaining of
		 *         calls to set methods
		 */
		public EtDialogBuilder setIconRes(int iconId) {
			params.iconId = iconId;
			return this;
		}

		/**
		 * Set the {@link Drawable} to be used in the title.
		 * 
		 * @return This Builder object to allow for chaining of
		 *         calls to set methods
		 */
		public EtDialogBuilder setIconDrawable(Drawable icon) {
			params.icon = icon;
			return this;
		}

		/**
		 * Set a listener to be invoked when the positive button
		 * of the dialog is pressed.
		 * 
		 * @param textId
		 *            The resource id of the text to display in
		 *            the positive button
		 * @param listener
		 *            The {@link DialogInterface.OnClickListener}
		 *            to use.
		 * 
		 * @return This Builder object to allow for chaining of
		 *         calls to set methods
		 */
		public EtDialogBuilder setPositiveButtonRes(int textId,
				OnClickListener listener) {
			params.positiveText = params.context
					.getText(textId);
			params.positiveListener = listener;
			return this;
		}

		/**
		 * Set a listener to be invoked when the positive button
		 * of the dialog is pressed.
		 * 
		 * @param text
		 *            The text to display in the positive
		 *            button
		 * @param listener
		 *            The {@link DialogInterface.OnClickListener}
		 *            to use.
		 * 
		 * @return This Builder object to allow for chaining of
		 *         calls to set methods
		 */
		public EtDialogBuilder setPositiveButtonText(
				CharSequence text, OnClickListener listener) {
			params.positiveText = text;
			params.positiveListener = listener;
			return this;
		}

		/**
		 * Set a listener to be invoked when the negative button
		 * of the dialog is pressed.
		 * 
		 * @param textId
		 *            The resource id of the text to display in
		 *            the negative button
		 * @param listener
		 *            The {@link DialogInterface.OnClickListener}
		 *            to use.
		 * 
		 * @return This Builder object to allow for chaining of
		 *         calls to set methods
		 */
		public EtDialogBuilder setNegativeButtonRes(int textId,
				OnClickListener listener) {
			params.negativeText = params.context
					.getText(textId);
			params.negativeListener = listener;
			return this;
		}

		/**
		 * Set a listener to be invoked when the negative button
		 * of the dialog is pressed.
		 * 
		 * @param text
		 *            The text to display in the negative button
		 * @param listener
		 *            The {@link DialogInterface.OnClickListener}
		 *            to use.
		 * 
		 * @return This Builder object to allow for chaining of
		 *         calls to set methods
		 */
		public EtDialogBuilder setNegativeButtonText(
				CharSequence text, OnClickListener listener) {
			params.negativeText = text;
			params.negativeListener = listener;
			return this;
		}

		/**
		 * Set a listener to be invoked when the neutral button
		 * of the dialog is pressed.
		 * 
		 * @param textId
		 *            The resource id of the text to display in
		 *            the neutral button
		 * @param listener
		 *            The {@link DialogInterface.OnClickListener}
		 *            to use.
		 * 
		 * @return This Builder object to allow for chaining of
		 *         calls to set methods
		 */
		public EtDialogBuilder setNeutralButtonRes(int textId,
				OnClickListener listener) {
			params.neutralText = params.context
					.getText(textId);
			params.neutralListener = listener;
			return this;
		}

		/**
		 * Set a listener to be invoked when the neutral button
		 * of the dialog is pressed.
		 * 
		 * @param text
		 *            The text to display in the neutral button
		 * @param listener
		 *            The {@link DialogInterface.OnClickListener}
		 *            to use.
		 * 
		 * @return This Builder object to allow for chaining of
		 *         calls to set methods
		 */
		public EtDialogBuilder setNeutralButtonText(
				CharSequence text, OnClickListener listener) {
			params.neutralText = text;
			params.neutralListener = listener;
			return this;
		}

		/**
		 * Sets whether the dialog is cancelable or not.
		 * 
		 * @return This Builder object to allow for chaining of
		 *         calls to set methods
		 */
		public EtDialogBuilder setCancelableFlag(boolean cancelable) {
			params.cancelable = cancelable;
			return this;
		}

		/**
		 * Sets the callback that will be called if the dialog
		 * is canceled.
		 * 
		 * @return This Builder object to allow for chaining of
		 *         calls to set methods
		 */
		public EtDialogBuilder setCancelHandler(
				OnCancelListener onCancelListener) {
			params.cancelListener = onCancelListener;
			return this;
		}

		/**
		 * Sets the callback that will be called when a key is
		 * dispatched to the dialog.
		 * 
		 * @return This Builder object to allow for chaining of
		 *         calls to set methods
		 */
		public EtDialogBuilder setKeyHandler(
				OnKeyListener onKeyListener) {
			params.keyListener = onKeyListener;
			return this;
		}

		/**
		 * Set a custom view to be the contents of the Dialog.
		 * 
		 * @param view
		 *            The view to use as the contents of the
		 *            Dialog.
		 * 
		 * @return This Builder object to allow for chaining of
		 *         calls to set methods
		 */
		public EtDialogBuilder setFullView(View view) {
			params.view = view;
			// A full view is applied without view padding.
			params.hasViewPadding = false;
			return this;
		}

		public EtDialogBuilder setInverseBackgroundFlag(
				boolean useInverseBackground) {
			params.customTransparent = useInverseBackground;
			return this;
		}

		public EtDialogBuilder setBackgroundFlag(
				boolean useInverseBackground) {
			params.forceInverseBackground = useInverseBackground;
			return this;
		}

		/**
		 * Each call creates a new EtDialog, but params is never reset, so settings from one build
		 * carry over to the next build from the same builder.
		 */
		public EtDialog buildDialog(CallDialogBuilder.DismissPolicy policy) {
			final EtDialog dialog = new EtDialog(
					params.context);

			// Counts only buttons that have a listener; a button with text and a null listener is
			// not counted.
			int count = 0;
			if (params.positiveListener != null) {
				count = count + 1;
			}
			if (params.negativeListener != null) {
				count = count + 1;
			}
			if (params.neutralListener != null) {
				count = count + 1;
			}

			// The tag joins title, message, the view's toString and the count, using "null" for
			// each missing part. For example, title "Hint", message "Saved", no view and one
			// listener give "HintSavednull1". Identical dialogs get identical tags.
			dialog.setTag((params.title == null ? "null"
					: params.title.toString())
					+ (params.message == null ? "null"
							: params.message.toString())
					+ params.view + count);

			// Params go to the controller, while the cancel flag and the cancel and key listeners
			// are set on the dialog itself.
			params.apply(dialog.alertController);
			dialog.setCancelable(params.cancelable);
			// A null listener is passed through as is, which clears any cancel listener set
			// before.
			dialog.setOnCancelListener(params.cancelListener);
			// The key listener is set only when non-null, so the dialog's existing one is not
			// replaced with null.
			if (params.keyListener != null) {
				dialog.setOnKeyListener(params.keyListener);
			}

			// policy may be null; showDefault always passes null.
			dialog.alertController.setDismissCallback(policy);
			dialog.alertController.layoutListener = layoutCallback;
			return dialog;
		}

		DialogRootLayout.LayoutListener layoutCallback;

		public void setLayoutCallback(DialogRootLayout.LayoutListener layoutListener) {
			this.layoutCallback = layoutListener;

		}
	}

}
