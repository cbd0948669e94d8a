/*
 * Shows append rows in a list, rendering each row's stored HTML content as styled text.
 */
package com.bririzo.reader.activity;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.bririzo.helper.entity.AppendEntity;

import java.util.List;

// one row per append: its content as HTML
final class SentenceListAdapter extends ArrayAdapter<AppendEntity> {

	SentenceListAdapter(Activity activity, List<AppendEntity> appends) {
		super(activity, android.R.layout.simple_list_item_1, appends);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses ContentListAdapter.textRow so both lists set row text and colour the same way.
		return ContentListAdapter.textRow(super.getView(position, convertView, parent),
				Html.fromHtml(getItem(position).content));
	}
}
