/*
 * Shows one floating panel above other apps, held in static fields shared with FloatDragListener.
 * show removes any existing panel before adding a new one, so at most one is attached. The window
 * is sized to the panel's content and placed horizontally centred near the top. The drag listener
 * moves the window by editing these layout params, and the two close listeners call hide.
 */
package net.ot24.et.logic.call.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;

import net.ot24.et.utils.DeviceInfo;
import net.ot24.et.utils.ResourceUtils;

public class CallScreen {

	static WindowManager windowManager;
	static View panelView;
	static LayoutParams layoutParams;

	/**
	 * The window manager is fetched before hide runs, because hide removes the old panel through
	 * it.
	 */
	public synchronized static void show() {
		windowManager = (WindowManager) DeviceInfo.getAppContext().getSystemService(Context.WINDOW_SERVICE);
		if (panelView != null) {
			hide();
		}

		panelView = createPanel();
		layoutParams = createLayoutParams(panelView);

		panelView.setOnTouchListener(new FloatDragListener());

		windowManager.addView(panelView, layoutParams);

	}

	public synchronized static void hide() {
		if (panelView != null) {
			windowManager.removeView(panelView);
			panelView = null;
			layoutParams = null;
		}
	}

	private static LayoutParams createLayoutParams(View panel) {
		LayoutParams layoutParams = new LayoutParams();

		layoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
		layoutParams.format = 0x00000001;
		// Touches outside the panel pass through to the apps below, and the panel never takes key
		// focus.
		layoutParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;

		// Measuring with UNSPECIFIED gives the panel's natural size, which then sizes the window.
		final int measureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		panel.measure(measureSpec, measureSpec);

		layoutParams.width = panel.getMeasuredWidth();
		layoutParams.height = panel.getMeasuredHeight();
		// With LEFT|TOP gravity, x and y are offsets from the top-left corner: on a 720 px display
		// with a 300 px panel, x = (720 - 300) / 2 = 210, and y sits 50 px down.
		layoutParams.x = (windowManager.getDefaultDisplay().getWidth() - layoutParams.width) / 2;
		layoutParams.y = (50);
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

		return layoutParams;
	}

	private static View createPanel() {
		View mContainer = LinearLayout.inflate(DeviceInfo.getAppContext(), ResourceUtils.getLayoutId("et_show_panel"), null);

		// 打开关闭
		View close = mContainer.findViewById(ResourceUtils.getId("show_panel_close"));
		View closeLayout = mContainer.findViewById(ResourceUtils.getId("show_panel_close_layout"));

		close.setOnClickListener(new FloatCloseListener());
		closeLayout.setOnClickListener(new FloatCloseLayoutListener());

		return mContainer;
	}
}
