/*
 * Hosts every reading page. onCreate reads the type extra, hides the views that type does not use
 * and hands the rest to the controller. It then runs that type's loader before binding listeners
 * and showing an ad. onResume reapplies the theme and, for type 1, reloads the content; onPause
 * saves the position through the saver that matches the type.
 */
package com.bririzo.reader.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.bririzo.helper.R;

/**
 * The start: "type" picks the page. A view that the page does not use is hidden and bound as null.
 */
public class ReaderActivity extends Activity {
	private final ReaderPageController reader = new ReaderPageController();
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reader);
		// A missing extra gives type 0.
		type = getIntent().getIntExtra("type", 0);
		Log.d("ReaderActivity", "open page type " + type);
		// Types 3, 5 and 7 show a list instead of the content text; type 2 shows one entry without
		// paging controls; any other type, e.g. 0 or 4, gets paging plus the page picker.
		boolean list = type == 3 || type == 5 || type == 7;
		boolean paged = type != 2;
		boolean picker = paged && !list;
		reader.bindViews(type, null, this, findViewById(R.id.layout), findViewById(R.id.layout),
				view(R.id.scroll, !list), view(R.id.indicator, paged), view(R.id.content, !list),
				view(R.id.lock, !list), view(R.id.prev, paged), view(R.id.toggle, picker),
				view(R.id.picker_container, picker), view(R.id.picker, picker), view(R.id.last, picker),
				view(R.id.next, paged), findViewById(R.id.setting), view(R.id.sound, !list),
				findViewById(R.id.ad), view(R.id.list, list));
		switch (type) {
		case 0: reader.restorePosition(); break;
		case 1: reader.reloadProgress(); break;
		case 2: reader.initData(); break;
		case 3: reader.countLabel1Pages(); break;
		case 4: reader.loadFromIntent(); break;
		case 5: reader.countLabel2Pages(); break;
		case 7: reader.restorePageCount(); break;
		}
		reader.bindListeners();
		reader.showAd();
	}

	private <T extends View> T view(int id, boolean used) {
		T view = findViewById(id);
		if (used) {
			return view;
		}
		view.setVisibility(View.GONE);
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		reader.applyTheme();
		if (type == 1) {
			reader.refreshContent();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		switch (type) {
		case 0: reader.saveIndex(); break;
		case 1: reader.saveFavoriteIndex(); break;
		case 3: reader.saveLabel1Index(); break;
		case 4: reader.saveLabelProgress(); break;
		case 5: reader.saveLabel2Index(); break;
		case 7: reader.saveBookmark(); break;
		}
	}
}
