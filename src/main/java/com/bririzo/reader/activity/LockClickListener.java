package com.bririzo.reader.activity;

import android.view.View;
import android.widget.ImageView;

import com.bririzo.helper.R;

final class LockClickListener implements View.OnClickListener {
	final ReaderPageController reader;
	
	
	LockClickListener(ReaderPageController controller) {
		this.reader = controller;
	}
	
	@Override
	public final void onClick(View view) {
		// Shows or hides this entry's answers. The next load takes the lock state from the settings.
		reader.iconResId = reader.iconResId == R.drawable.lock ? R.drawable.open : R.drawable.lock;
		((ImageView) view).setImageResource(reader.iconResId);
		reader.updateContentText();
	}
	
}
