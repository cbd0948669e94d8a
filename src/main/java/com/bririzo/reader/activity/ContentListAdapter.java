/*
 * Shows content entries with the platform's one-line row layout, putting each entry's word into
 * its row.
 */
package com.bririzo.reader.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bririzo.helper.app.SysData;
import com.bririzo.helper.entity.ContentEntity;

import java.util.List;

// one row per entry: its word
final class ContentListAdapter extends ArrayAdapter<ContentEntity> {

	ContentListAdapter(Activity activity, List<ContentEntity> entries) {
		super(activity, android.R.layout.simple_list_item_1, entries);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super.getView inflates or reuses a simple_list_item_1 row, which is a single TextView,
		// so textRow can cast it.
		return textRow(super.getView(position, convertView, parent), getItem(position).word);
	}

	// the row's text, in the settings' text colour
	static View textRow(View row, CharSequence text) {
		((TextView) row).setText(text);
		((TextView) row).setTextColor(SysData.getTextColor());
		return row;
	}
}
