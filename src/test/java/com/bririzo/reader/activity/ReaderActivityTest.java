/*
 * Exercises ReaderActivity in Robolectric against the example book, copied fresh into the app's
 * files before each test. Pages are opened through the type extra. The assertions read the content
 * and indicator text, started intents, media player shadows, ShadowLog entries and rows of the
 * user database's param table. Book config and shared preferences are changed between openings to
 * check that a page picks them up when it loads or resumes.
 */
package com.bririzo.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bririzo.helper.R;
import com.bririzo.helper.app.SysData;
import com.bririzo.helper.service.StateService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ReaderActivityTest {
	private final SysData app = (SysData) RuntimeEnvironment.getApplication();
	private final File book = new File(app.getFilesDir(), "book");
	private final List<ShadowMediaPlayer> players = new ArrayList<>();

	@Before
	public void copyBook() throws Exception {
		// Every source reports as playable, so prepare and start succeed; each created player's
		// shadow is kept in creation order for the assertions.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// Copies example/book relative to the working directory and waits, so the book exists
		// before any page opens it.
		new ProcessBuilder("cp", "-r", "example/book", book.getPath()).start().waitFor();
	}

	private static ActivityController<ReaderActivity> open(Intent intent) {
		return Robolectric.buildActivity(ReaderActivity.class, intent).setup();
	}

	private static ReaderActivity page(int type) {
		return open(new Intent().putExtra("type", type)).get();
	}

	private static Intent label(String label, int level, String num) {
		return new Intent().putExtra("type", 4).putExtra("label", label).putExtra("level", level).putExtra("num", num);
	}

	private static String text(ReaderActivity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static void click(ReaderActivity page, int id) {
		page.findViewById(id).performClick();
	}

	private SharedPreferences.Editor settings() {
		return PreferenceManager.getDefaultSharedPreferences(app).edit();
	}

	@Test
	public void readsEntryByEntryAndRestoresThePosition() {
		ActivityController<ReaderActivity> controller = open(new Intent());
		ReaderActivity page = controller.get();
		assertTrue(text(page, R.id.content).startsWith("apple\nn. 苹果"));
		// The indicator reads 2/14 after prev then next, so prev on the first entry leaves it in
		// place.
		click(page, R.id.prev);
		click(page, R.id.next);
		assertEquals("2/14", text(page, R.id.indicator));
		click(page, R.id.toggle);
		((NumberPicker) page.findViewById(R.id.picker)).setValue(14);
		click(page, R.id.last);
		// With the 14th entry reached through the picker, next stays at the end and the indicator
		// keeps 14/14.
		click(page, R.id.next);
		assertEquals("14/14", text(page, R.id.indicator));
		controller.pause();
		assertEquals("14/14", text(page(0), R.id.indicator));
	}

	@Test
	public void lockHidesTheAnswersUntilClickedAndAnswerPositionPutsThemFirst() throws Exception {
		// The config is written before the first page opens because ReaderPath parses
		// config.properties only once.
		Files.writeString(new File(book, "config.properties").toPath(), "lockMode=1\nanswerPosition=1");
		settings().putBoolean("lockState", true).commit();
		ReaderActivity page = page(0);
		// With the lock on, only the title line shows; after the click the answers appear, and
		// answerPosition=1 puts them ahead of the rest.
		assertEquals("apple\n", text(page, R.id.content));
		click(page, R.id.lock);
		assertTrue(text(page, R.id.content).startsWith("n. 苹果"));
	}

	@Test
	public void entryShowsExamplesLabelsAndPicture() {
		Spanned content = (Spanned) ((TextView) page(0).findViewById(R.id.content)).getText();
		assertTrue(content.toString().contains("例句：\nI eat an apple every day.\n我每天吃一个苹果。\n第一单元"));
		ImageSpan picture = content.getSpans(0, content.length(), ImageSpan.class)[0];
		assertEquals("img/apple.png", picture.getSource());
		// HtmlConverter sets the drawable's bounds from its intrinsic size, so this width comes
		// from the image file in the book.
		assertEquals(96, picture.getDrawable().getBounds().width());
		settings().putBoolean("showExamples", false).commit();
		assertFalse(text(page(0), R.id.content).contains("例句"));
	}

	@Test
	public void soundPlaysOnClickAndOnLoadWithAutoPlay() {
		ReaderActivity page = page(0);
		click(page, R.id.sound);
		assertEquals(DataSource.toDataSource(book + "/sound/apple.mp3"), players.get(0).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		click(page, R.id.next);
		assertEquals(View.GONE, page.findViewById(R.id.sound).getVisibility());
		settings().putBoolean("autoPlay", true).commit();
		page(0);
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
	}

	@Test
	public void favoritesPageThroughTheBooksFavorites() {
		assertEquals(app.getString(R.string.add_favorite_help), text(page(1), R.id.content));
		// Favorites are keyed by the book folder's name, book; rows go in for resids 3 then 1, and
		// the page is expected to show run first.
		app.readerPath.getUserDatabase().execSQL("insert into favorite(key, resid) values('book', 3), ('book', 1)");
		ReaderActivity page = page(1);
		assertTrue(text(page, R.id.content).startsWith("run"));
		click(page, R.id.next);
		assertEquals("2/2", text(page, R.id.indicator));
		assertTrue(text(page, R.id.content).startsWith("apple"));
	}

	/**
	 * A null view is enough because ListItemClickListener uses only the position.
	 */
	private static Intent clickRow(ReaderActivity page, int row) {
		((ListView) page.findViewById(R.id.list)).performItemClick(null, row, row);
		return shadowOf(page).getNextStartedActivity();
	}

	@Test
	public void entryListOpensTheClickedEntry() {
		ReaderActivity page = page(7);
		assertEquals(11, ((ListView) page.findViewById(R.id.list)).getCount());
		click(page, R.id.next);
		assertEquals("2/2", text(page, R.id.indicator));
		// Row 1 of the second page is position 12 counted from 0, that is 11 + 1; its id opens a
		// type-2 page that starts with happy.
		assertTrue(text(open(clickRow(page, 1)).get(), R.id.content).startsWith("happy"));
	}

	@Test
	public void labelListsOpenTheClickedLabel() {
		assertEquals(label("第一单元", 1, "7").getExtras().toString(), clickRow(page(3), 0).getExtras().toString());
		assertEquals(label("提高", 2, "6").getExtras().toString(), clickRow(page(5), 1).getExtras().toString());
	}

	@Test
	public void labelPagesKeepTheirPositionPerLabelAndLevel() {
		// The label and level go into the saved position's key, so reopening the same label
		// resumes where pause left it, here 2/6, while another label starts from 1.
		ActivityController<ReaderActivity> controller = open(label("提高", 2, "6"));
		assertTrue(text(controller.get(), R.id.content).startsWith("run"));
		click(controller.get(), R.id.next);
		controller.pause();
		assertEquals("2/6", text(open(label("提高", 2, "6")).get(), R.id.indicator));
		ReaderActivity unit = open(label("第二单元", 1, "7")).get();
		assertEquals("1/7", text(unit, R.id.indicator));
		assertTrue(text(unit, R.id.content).startsWith("school"));
	}

	@Test
	public void changedSettingShowsWhenThePageComesBack() {
		ActivityController<ReaderActivity> controller = open(new Intent());
		click(controller.get(), R.id.setting);
		Intent settings = shadowOf(controller.get()).getNextStartedActivity();
		// The first preference is clicked through the settings list before textColor is committed;
		// after resume, the content below is expected cut to its title line.
		Robolectric.buildActivity(SettingsActivity.class, settings).setup().get().getListView().performItemClick(null, 0, 0);
		settings().putString("textColor", "#1A237E").commit();
		controller.pause().resume();
		assertEquals("apple\n", text(controller.get(), R.id.content));
		assertEquals(0xFF1A237E, ((TextView) controller.get().findViewById(R.id.content)).getCurrentTextColor());
	}

	@Test
	public void pageViewsAreCountedAndAnAdAsked() {
		int total = SysData.totalPageViews;
		// Starting from 9, the load and the click add two views and cross 10 once, where
		// shouldShowAd resets the counter, so it ends at 1 while totalPageViews, never reset,
		// grows by 2.
		SysData.pageViews = 9;
		click(page(0), R.id.next);
		assertEquals(total + 2, SysData.totalPageViews);
		assertEquals(1, SysData.pageViews);
		assertEquals(2, ShadowLog.getLogsForTag("AdManager").size());
	}

	@Test
	public void countsAreCachedInTheUserDatabase() {
		page(0);
		page(3);
		// Overwriting the cached counts changes the indicators without touching the content table,
		// so the counts come from the user database.
		StateService.saveParam(app.readerPath.getUserDatabase(), "bookTOTAL_NUM", "20");
		StateService.saveParam(app.readerPath.getUserDatabase(), "bookTOTAL_LABEL1_NUM", "12");
		assertEquals("1/20", text(page(0), R.id.indicator));
		// 12 cached label1 values at 11 rows a page make 2 pages.
		assertEquals("1/2", text(page(3), R.id.indicator));
	}

	@Test
	public void eachSavedIndexReadsBackForItsOwnKind() {
		ReaderActivity page = open(label("基础", 2, "8")).get();
		// The six restores and six saves are paired by position, each restore with the save for
		// the same kind of index.
		List<Consumer<ReaderPageController>> restores = List.of(ReaderPageController::restorePosition,
				ReaderPageController::reloadProgress, ReaderPageController::countLabel1Pages,
				ReaderPageController::countLabel2Pages, ReaderPageController::restorePageCount, ReaderPageController::loadFromIntent);
		List<Consumer<ReaderPageController>> saves = List.of(ReaderPageController::saveIndex, ReaderPageController::saveFavoriteIndex,
				ReaderPageController::saveLabel1Index, ReaderPageController::saveLabel2Index, ReaderPageController::saveBookmark,
				ReaderPageController::saveLabelProgress);
		// Rounds 0 to 5 read 0 because nothing is saved yet, then save round + 1; rounds 6 to 11
		// read those back, e.g. round 8 reads the 3 saved by round 2.
		for (int round = 0; round < 12; round++) {
			ReaderPageController reader = new ReaderPageController();
			reader.bindViews(0, null, page, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
			restores.get(round % 6).accept(reader);
			assertEquals(round < 6 ? 0 : round - 5, reader.pageIndex);
			reader.loadContent();
			reader.pageIndex = round % 6 + 1;
			saves.get(round % 6).accept(reader);
		}
		assertEquals(0, StateService.getContentIndex(app.readerPath.getUserDatabase(), "other"));
	}

	@Test
	public void bookWithoutContentShowsEmptyPage() {
		// Without content.db, getContentDatabase returns null, so the page shows empty content and
		// an empty indicator.
		new File(book, "content.db").delete();
		ReaderActivity page = page(0);
		assertEquals("", text(page, R.id.content));
		assertEquals("", text(page, R.id.indicator));
	}
}
