/*
 * Plays audio files through one shared MediaPlayer, releasing the previous player before each new
 * one is made.
 */
package com.bririzo.helper.sound;

import android.media.MediaPlayer;
import android.util.Log;

// plays one sound at a time
public final class SoundPlayer {
	private static MediaPlayer player;

	public static void play(String path) {
		if (player != null) {
			player.release();
		}
		player = new MediaPlayer();
		try {
			player.setDataSource(path);
			player.prepare();
			player.start();
			Log.d("SoundPlayer", "playing " + path);
		} catch (Exception e) {
			Log.d("SoundPlayer", "can not play " + path, e);
		}
	}
}
