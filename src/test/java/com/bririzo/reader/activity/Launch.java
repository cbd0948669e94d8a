/*
 * Drives the reader inside Robolectric as a scripted session. It copies the folder named by the
 * book system property into the app's files, opens ReaderActivity with extras taken from system
 * properties, then replays the comma-separated taps property in order. Open screens sit on a stack
 * of activity controllers; each tap acts on a showing dialog or else on the top screen, and any
 * activity it starts is pushed. After the start and after each tap, the visible view tree is
 * printed, and when the shot property names a folder, a numbered PNG of the screen is saved.
 */
package com.bririzo.reader.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bririzo.helper.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The README's start, not a test: it plays the device's part and prints each screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
	private final Intent start = new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class);
	private int shots;

	@Test
	public void launch() throws Exception {
		ShadowLog.stream = System.out;
		// Every source reports a 5000 ms length and no preparation delay, so prepare and start
		// succeed for any sound path.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		File book = new File(RuntimeEnvironment.getApplication().getFilesDir(), "book");
		new ProcessBuilder("cp", "-r", System.getProperty("book"), book.getPath()).start().waitFor();
		for (String name : new String[]{"type", "id", "level"}) {
			if (System.getProperty(name) != null) {
				// Integer.getInteger parses the property, e.g. -Dtype=4 becomes an int extra of 4;
				// an absent property adds no extra, leaving the activity's default.
				start.putExtra(name, Integer.getInteger(name));
			}
		}
		open(start.putExtra("label", System.getProperty("label")).putExtra("num", System.getProperty("num")));
		print("start");
		for (String tap : System.getProperty("taps", "").split(",")) {
			if (!tap.isEmpty()) {
				tap(tap);
				print(tap);
			}
		}
	}

	private void open(Intent intent) throws Exception {
		if (!screens.isEmpty()) {
			// The covered screen is paused and stopped before the next one is set up, as on a
			// device.
			screens.peek().pause().stop();
		}
		Class<?> screen = Class.forName(intent.getComponent().getClassName());
		screens.push(Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup());
	}

	private Activity top() {
		return screens.peek().get();
	}

	private static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// getLatestDialog can still return a dismissed dialog, so only a showing one counts.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private View screen() {
		return (dialog() != null ? dialog().getWindow() : top().getWindow()).getDecorView();
	}

	private void tap(String tap) throws Exception {
		View screen = screen();
		// back first closes a showing dialog; otherwise it destroys the top screen and restarts
		// the one beneath, reopening the start intent when none is left.
		if (tap.equals("back") && dialog() != null) {
			dialog().dismiss();
		} else if (tap.equals("back")) {
			screens.pop().pause().stop().destroy();
			if (screens.isEmpty()) {
				open(start);
			} else {
				screens.peek().restart().resume();
			}
		} else if (tap.startsWith("row:")) {
			ListView list = dialog() != null ? ((AlertDialog) dialog()).getListView()
					: screen.findViewById(top() instanceof ReaderActivity ? R.id.list : android.R.id.list);
			int row = Integer.parseInt(tap.substring(4));
			// A row view is built from the adapter for the click, and the position doubles as the
			// id, e.g. row:2 clicks position 2.
			list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		} else if (tap.startsWith("pick:")) {
			((NumberPicker) screen.findViewById(R.id.picker)).setValue(Integer.parseInt(tap.substring(5)));
		} else {
			// Any other tap is an id name looked up in the app package, e.g. next clicks
			// R.id.next.
			screen.findViewById(top().getResources().getIdentifier(tap, "id", "com.bririzo.helper")).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(top()).getNextStartedActivity();
		if (next != null) {
			open(next);
		}
	}

	private void print(String title) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("===== after " + title + ": " + top().getClass().getSimpleName());
		View screen = screen();
		walk(screen, "");
		String shot = System.getProperty("shot");
		if (shot != null) {
			// The bitmap takes the decor view's current size; shots is incremented before each
			// save, so the files are named 1.png, 2.png and so on.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			new File(shot).mkdirs();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(shot + "/" + ++shots + ".png"));
		}
	}

	private static void walk(View view, String indent) {
		String name = view.getId() > 0 ? "[" + view.getResources().getResourceEntryName(view.getId()) + "] " : "";
		if (view.getVisibility() != View.VISIBLE) {
			return;
		} else if (view instanceof TextView) {
			TextView text = (TextView) view;
			String mark = view instanceof Checkable ? ((Checkable) view).isChecked() ? "[x] " : "[ ] " : "";
			System.out.println(indent + name + mark + "{" + text.getTextSize() + "px #" + Integer.toHexString(text.getCurrentTextColor())
					+ "} " + text.getText().toString().replace("\n", "\n  " + indent));
		} else if (view instanceof ImageView) {
			int image = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
			System.out.println(indent + name + "image " + (image > 0 ? view.getResources().getResourceEntryName(image) : ""));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				System.out.print(view instanceof ListView ? indent + "  row " + i + ":\n" : "");
				// Children go one step deeper only below a view with an id, so unnamed layout
				// groups add no indent.
				walk(((ViewGroup) view).getChildAt(i), indent + (name.isEmpty() ? "" : "  "));
			}
		}
	}
}
