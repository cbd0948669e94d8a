/*
 * Forwards each click on its view to the controller's playSound.
 */
package com.bririzo.reader.activity;

import android.view.View;

final class SoundClickListener implements View.OnClickListener {
	final ReaderPageController reader;
	
	
	SoundClickListener(ReaderPageController controller) {
		this.reader = controller;
	}
	
	@Override
	public final void onClick(View view) {
		reader.playSound();
	}
	
}
