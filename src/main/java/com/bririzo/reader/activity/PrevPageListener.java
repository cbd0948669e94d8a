/*
 * Steps back one page and counts a view. Below the first page it clamps to 0 without reloading
 * content.
 */
package com.bririzo.reader.activity;

import android.view.View;

final class PrevPageListener implements View.OnClickListener {
	final ReaderPageController reader;
	
	
	PrevPageListener(ReaderPageController controller) {
		this.reader = controller;
	}
	
	@Override
	public final void onClick(View view) {
		reader.pageIndex--;
		reader.recordPageView();
		if (reader.pageIndex < 0) {
			reader.pageIndex = 0;
		}else{
			reader.loadContent();
		}
	}
	
}
