/*
 * Toggles the page picker. When opening, it first syncs the picker to the current page index so it
 * opens on the page being read.
 */
package com.bririzo.reader.activity;

import android.view.View;

final class PickerToggleListener implements View.OnClickListener {
	final ReaderPageController reader;
	
	
	PickerToggleListener(ReaderPageController controller) {
		this.reader = controller;
	}
	
	@Override
	public final void onClick(View view) {
		if (reader.pickerContainer.getVisibility() == View.GONE) {
			reader.pickerContainer.setVisibility(View.VISIBLE);
			reader.movePicker(reader.pageIndex);
		} else {
			reader.pickerContainer.setVisibility(View.GONE);
		}
	}
	
}
