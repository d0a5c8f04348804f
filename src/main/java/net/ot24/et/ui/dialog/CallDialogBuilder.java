/*
 * Wraps EtDialog.EtDialogBuilder to produce fixed dialog layouts: confirm and cancel pairs, an
 * OK-only dialog, custom views, up to three labelled buttons, a validated text input and a list.
 * Every setter writes into one shared EtDialogBuilder. Each show method adds its buttons or view
 * and then goes through showInternal, which calls buildDialog with an optional DismissPolicy and
 * changes the window type for system alerts. The show methods return the built dialog, and none of
 * them calls show() on it. Because the builder is kept between calls, settings from an earlier
 * show call on the same instance stay in effect for the next one.
 */
package net.ot24.et.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import net.ot24.et.utils.ResourceUtils;

/**
 * 对话框的Builder,用于构建对话框。有以下几个限制<br/>
 * 1.列表对话框只含addItem加入的文字条目（showList）<br/>
 * 2.不考虑对话框的方向改变问题，即需要自行判断对话框是否存在而决定是否重复创建<br/>
 * 3.不和具体要构建的对话框的布局所关联<br/>
 */
@SuppressWarnings("deprecation")
public class CallDialogBuilder extends BaseDialogBuilder {

	/**
	 * Callback for a positive button; the handlers that call it dismiss the dialog first.
	 */
	public interface DialogConfirmCallback {
		void onTriggered();
	}

	/**
	 * Callback for the negative button in showWithPositiveAndNegative, run after the dialog is
	 * dismissed.
	 */
	public interface DialogCancelCallback {
		void onTriggered();
	}

	/**
	 * Drives showInputDialog. getInputType sets the EditText input type and isValid judges each
	 * positive click. onValidInput receives accepted text, getErrorMessage is shown as a toast on
	 * rejection, and onCancel runs on the negative button.
	 */
	public interface InputValidator {

		boolean isValid(String content);

		void onValidInput(String content);

		void onCancel();

		String getErrorMessage();

		int getInputType();
	}

	/**
	 * Flag shared by an input dialog's two handlers and passed to buildDialog. The confirm handler
	 * sets it while the entered text is checked and leaves it set when the text is rejected.
	 */
	public interface DismissPolicy {

		public boolean isDismissBlocked();

		public void setDismissBlocked(boolean block);
	}

	Context context;

	EtDialog.EtDialogBuilder builder;

	/**
	 * Button labels come from the et_dlg_ok and et_dlg_cancel string resources in the constructor
	 * and can be replaced through the setters before a show call.
	 */
	String positiveText = null;

	String negativeText = null;

	/**
	 * Used only by showInputDialog, above the input field; when it is null or empty the message
	 * view is hidden.
	 */
	String message;

	/**
	 * Text colour of that input-dialog message.
	 */
	int messageColor = android.graphics.Color.WHITE;

	/**
	 * Pre-filled text for the input field; a null or empty value leaves the field blank.
	 */
	String defaultInput = "";

	/**
	 * When true, the builder gets the application context and the built window is set to
	 * TYPE_SYSTEM_ALERT.
	 */
	boolean systemAlert = false;

	boolean autoDismiss = false;

	/**
	 * 设置是否是全局级别的弹出框
	 * 
	 * @param context
	 * @param systemAlert
	 */
	public CallDialogBuilder(Context context,
			boolean systemAlert) {
		this.context = context;
		this.systemAlert = systemAlert;

		positiveText = context
				.getString(ResourceUtils.getStringId("et_dlg_ok"));
		negativeText = context
				.getString(ResourceUtils
						.getStringId("et_dlg_cancel"));
		// buildDialog creates each EtDialog from the builder's own context, so the choice made
		// here decides the context of every dialog this instance builds.
		if (systemAlert) {
			builder = new EtDialog.EtDialogBuilder(
					context.getApplicationContext());
		} else {
			builder = new EtDialog.EtDialogBuilder(context);
		}

	}

	/**
	 * 默认创建的是非全局级别的弹出框
	 * 
	 * @param context
	 */
	public CallDialogBuilder(Context context) {
		this(context, false);
	}

	/**
	 * 为新构建的对话框设定"否定"按钮的显示字符
	 * 
	 * @param negativeText
	 */
	public CallDialogBuilder setNegativeText(String negativeText) {
		this.negativeText = negativeText;
		return this;
	}

	/**
	 * 为新构建的对话框设定"肯定"按钮的显示字符
	 * 
	 * @param positiveText
	 */
	public CallDialogBuilder setPositiveText(String positiveText) {
		this.positiveText = positiveText;
		return this;
	}

	/**
	 * 对话框是否可被取消掉
	 * 
	 * @param cancelable
	 *            true表示可以被取消掉
	 */
	public CallDialogBuilder setCancelable(boolean cancelable) {
		builder.setCancelableFlag(cancelable);
		return this;
	}

	/**
	 * 设置对话框的标题字符对应的资源id
	 * 
	 * @param titleId
	 */
	public CallDialogBuilder setTitleRes(int titleId) {
		builder.setTitleRes(titleId);
		return this;
	}

	/**
	 * 设置对话框的标题字符串
	 * 
	 * @param title
	 */
	public CallDialogBuilder setTitle(CharSequence title) {
		builder.setTitleText(title);
		return this;
	}

	/**
	 * The int is handed to the builder as the message auto-link mask, the same slot that
	 * Linkify.ALL fills in setMessageText; no colour is set here.
	 */
	public CallDialogBuilder setMessageWithColor(
			CharSequence messageStr, int autoMask) {
		builder.setMessageText(messageStr, autoMask);
		return this;
	}

	/**
	 * 为对话框设置消息的字符串资源Id
	 * 
	 * @param messageId
	 */
	public CallDialogBuilder setMessageRes(int messageId) {
		// Linkify.ALL turns recognisable links such as web addresses, e-mail addresses and phone
		// numbers in the message into clickable links.
		builder.setMessageRes(messageId,
				android.text.util.Linkify.ALL);
		return this;
	}

	/**
	 * 为对话框设置消息的字符串内容
	 * 
	 * @param messageStr
	 */
	public CallDialogBuilder setMessageText(
			CharSequence messageStr) {
		builder.setMessageText(messageStr,
				android.text.util.Linkify.ALL);
		return this;
	}

	/**
	 * Font size for the input field; only values above zero are applied, so the default of 0 keeps
	 * the layout's size.
	 */
	float textSize;

	/**
	 * 显示一个输入框
	 * 
	 * @param inputValidator
	 *            对于输入结果的处理
	 * @param hints
	 *            输入提示
	 * @return 构建好的对话框
	 */
	public EtDialog showInputDialog(
			final InputValidator inputValidator,
			String... hints) {
		// 通过xml获得要显示的view
		View view = View.inflate(context,
				ResourceUtils
						.getLayoutId("et_dialog_utils_input"),
				null);
		final EditText editText = (EditText) view
				.findViewById(ResourceUtils
						.getId("dialog_utils_input_edit"));
		editText.setInputType(inputValidator.getInputType());
		editText.setCursorVisible(true);
		if (textSize > 0) {
			editText.setTextSize(textSize);
		}
		if (defaultInput != null
				&& defaultInput.length() != 0) {
			editText.setText(defaultInput);
		}
		// Only the first hint is used; any further hints are ignored.
		if (hints != null && hints.length >= 1) {
			editText.setHint(hints[0]);
		}
		TextView txtMsg = (TextView) view
				.findViewById(ResourceUtils
						.getId("dialog_utils_input_msg"));
		txtMsg.setText(message);
		txtMsg.setTextColor(messageColor);
		if (message == null || message.equals("")) {
			txtMsg.setVisibility(View.GONE);
		}
		// One policy object is shared by both button handlers and by the built dialog, so the
		// confirm handler's block and the cancel handler's release act on the same flag.
		DismissPolicyImpl policy = new DismissPolicyImpl(this);
		builder.setFullView(view)
				.setPositiveButtonText(
						positiveText,
						new InputConfirmHandler(this,
								policy, editText,
								inputValidator))
				.setNegativeButtonText(
						negativeText,
						new InputCancelHandler(this,
								policy, inputValidator));

		return showInternal(policy);
	}

	/**
	 * 显示含有“肯定”和“否定”按钮的对话框，点击“肯定”按钮后对话框消失并回调callback
	 * 
	 * @param callback
	 *            点击“肯定”按钮后的回调
	 * @return 构建好的对话框
	 */
	public EtDialog showWithPositive(
			final DialogConfirmCallback callback) {
		// The negative button gets a label but a null listener, so it runs no callback of its own.
		builder.setPositiveButtonText(positiveText,
				new ConfirmClickHandler(this,
						callback)).setNegativeButtonText(
				negativeText, null);
		return showDefault();
	}

	public EtDialog showViewWithPositive(View v,
			final DialogConfirmCallback callback) {
		builder.setFullView(v)
				.setPositiveButtonText(
						positiveText,
						new ViewConfirmClickHandler(this,
								callback))
				.setNegativeButtonText(negativeText, null);
		return showDefault();
	}

	/**
	 * 显示“肯定”，和“否定”按钮的对话框<br/>
	 * 
	 * @param positiveCallback
	 *            点击“肯定”按钮后的回调
	 * @param negativeCallback
	 *            点击“否定”按钮后的回调
	 * @return 构建好的对话框
	 */
	public EtDialog showWithPositiveAndNegative(
			final DialogConfirmCallback positiveCallback,
			final DialogCancelCallback negativeCallback) {
		builder.setPositiveButtonText(positiveText,
				new PositiveClickHandler(this,
						positiveCallback))
				.setNegativeButtonText(negativeText,
						new NegativeClickHandler(this,
								negativeCallback));
		return showDefault();
	}

	/**
	 * 
	 * @param buttonString
	 *            对话框的可点击按钮的text，和listener要对应
	 * @param buttonListeners
	 *            对话框的可点击按钮的处理事件 和text要对应
	 * @return 构建好的对话框
	 */
	public EtDialog showMultiButtonDialog(
			String[] buttonString,
			DialogInterface.OnClickListener... buttonListeners) {
		// The two arrays must match in length. Two empty arrays pass this check and reach the
		// default branch.
		if (buttonString == null || buttonListeners == null
				|| buttonString.length != buttonListeners.length) {
			throw new IllegalArgumentException(
					"showButtonDialog的参数有误，buttonString或buttonListeners为null，或着两者的长度不一致");
		}

		// 跳过breaks，这样从buttonString.length到1是递进的关系
		switch (buttonString.length) {
		case 3:
			builder.setNegativeButtonText(
					buttonString[2], buttonListeners[2]);
		case 2:
			builder.setNeutralButtonText(buttonString[1],
					buttonListeners[1]);

		case 1:
			builder.setPositiveButtonText(
					buttonString[0], buttonListeners[0]);
			break;
		default:
			break;
		}
		return showDefault();
	}

	/**
	 * 构建对话框，不设置dismiss策略。
	 */
	private EtDialog showDefault() {
		return showInternal(null);
	}

	/**
	 * 构建对话框，全局级别时设置窗口类型为系统弹出框。
	 * 
	 * @param dismissPolicy
	 *            对话框消失时机管理接口，可为null
	 * @return 构建好的对话框
	 */
	private EtDialog showInternal(
			DismissPolicy dismissPolicy) {
		// The policy is null when the call comes from showDefault.
		EtDialog dialog = builder
				.buildDialog(dismissPolicy);
		// The window type is changed after the dialog is built and before it is returned, so
		// callers receive it already typed as a system alert.
		if (systemAlert) {
			dialog.getWindow().setType(
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}

		return dialog;
	}

	/**
	 * 显示一个只有单个"确定"按钮的对话框，点击不做任何处理
	 */
	public EtDialog showOk() {
		builder.setPositiveButtonText(positiveText, null);
		return showDefault();
	}

	/**
	 * 显示自定义view的对话框
	 * 
	 * @param view
	 * @param touchCancelable
	 * @return 构建好的对话框
	 */
	public EtDialog showViewCancelable(View view,
			boolean touchCancelable) {
		// touchCancelable is stored as the builder's forceInverseBackground flag. No buttons are
		// set here, so buttons from earlier calls on this builder remain.
		builder.setFullView(view).setBackgroundFlag(
				touchCancelable);
		return showDefault();
	}

	/**
	 * 显示自定义view的对话框，同时含有“肯定”按钮
	 * 
	 * @param view
	 * @return 构建好的对话框
	 */
	public EtDialog showView(View view) {
		builder.setFullView(view).setPositiveButtonText(
				positiveText, null);
		return showDefault();
	}

	/**
	 * 显示一个”肯定“按钮，并且有指定的监听者
	 * 
	 * @param listener
	 * @return 构建好的对话框
	 */
	public EtDialog showWithListener(
			DialogInterface.OnClickListener listener) {
		builder.setPositiveButtonText(positiveText, listener);
		return showDefault();
	}

	/**
	 * 显示addItem加入的条目列表，点击条目回调其id，回调返回true时对话框消失
	 */
	@Override
	public EtDialog showList() {
		ListView listView = new ListView(context);
		// Items come from itemTexts, shown with the platform's one-line list item layout.
		listView.setAdapter(new ArrayAdapter<CharSequence>(context,
				android.R.layout.simple_list_item_1, itemTexts));
		builder.setFullView(listView);
		// The dialog is built before the click listener is attached because the item handler needs
		// a reference to it.
		EtDialog dialog = showDefault();
		listView.setOnItemClickListener(new ItemClickHandler(this, dialog));
		return dialog;
	}

	/**
	 * The listener is stored on the builder and given to the alert controller of each dialog built
	 * afterwards.
	 */
	public CallDialogBuilder setLayoutCallback(
			DialogRootLayout.LayoutListener layoutListener) {

		builder.setLayoutCallback(layoutListener);

		return this;
	}

}
