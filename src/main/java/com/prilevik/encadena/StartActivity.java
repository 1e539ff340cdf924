/*
 * Launch screen that loads the SVG files and initialises the sounds before the first
 * StartFramework is built.
 */
package com.prilevik.encadena;

import android.app.Activity;
import android.os.Bundle;

import com.prilevik.encadena.utils.AudioUtils;
import com.prilevik.encadena.utils.SvgUtils;

/**
 * Launcher: preloads the SVGs and sounds and shows the start screen.
 */
public class StartActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new SvgUtils().loadSvgFiles(this);
		AudioUtils.Init(this);
		setContentView(new StartFramework(this));
	}

	/**
	 * Coming back from another screen builds the start screen again, so it draws with the
	 * preferences as they are now.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		setContentView(new StartFramework(this));
	}
}
