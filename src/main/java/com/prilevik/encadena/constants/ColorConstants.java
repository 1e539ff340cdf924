/*
 * Shared colours as packed ARGB ints, all fully opaque since Color.rgb sets alpha to 255.
 */
package com.prilevik.encadena.constants;

import android.graphics.Color;

public class ColorConstants {
	public static final int BLUE = Color.rgb(30, 90, 200);
	public static final int LOGO_COLOR = Color.rgb(255, 160, 0);
	public static final int CURRENT_USER = Color.rgb(255, 230, 120);
	public static final int GHOST = Color.rgb(200, 200, 215);
	public static final int SCORE_BOARD = Color.rgb(20, 40, 120);
}
