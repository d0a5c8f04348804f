package net.ot24.et.utils;

import android.content.Context;

public final class DensityUtils {

	/** Rounds dp times the display density to the nearest pixel. */
	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	private DensityUtils() {
	}
}
