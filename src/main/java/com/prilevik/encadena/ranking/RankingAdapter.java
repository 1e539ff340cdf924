/*
 * ArrayAdapter that fills each row view from one UserRank, reusing a recycled row when the
 * ListView offers one. The flag is looked up through CountryUtils with the lower-case country code
 * that RankingParser stores.
 */
package com.prilevik.encadena.ranking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilevik.animals.R;
import com.prilevik.encadena.utils.CountryUtils;

/**
 * Shows each UserRank in a row of the given layout (ranking_item_row): position, flag, alias
 * and score.
 */
public class RankingAdapter extends ArrayAdapter<UserRank> {
	private int resource;

	public RankingAdapter(Context context, int resource, UserRank[] items) {
		super(context, resource, items);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		UserRank userRank = getItem(position);

		// Rows are inflated only when there is none to reuse; attachToRoot false lets the ListView
		// add the row itself, while parent still supplies the layout params.
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}

		((TextView) row.findViewById(R.id.ranking_item_txtRankPos)).setText(String.valueOf(userRank.position));
		((ImageView) row.findViewById(R.id.ranking_item_imgFlag)).setImageResource(CountryUtils.getCountryFlag(getContext(), userRank.countryISOCode));
		((TextView) row.findViewById(R.id.ranking_item_txtUserAlias)).setText(userRank.userAlias);
		((TextView) row.findViewById(R.id.ranking_item_txtScore)).setText(userRank.getScore());

		return row;
	}
}
