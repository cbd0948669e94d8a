/*
 * Advances one page and counts a view. Past the last page it clamps the index to the last page, or
 * 0 when empty, and skips reloading.
 */
package com.bririzo.reader.activity;

import android.view.View;

final class NextPageListener implements View.OnClickListener {
	final ReaderPageController reader;
	
	
	NextPageListener(ReaderPageController controller) {
		this.reader = controller;
	}
	
	@Override
	public final void onClick(View view) {
		reader.pageIndex++;
		reader.recordPageView();
		// check bounds
		if (reader.pageIndex >= reader.pageCount) {
			reader.pageIndex = reader.pageCount - 1;
			if(reader.pageIndex < 0){
				reader.pageIndex = 0;
			}
		}else{
			reader.loadContent();
		}
	}
	
}
