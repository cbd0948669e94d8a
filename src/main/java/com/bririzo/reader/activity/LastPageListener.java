/*
 * Jumps to the picker's chosen page, turning its 1-based value into a 0-based index, then hides
 * the picker, counts a view and reloads.
 */
package com.bririzo.reader.activity;

import android.view.View;

final class LastPageListener implements View.OnClickListener {
	final ReaderPageController reader;
	
	
	LastPageListener(ReaderPageController controller) {
		this.reader = controller;
	}
	
	@Override
	public final void onClick(View view) {
		reader.pageIndex = reader.pagePicker.getValue() - 1;
		reader.pickerContainer.setVisibility(View.GONE);
		reader.recordPageView();
		reader.loadContent();
	}
	
}
