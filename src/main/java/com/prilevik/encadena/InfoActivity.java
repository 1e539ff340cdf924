/*
 * Inflates the info layout through getLayout and sets a half-transparent copy of the shared
 * background bitmap behind it.
 */
package com.prilevik.encadena;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.prilevik.animals.R;
import com.prilevik.encadena.shapes.BackgroundGame;

/**
 * How to play, over the cropped background as on the ranking screen.
 */
public class InfoActivity extends ActivityBase {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayout(getLayoutInflater().inflate(R.layout.activity_info, null)));
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		ImageView imgBackgound = (ImageView) findViewById(R.id.info_imageView_Background);
		// setAlpha(int) takes 0 to 255, so 128 is about half opacity.
		imgBackgound.setAlpha(128);
		// Crops the top-left, screen-sized area of the background bitmap; createBitmap throws if
		// that bitmap is smaller than the display.
		imgBackgound.setImageBitmap(Bitmap.createBitmap(BackgroundGame.getBitmap(this), 0, 0, metrics.widthPixels, metrics.heightPixels));
	}
}
