/*
 * Loads and renders one page of a reader screen and keeps the paging state that the click
 * listeners in this package change directly. pageType picks what a page is: one content entry (by
 * index, favorite position, intent id or label) shown as HTML, or a list of append rows or content
 * entries shown through an adapter. A caller binds views with bindViews, then runs one set-up
 * method such as restorePosition, reloadProgress or loadFromIntent, which calls initHelpers and
 * reads pageIndex and pageCount from saved state. bindListeners and applyTheme read sysData, so
 * they must come after that. The matching save method writes pageIndex back per book key.
 */
package com.bririzo.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bririzo.helper.R;
import com.bririzo.helper.ad.AdManager;
import com.bririzo.helper.app.SysData;
import com.bririzo.helper.entity.AppendEntity;
import com.bririzo.helper.entity.ContentEntity;
import com.bririzo.helper.entity.FavoriteEntity;
import com.bririzo.helper.entity.ParamEntity;
import com.bririzo.helper.html.HtmlConverter;
import com.bririzo.helper.service.AppendService;
import com.bririzo.helper.service.BaseContentService;
import com.bririzo.helper.service.ContentService;
import com.bririzo.helper.service.FavoriteService;
import com.bririzo.helper.service.StateService;
import com.bririzo.helper.sound.SoundPlayer;
import com.bririzo.helper.util.StringUtil;

import java.io.File;
import java.util.List;
import java.util.Locale;

import net.simonvt.numberpicker.NumberPicker;
import net.sqlcipher.database.SQLiteDatabase;

public final class ReaderPageController {
	// number of entries shown on one list page
	private static final int POINTS_PER_PAGE = 11;

	private Activity activity;
	
	private ImageView adImage;
	private TextView contentView;
	/**
	 * Question-only text, shown instead of plainContent while lock mode is on and the lock icon is
	 * closed; it equals plainContent when no entry was found.
	 */
	private Spanned htmlContent;
	/**
	 * Full text of the page: title, answer part, examples and append blocks, in the order
	 * loadContent builds them.
	 */
	private Spanned plainContent;
	private ScrollView scrollView;
	private ListView contentList;
	private ImageView lockButton;
	private ImageView soundButton;
	private TextView pageIndicator;
	private RelativeLayout layout;
	private ImageView nextButton;
	private ImageView prevButton;
	private Button lastButton;
	private ImageView toggleButton;
	private ImageView settingsButton;
	private Fragment fragment;
	private View rootView;
	
	/**
	 * pageCount and pageIndex are package-visible so the page listeners can change them; pageIndex
	 * is 0-based while the picker shows pageIndex + 1.
	 */
	int pageCount;
	int pageIndex;
	ContentEntity currentEntry;
	
	private String label;
	private int level;
	
	/**
	 * Last lock icon chosen by updateLockIcon; updateContentText compares it with the open icon,
	 * so it must be refreshed before the text is set.
	 */
	int iconResId;
	private FavoriteService favoriteHelper;
	private ContentService dataHelper;
	private AppendService appendHelper;
	private FavoriteEntity favoriteEntry;
	private AppendEntity appendEntry;
	List<ContentEntity> entityList;
	List<AppendEntity> sentenceList;
	
	SysData sysData;
	/**
	 * Set once the show-ad check has fired for this controller, so that trigger loads an ad only
	 * once; a missing ad still triggers loading on every page view.
	 */
	private boolean adShown;
	
	/**
	 * Selects the branch in loadContent and updatePageIndicator: 0, 1, 2 and 4 show one entry; 3
	 * and 5 list append rows; 7 lists content entries.
	 */
	int pageType = 0;
	NumberPicker pagePicker;
	View pickerContainer;

	/**
	 * Picks the lock or open icon from the global lock state and records it in iconResId; while no
	 * lock button is bound it does nothing and iconResId keeps its old value.
	 */
	private void updateLockIcon() {
		if(lockButton != null){
			if (SysData.getLockState() == 1) {
				iconResId = R.drawable.lock;
			} else {
				iconResId = R.drawable.open;
			}
			lockButton.setImageResource(iconResId);
		}
	}

	/**
	 * Shows "pageIndex+1/pageCount" (pageIndex 2 of 10 gives "3/10"), or blank when the page has
	 * nothing to show; only the final setText decides the visible text.
	 */
	private void updatePageIndicator() {
		if(pageIndicator != null){
			String indicator = "";
			switch (pageType) {
			case 0:
			case 1:
			case 2:
			case 4:
				if (currentEntry == null) {
					pageIndicator.setText("");
					break;
				}
				indicator = (pageIndex + 1) + "/" + pageCount;
				break;
			case 3:
			case 5:
				if(sentenceList == null || sentenceList.size() == 0){
					pageIndicator.setText("");
				}else{
					indicator = (pageIndex + 1) + "/" + pageCount;
				}
				// falls through to the entity list check
			case 7:
				// Reached by types 3 and 5 too; text already built from sentenceList is kept,
				// since an empty entityList only blanks the view before the final setText.
				if(entityList == null || entityList.size() == 0){
					pageIndicator.setText("");
				}else{
					indicator = (pageIndex + 1) + "/" + pageCount;
				}
				break;
			default:
				break;
			}
			pageIndicator.setText(indicator);
		}
	}

	/**
	 * Shows the question-only htmlContent when lock mode 1 is configured and the icon is not the
	 * open one, otherwise the full plainContent; reads sysData, so initHelpers must have run.
	 */
	final void updateContentText() {
		if(contentView != null){
			if (sysData.readerPath.getConfig().getLockMode() == 1 
					&& iconResId != R.drawable.open) {
				contentView.setText(htmlContent);
			} else {
				contentView.setText(plainContent);
			}
		}
	}

	/**
	 * True only when sound is configured on, the entry has a non-empty word and the sound file for
	 * its lowercased, trimmed word exists with non-zero length; each failing case logs and returns
	 * false.
	 */
	private boolean hasSoundFile() {
		boolean hasSound = false;
		if(sysData.readerPath.getConfig().getSoundSupport() == 0){
			Log.d("ReaderHelper", "this does not support sound.");
			return hasSound;
		}
		if(currentEntry != null && !currentEntry.word.equals("")){
			String filePath = sysData.readerPath.getSoundPath(currentEntry.word.toLowerCase(Locale.CHINA).trim());
			File file = new File(filePath);
			if (file.exists() && file.length() != 0) {
				hasSound = true;
			}else{
				Log.d("ReaderHelper", "sound file does not exists, path: " + filePath);
			}
		}else{
			Log.d("ReaderHelper", "currentEntry is null");
		}
		return hasSound;
	}

	/**
	 * Rebuilds the same path hasSoundFile checked; a bound fragment that is not visible is
	 * skipped, so hidden pages stay silent.
	 */
	final void playSound() {
		if (hasSoundFile()) {
			if(fragment == null || fragment.isVisible()){
				SoundPlayer.play(sysData.readerPath.getSoundPath(currentEntry.word.toLowerCase(Locale.CHINA).trim()));
			}else{
				Log.d("ReaderHelper", "fragment is not visibale, don't need play.");
			}
		}
	}

	/**
	 * Must run before any method that reads sysData or the services; each set-up method calls it,
	 * and each call builds fresh services from the current reader path config.
	 */
	private void initHelpers() {
		sysData = (SysData) activity.getApplication();
		dataHelper = new ContentService(sysData.readerPath.getConfig().getDataType(), sysData.readerPath.getContentTable());
		favoriteHelper = new FavoriteService();
		appendHelper = new AppendService(sysData.readerPath.getConfig().getDataType());
	}

	public final void showAd() {
		AdManager.loadAd();
	}

	/**
	 * Converts the 0-based page index to the picker's 1-based value.
	 */
	public final void movePicker(int currentPage) {
		if (pagePicker != null) {
			pagePicker.setValue(currentPage + 1);
		}
	}

	/**
	 * Stores the views; any may be null and every later use checks for that. It does not read
	 * sysData, so it may run before initHelpers.
	 */
	public final void bindViews(int type, Fragment fragment, 
			Activity activity, View rootView, RelativeLayout layout,
			ScrollView scrollView, TextView indicator, TextView content,
			ImageView lockIndicator, ImageView prev, ImageView toggle,
			View container, NumberPicker picker, Button last,
			ImageView next, ImageView setting, ImageView sound, ImageView ad,
			ListView lst) {
		
		this.pageType =type;
		this.fragment = fragment;
		this.activity = activity;
		this.rootView = rootView;
		this.layout = layout;
		this.scrollView = scrollView;
		this.pageIndicator = indicator;
		this.contentView = content;
		this.lockButton = lockIndicator;
		this.prevButton = prev;
		this.toggleButton = toggle;
		this.pickerContainer = container;
		this.pagePicker = picker;
		this.lastButton = last;
		this.nextButton = next;
		this.settingsButton = setting;
		this.soundButton = sound;
		this.adImage = ad;
		// Lets links in the rendered HTML respond to taps.
		if(this.contentView != null){
			this.contentView.setMovementMethod(LinkMovementMethod.getInstance());
		}
		this.contentList = lst;
		// Counts the opening view and starts with the picker hidden, which PickerToggleListener
		// relies on when it tests for GONE.
		if(this.pickerContainer != null){
			recordPageView();
			this.pickerContainer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Bumps the global and session view counters, then loads an ad when the show check passes for
	 * the first time on this controller or when no ad is loaded.
	 */
	public final void recordPageView(){
		SysData.totalPageViews++;
		SysData.pageViews++;
		if((!adShown && SysData.shouldShowAd()) || !AdManager.isLoaded()){
			adShown = true;
			AdManager.loadAd();
		}
	}
	
	/**
	 * Skips everything while a bound fragment is not attached. Sets lock button visibility, hides
	 * the ad image, applies text and background colours, and reloads the page between them.
	 */
	public final void applyTheme() {
		Log.d("ReaderHelper", "-----applyTheme---type is:" + pageType);
		if(fragment == null || fragment.isAdded()){
			if(lockButton != null){
				if(sysData.readerPath.getConfig().getLockMode() == 1){
					lockButton.setVisibility(View.VISIBLE);
					updateLockIcon();
				}else{
					lockButton.setVisibility(View.GONE);
				}
			}	
			if(adImage != null){
				SysData.isAdEnabled();
				adImage.setVisibility(View.GONE);
			}
			if(contentView != null){
				contentView.setTextColor(SysData.getTextColor());
				contentView.setTextSize(SysData.getTextSize());
			}
			if(contentList != null){
				contentList.setBackgroundColor(SysData.getBackgroundColor());
			}
			loadContent();
			if(scrollView != null){
				scrollView.setBackgroundColor(SysData.getBackgroundColor());
			}
			if(rootView != null){
				rootView.setBackgroundColor(SysData.getBackgroundColor());
			}
		}
	}

	/**
	 * Fetches and renders the current page for pageType. Single-entry types clamp pageIndex, load
	 * the entry and append data, build both texts, then refresh the indicator, text, sound button
	 * and autoplay in that order; list types load one page of rows into a new adapter.
	 */
	public final void loadContent() {
		switch (pageType) {
		case 0:
		case 1:
		case 2:
		case 4:
			
			if(scrollView != null){
				scrollView.scrollTo(0, 0);
			}
			// Refreshes iconResId before updateContentText reads it.
			updateLockIcon();
			
			// check bounds
			if (pageIndex >= pageCount) {
				pageIndex = pageCount - 1;
			}
			// Applied after the upper clamp so an empty book ends at 0: pageCount 0 first gives
			// -1, then 0.
			if (pageIndex < 0) {
				pageIndex = 0;
			}

			//load current content
			if(sysData == null){
				Log.d("ReaderHelper", "sysData is null");
			}else{
				switch (pageType) {
				
				case 0:
					// Entry at position pageIndex in content order.
					currentEntry = dataHelper.getByIndex(sysData.readerPath.getContentDatabase(), pageIndex);
					break;
					
				// pageIndex counts favorites of this book: limit pageIndex,1 returns the favorite
				// at that offset (pageIndex 3 gives the fourth), whose resId then picks the entry.
				case 1: {
					SQLiteDatabase userDb = sysData.readerPath.getUserDatabase();
					String bookKey = sysData.readerPath.getBookKey();
					if (userDb == null) {
						favoriteEntry = null;
					} else {
						String sql = "select * from " + FavoriteEntity.TABLE_NAME + " where key = ? limit " + pageIndex
								+ ",1";
						Log.d("FavoriteService", sql);
						Cursor cursor = userDb.rawQuery(sql, new String[]{bookKey});
						if (cursor.moveToNext()) {
							favoriteEntry = new FavoriteEntity();
							favoriteEntry.id = cursor.getInt(cursor.getColumnIndex("id"));
							favoriteEntry.key = FavoriteService.getString(cursor, "key");
							favoriteEntry.resId = cursor.getInt(cursor.getColumnIndex("resid"));
						} else {
							favoriteEntry = null;
						}
						cursor.close();
					}
					if (favoriteEntry != null) {
						currentEntry = dataHelper.getById(sysData.readerPath.getContentDatabase(), favoriteEntry.resId);
					} else {
						currentEntry = null;
					}
					break;
				}
					
				case 4:
					currentEntry = dataHelper.getByLabel(sysData.readerPath.getContentDatabase(), pageIndex, label, level);
					break;
					
				// Ignores pageIndex; the entry id comes from the activity intent, defaulting to 1.
				case 2:
					Intent intent = activity.getIntent();
					int id = intent.getIntExtra("id", 1);
					Log.d("ReaderHelper", "detail id is:" + id);
					currentEntry = dataHelper.getById(sysData.readerPath.getContentDatabase(), id);
					break;
				default:
					break;
				}
				
				//add data from append
				if (sysData.readerPath.getConfig().getAppendMode() != 0 && appendHelper != null && currentEntry != null) {
					// Append data is looked up by the entry's word only when append mode is
					// nonzero; otherwise it is cleared so a previous page's data is not reused.
					Log.d("ReaderHelper", "set append entity.");
					appendEntry = appendHelper.findByWord(sysData, currentEntry.word);
				} else {
					Log.d("ReaderHelper", "do not have append data.");
					appendEntry = null;
				}
			}
			
			// With no entry both texts are the same, so lock mode changes nothing; favorites mode
			// shows a help text instead of a blank page.
			if (currentEntry == null) {
				switch (pageType) {
				case 0:
				case 2:
				case 4:
					plainContent = new SpannedString("");
					break;
				case 1:
					plainContent = new SpannedString(activity.getString(R.string.add_favorite_help));
					break;
				default:
					break;
				}
				htmlContent = plainContent;
			} else {
				//generate append
				String appendContent = "";
				// Examples go in only when the show-examples setting is 1 and append data was
				// found.
				if (SysData.getShowExamples() == 1) {
					appendContent = appendEntry == null ? ""
							: AppendService.formatWithTitle(appendEntry.content,
									"<font color='#225a1f'><big>\u4e2d\u82f1\u4f8b\u53e5\uff1a</big></font><br />");
				}
				// The question-only HTML becomes htmlContent; the full text built below becomes
				// plainContent.
				htmlContent = HtmlConverter.toSpanned(ContentService.buildQuestionHtml(currentEntry),
						sysData.readerPath.getResourcePath(), activity);

				int answerPosition = sysData.readerPath.getConfig().getAnswerPosition();
				String answerPart;
				// An empty answer switches layout: detail, number, answer and titled analysis are
				// wrapped in sequence; otherwise only the titled answer and analysis are used.
				if (StringUtil.safeString(currentEntry.answer).equals("")) {
					answerPart = BaseContentService.wrap(currentEntry.detail)
							+ BaseContentService.wrap("" + currentEntry.number)
							+ BaseContentService.wrap(currentEntry.answer)
							+ BaseContentService.wrapWithTitle(currentEntry.analysis, "<big>\u89e3\u6790\uff1a</big><br />");
				} else {
					answerPart = BaseContentService.wrapWithTitle(currentEntry.answer, "<big>\u7b54\u6848\uff1a</big><br />")
							+ BaseContentService.wrapWithTitle(currentEntry.analysis, "<big>\u89e3\u6790\uff1a</big><br />");
				}

				// Answer position 0 puts the title before the answer part, any other value after
				// it; examples come last.
				String content = (answerPosition == 0
						? BaseContentService.buildTitleHtml(currentEntry) + answerPart
						: answerPart + BaseContentService.buildTitleHtml(currentEntry))
						+ appendContent;

				// Sentence mode adds two append blocks: type 2 from firstAppendKey, then type 3
				// from secondAppendKey.
				if (sysData.readerPath.getConfig().getSentenceMode() != 0) {
					content = content
							+ appendHelper.buildAppendHtml(sysData,
									2,
									currentEntry.firstAppendKey)
							+ appendHelper.buildAppendHtml(sysData,
									3,
									currentEntry.secondAppendKey);
				}

				plainContent = HtmlConverter.toSpanned(content,
						sysData.readerPath.getResourcePath(), activity);
			}

			updatePageIndicator();

			updateContentText();

			// The sound button shows only when a playable file exists for this entry.
			if (soundButton != null) {
				if (hasSoundFile()) {
					soundButton.setVisibility(View.VISIBLE);
				} else {
					soundButton.setVisibility(View.GONE);
				}
			}
			
			// Autoplay goes through playSound, which also skips hidden fragments.
			if (SysData.getAutoPlay() == 1) {
				playSound();
			}
			
			break;

		case 3:
		case 5:
			if(contentList != null){
				// Type 5 lists append type 3 and type 3 lists type 2; pageIndex is not clamped in
				// this branch.
				int appendType = pageType == 5 ? 3 : 2;
				
				sentenceList = appendHelper.listByPage(sysData, pageIndex,
						appendType);
				SentenceListAdapter adapter = new SentenceListAdapter(
						activity, sentenceList);
				contentList.setAdapter(adapter);
				contentList.scrollTo(0, 0);
				updatePageIndicator();
			}
			break;
			
		case 7:
			if(contentList != null){
				// Builds a fresh adapter for the rows of page pageIndex and scrolls back to the
				// top.
				entityList = dataHelper.listByPage(sysData.readerPath.getContentDatabase(), pageIndex);
				ContentListAdapter adapter = new ContentListAdapter(activity, entityList);
				contentList.setAdapter(adapter);
				contentList.scrollTo(0, 0);
				updatePageIndicator();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Set-up for entry-by-index reading: restores the index saved by saveIndex, counts entries and
	 * syncs the picker.
	 */
	public final void restorePosition() {
		initHelpers();
		pageIndex = StateService.getContentIndex(sysData.readerPath.getUserDatabase(), sysData.readerPath.getBookKey());
		pageCount = dataHelper.count(sysData.readerPath.getContentDatabase(), sysData.readerPath.getBookKey(), sysData.readerPath.getUserDatabase());
		updatePicker(pageCount, pageIndex);
	}
	
	/**
	 * Counts list pages of distinct label1 values and restores the index saved by saveLabel1Index;
	 * the picker is not touched.
	 */
	public final void countLabel1Pages(){
		int num = 0;
		initHelpers();
		pageIndex = StateService.getLabel1Index(sysData.readerPath.getUserDatabase(), sysData.readerPath.getBookKey());
		SQLiteDatabase contentDb = sysData.readerPath.getContentDatabase();
		String bookKey = sysData.readerPath.getBookKey();
		SQLiteDatabase userDb = sysData.readerPath.getUserDatabase();
		// the label count is cached in the user database
		ParamEntity cached = StateService.getParam(userDb, bookKey + "TOTAL_LABEL1_NUM");
		// On first use the distinct count is queried and saved; the saved value, 0 included when
		// no content database exists, is reused by later calls without querying.
		if (cached == null) {
			if (contentDb != null) {
				String sql = "select count(*) num from (select label1 from " + dataHelper.getTableName() + " group by label1) t";
				Log.d("BaseContentService", sql);
				Cursor cursor = contentDb.rawQuery(sql, null);
				if (cursor.moveToNext()) {
					num = cursor.getInt(cursor.getColumnIndex("num"));
				}
				cursor.close();
			}
			StateService.saveParam(userDb, bookKey + "TOTAL_LABEL1_NUM", String.valueOf(num));
		} else {
			num = Integer.parseInt(cached.value.trim());
		}
		// Ceiling division into pages of POINTS_PER_PAGE: 23 labels give (23+10)/11 = 3 pages, 22
		// give 2, and 0 give 0.
		pageCount = (num + POINTS_PER_PAGE - 1) / POINTS_PER_PAGE;
	}
	
	/**
	 * Same as countLabel1Pages but for label2, with its own cached key and saved index.
	 */
	public final void countLabel2Pages(){
		int num = 0;
		initHelpers();
		pageIndex = StateService.getLabel2Index(sysData.readerPath.getUserDatabase(), sysData.readerPath.getBookKey());
		SQLiteDatabase contentDb = sysData.readerPath.getContentDatabase();
		String bookKey = sysData.readerPath.getBookKey();
		SQLiteDatabase userDb = sysData.readerPath.getUserDatabase();
		// the label count is cached in the user database
		ParamEntity cached = StateService.getParam(userDb, bookKey + "TOTAL_LABEL2_NUM");
		if (cached == null) {
			if (contentDb != null) {
				String sql = "select count(*) num from (select label2 from " + dataHelper.getTableName() + " group by label2) t";
				Log.d("BaseContentService", sql);
				Cursor cursor = contentDb.rawQuery(sql, null);
				if (cursor.moveToNext()) {
					num = cursor.getInt(cursor.getColumnIndex("num"));
				}
				cursor.close();
			}
			StateService.saveParam(userDb, bookKey + "TOTAL_LABEL2_NUM", String.valueOf(num));
		} else {
			num = Integer.parseInt(cached.value.trim());
		}
		pageCount = (num + POINTS_PER_PAGE - 1) / POINTS_PER_PAGE;
	}
	
	/**
	 * Restores the index saved by saveBookmark and turns the entry count into list pages of
	 * POINTS_PER_PAGE; 12 entries give 2 pages.
	 */
	public final void restorePageCount(){
		initHelpers();
		pageIndex = StateService.getPointIndex(sysData.readerPath.getUserDatabase(), sysData.readerPath.getBookKey());
		int cnt = dataHelper.count(sysData.readerPath.getContentDatabase(), sysData.readerPath.getBookKey(), sysData.readerPath.getUserDatabase());
		pageCount = (cnt + POINTS_PER_PAGE - 1) / POINTS_PER_PAGE;
	}
	
	/**
	 * Reads sysData, so a set-up method must run first. Each listener holds this controller; lock
	 * and sound listeners are attached only when those features are configured on.
	 */
	public final void bindListeners(){
		if(sysData.readerPath.getConfig().getLockMode() != 0
				&& lockButton != null){
			updateLockIcon();
			lockButton.setOnClickListener(new LockClickListener(this));
		}
		if (prevButton != null) {
			prevButton.setOnClickListener(new PrevPageListener(this));
		}
		if (toggleButton != null) {
			toggleButton.setOnClickListener(new PickerToggleListener(this));
		}
		if(lastButton != null){
			lastButton.setOnClickListener(new LastPageListener(this));
		}
		if (nextButton != null) {
			nextButton.setOnClickListener(new NextPageListener(this));
		}
		
		if(settingsButton != null){
			settingsButton.setOnClickListener(new SettingsClickListener(this));
		}
		if (soundButton != null
				&& sysData.readerPath.getConfig().getSoundSupport() == 1) {
			soundButton.setOnClickListener(new SoundClickListener(this));
		}
		if (adImage != null) {
			SysData.isAdEnabled();
			AdManager.bindAdImage(adImage, activity);
		}
		if(contentList != null){
			contentList
				.setOnItemClickListener(new ListItemClickListener(this, activity));
		}
	}
	
	/**
	 * Each save method writes pageIndex into its own slot for the book key; use the one matching
	 * the set-up method, such as saveLabel2Index after countLabel2Pages.
	 */
	public final void saveLabel2Index() {
		StateService.saveLabel2Index(sysData.readerPath.getUserDatabase(), sysData.readerPath.getBookKey(), pageIndex);
	}

	public final void saveBookmark() {
		StateService.savePointIndex(sysData.readerPath.getUserDatabase(), sysData.readerPath.getBookKey(), pageIndex);
	}
	
	public final void saveLabel1Index() {
		StateService.saveLabel1Index(sysData.readerPath.getUserDatabase(), sysData.readerPath.getBookKey(), pageIndex);
	}

	public final void saveFavoriteIndex() {
		StateService.saveFavoriteIndex(sysData.readerPath.getUserDatabase(), sysData.readerPath.getBookKey(), pageIndex);
	}

	/**
	 * Favorites set-up: restores the index saved by saveFavoriteIndex and uses the favorite count
	 * as pageCount.
	 */
	public final void reloadProgress() {
		initHelpers();
		pageIndex = StateService.getFavoriteIndex(sysData.readerPath.getUserDatabase(), sysData.readerPath.getBookKey());
		pageCount = FavoriteService.count(sysData.readerPath.getUserDatabase(), sysData.readerPath.getBookKey());
		updatePicker(pageCount, pageIndex);
	}

	/**
	 * The range is set before the value, so the value is checked against the new bounds; the
	 * picker runs 1..max while pages are 0-based.
	 */
	private void updatePicker(int max, int currentPage) {
		if (pagePicker != null) {
			pagePicker.setMaxValue(max);
			pagePicker.setMinValue(1);
			pagePicker.setValue(currentPage + 1);
			pagePicker.setFocusable(true);
			pagePicker.setFocusableInTouchMode(true);
		}
	}

	/**
	 * Recounts favorites into pageCount whatever pageType is, then reloads; skipped when no set-up
	 * method has set sysData.
	 */
	public final void refreshContent() {
		Log.d("ReaderHelper", "-----refreshContent");
		if (sysData == null) {
			Log.d("ReaderHelper", "sysData is null");
		} else {
			pageCount = FavoriteService.count(sysData.readerPath.getUserDatabase(), sysData.readerPath.getBookKey());
			loadContent();
		}
	}

	public final void saveIndex() {
		StateService.saveContentIndex(sysData.readerPath.getUserDatabase(), sysData.readerPath.getBookKey(), pageIndex);
	}

	/**
	 * Set-up without restoring any paging state.
	 */
	public final void initData() {
		initHelpers();
	}
	
	/**
	 * Label set-up: reads label, level (default 1) and page count from the intent, and restores
	 * the index saved for that label and level; num must be a numeric string or parseInt throws.
	 */
	public final void loadFromIntent(){
		initHelpers();
		Intent intent = activity.getIntent();
		label = intent.getStringExtra("label");
		level = intent.getIntExtra("level",1);
		pageIndex = StateService.getLabelIndex(sysData.readerPath.getUserDatabase(), sysData.readerPath.getBookKey(),
				label, level);
		pageCount = Integer.parseInt(intent.getStringExtra("num"));
		updatePicker(pageCount, pageIndex);
	}

	/**
	 * Saves under the label and level read in loadFromIntent.
	 */
	public final void saveLabelProgress() {
		StateService.saveLabelIndex(sysData.readerPath.getUserDatabase(), sysData.readerPath.getBookKey(), label, pageIndex, level);
	}

}
