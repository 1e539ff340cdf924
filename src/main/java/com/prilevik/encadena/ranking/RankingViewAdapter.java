/*
 * Adapter that makes one page view per mode, in the order of the modes array, for a paging view.
 * Each call inflates a new page, so no view is reused. Each page takes the mode's id as its view
 * id, so it can be found by that id.
 */
package com.prilevik.encadena.ranking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilevik.animals.R;
import com.prilevik.encadena.config.Mode;

/**
 * One ranking page per mode, titled with the mode's name; the page's view id is the mode id.
 * The pages fill the ViewFlow, so the screen size is not needed.
 */
public class RankingViewAdapter extends BaseAdapter {
	private Context context;
	private Mode[] modes;

	public RankingViewAdapter(Context context, Mode[] modes, int screenW, int screenH) {
		this.context = context;
		this.modes = modes;
	}

	@Override
	public int getCount() {
		return modes.length;
	}

	@Override
	public Object getItem(int position) {
		return modes[position];
	}

	@Override
	public long getItemId(int position) {
		// Item ids are mode ids, which stay stable while the modes array is unchanged.
		return modes[position].id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View page = LayoutInflater.from(context).inflate(R.layout.ranking_page, parent, false);

		((TextView) page.findViewById(R.id.ranking_page_title)).setText(modes[position].name);
		page.setId(modes[position].id);

		return page;
	}
}
