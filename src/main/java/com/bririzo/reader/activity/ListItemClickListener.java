/*
 * Turns a tap on a list row into a ReaderActivity intent, built from the controller's page type
 * and whichever list that page loaded.
 */
package com.bririzo.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bririzo.helper.entity.AppendEntity;

final class ListItemClickListener implements AdapterView.OnItemClickListener {
	final ReaderPageController reader;
	final Activity activity;
	
	
	ListItemClickListener(ReaderPageController controller, Activity activity) {
		this.reader = controller;
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// An entry row opens that entry; a label row opens the entries under that label.
		Intent intent = new Intent(activity, ReaderActivity.class);
		// Page type 7 lists entries, so the position indexes entityList and the entry opens by id;
		// the label list pages index sentenceList.
		if (reader.pageType == 7) {
			intent.putExtra("type", 2);
			intent.putExtra("id", reader.entityList.get(position).id);
		} else {
			AppendEntity append = reader.sentenceList.get(position);
			intent.putExtra("type", 4);
			intent.putExtra("label", append.key);
			// Type 5 lists label2 values, so the opened page filters at level 2; any other list
			// page filters at level 1.
			intent.putExtra("level", reader.pageType == 5 ? 2 : 1);
			intent.putExtra("num", String.valueOf(append.num));
		}
		activity.startActivity(intent);
	}
	
}
