package br.com.obnelia.pslibs.ui.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

public class Device {

	/**
	 * Check device dimens and return <code>false</code> if it is a mobile device or <code>true</code> if
	 * it is a tablet.
	 *
	 * @return boolean
	 */
	public static boolean isTablet(Context context) {
		Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int smallestWidth;
		// Display.getSize needs API 13, so older releases read the width and height separately.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			int altura = defaultDisplay.getHeight();
			// In landscape (height smaller than width) the navigation bar height is added back to
			// the height before the smaller side is taken.
			int topBarFix = (altura < defaultDisplay.getWidth()) ? getActionBarHeight(context) : 0;
			smallestWidth = Math.min(defaultDisplay.getWidth(), defaultDisplay.getHeight() + topBarFix);
		}
		else {
			Point size = new Point();
			defaultDisplay.getSize(size);

			int topBarFix = (size.y < size.x) ? getActionBarHeight(context) : 0;
			smallestWidth = Math.min(size.x, size.y + topBarFix);
		}

		float density = context.getResources().getDisplayMetrics().density;
		// The smallest side in dp is compared with 600. For example, 1200 px at density 2.0 is 600
		// dp, which counts as a tablet.
		float widthDp = smallestWidth / density;
		return widthDp >= 600;
	}

	//Return the system navigation bar height in pixels, or 0 if the resource is not defined
	private static int getActionBarHeight(Context context) {
		int topBarFix = 0;
		Resources resources = context.getResources();
		int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		if (resourceId > 0) {
			topBarFix = resources.getDimensionPixelSize(resourceId);
		}
		return topBarFix;
	}

}
