/*
 * Builds a plain ListView in code from Configurator's modes, one row per mode name in array order.
 * The click handler maps the row position back to the same array and sends that mode's id to
 * GameActivity, which looks the mode up again by id.
 */
package com.prilevik.encadena;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.prilevik.encadena.config.Configurator;
import com.prilevik.encadena.config.Mode;
import com.prilevik.encadena.enums.TypeSoundFX;
import com.prilevik.encadena.utils.AudioUtils;

/**
 * Lists the game modes by name; a tap plays the chosen one.
 */
public class ModesActivity extends ActivityBase {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Final so the click listener can read it; the list rows and this array share one order.
		final Mode[] modes = new Configurator().getAllModes(this);
		String[] names = new String[modes.length];
		for (int i = 0; i < modes.length; i++) {
			names[i] = modes[i].name;
		}

		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AudioUtils.playSound(ModesActivity.this, TypeSoundFX.MENU_TOUCH);
				Intent intent = new Intent(ModesActivity.this, GameActivity.class);
				intent.putExtra(GameActivity.EXTRA_MODE, modes[position].id);
				startActivity(intent);
			}
		});
		setContentView(getLayout(list));
	}
}
