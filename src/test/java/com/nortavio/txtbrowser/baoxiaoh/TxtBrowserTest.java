/*
 * Robolectric tests that launch TxtBrowser and drive it by clicking views by id, sending key
 * events and calling lifecycle steps on the controller. After acting they check visibility,
 * displayed text, scroll position, toasts and the "TxtBrowser" shared preferences. The click and
 * press helpers idle the main looper afterwards, so work posted by handlers runs before the
 * asserts. That includes the ad stub's failed-load callback. Some tests launch twice, and the
 * second activity reads the preferences the first one wrote.
 */
package com.nortavio.txtbrowser.baoxiaoh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortavio.txtbrowser.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Each job of TxtBrowser, launched by Robolectric with the shipped book (catalog.txt: chapter, +, chapter, chapter). */
@RunWith(RobolectricTestRunner.class)
public class TxtBrowserTest {
	/**
	 * Replaced on each launch, so it always refers to the latest activity; lifecycle calls in the
	 * tests go through it.
	 */
	private ActivityController<TxtBrowser> controller;
	private TxtBrowser activity;

	/**
	 * Runs before every test, so each activity launched afterwards starts in touch mode.
	 */
	@Before
	public void touchMode() {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
	}

	private void launch() {
		// setup() runs create, start, resume and makes the activity visible. Attaching the views
		// lets the ad stub post its failed load.
		controller = Robolectric.buildActivity(TxtBrowser.class).setup();
		activity = controller.get();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		// Runs whatever the click handler posted to the main looper, so the asserts see its
		// effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean press(int keyCode, int action) {
		// The return value tells whether the activity consumed the event; KeyEvent takes the
		// action first, then the key code.
		boolean consumed = activity.dispatchKeyEvent(new KeyEvent(action, keyCode));
		shadowOf(Looper.getMainLooper()).idle();
		return consumed;
	}

	private String text() {
		return ((TextView) activity.findViewById(R.id.content)).getText().toString();
	}

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	private SharedPreferences saved() {
		return activity.getSharedPreferences("TxtBrowser", Context.MODE_PRIVATE);
	}

	@Test
	public void startListsTheCatalogWithoutContinue() {
		launch();
		ViewGroup list = activity.findViewById(R.id.catalog_layout);
		// Index 1 and index 3 are the first two chapter buttons, and index 2 is the picture line
		// between them, five children in all.
		assertEquals(5, list.getChildCount());
		Button first = (Button) list.getChildAt(1);
		assertEquals("Chapter 1: The Ferry", first.getText().toString());
		assertEquals(Color.WHITE, first.getCurrentTextColor());
		assertTrue(list.getChildAt(2) instanceof ImageView);
		assertEquals("Chapter 2: The Market", ((Button) list.getChildAt(3)).getText().toString());
		assertEquals(View.VISIBLE, visibility(R.id.catalog));
		assertEquals(View.GONE, visibility(R.id.c_continue));
	}

	@Test
	public void openingAChapterShowsItsFileFromTheTop() {
		launch();
		// Chapter buttons use the chapter's index as their view id, with picture lines not
		// counted, so 0 opens the first chapter.
		click(0);
		// The scroll is left nonzero here, so the later check of 0 proves that reopening a chapter
		// resets it.
		activity.findViewById(R.id.scroll).scrollTo(0, 300);
		click(R.id.go_catalog);
		click(1);
		assertTrue(text().startsWith("The market sold everything"));
		assertEquals(View.VISIBLE, visibility(R.id.scroll));
		assertEquals(View.GONE, visibility(R.id.catalog));
		click(R.id.go_catalog);
		click(0);
		assertTrue(text().startsWith("The ferry left at dawn"));
		assertEquals(0, activity.findViewById(R.id.scroll).getScrollY());
	}

	@Test
	public void previousAndNextStopAtTheEnds() {
		launch();
		click(0);
		click(R.id.previous_chapter);
		assertEquals("This is the first chapter.", ShadowToast.getTextOfLatestToast());
		assertTrue(text().startsWith("The ferry"));
		click(R.id.next_chapter);
		assertTrue(text().startsWith("The market"));
		click(R.id.next_chapter);
		assertTrue(text().startsWith("Lin opened the door"));
		click(R.id.next_chapter);
		assertEquals("This is the last chapter.", ShadowToast.getTextOfLatestToast());
		assertTrue(text().startsWith("Lin opened the door"));
		click(R.id.previous_chapter);
		assertTrue(text().startsWith("The market"));
	}

	@Test
	public void catalogButtonAndBackKeyReturnToTheCatalog() {
		launch();
		click(0);
		click(R.id.go_catalog);
		assertEquals(View.VISIBLE, visibility(R.id.catalog));
		assertEquals(View.GONE, visibility(R.id.scroll));
		assertEquals(View.GONE, visibility(R.id.c_continue));
		click(0);
		// Back is consumed on the way down while a chapter is showing, and returning to the
		// catalog reveals continue.
		assertTrue(press(KeyEvent.KEYCODE_BACK, KeyEvent.ACTION_DOWN));
		press(KeyEvent.KEYCODE_BACK, KeyEvent.ACTION_UP);
		assertEquals(View.VISIBLE, visibility(R.id.catalog));
		assertEquals(View.GONE, visibility(R.id.scroll));
		assertEquals(View.VISIBLE, visibility(R.id.c_continue));
		// Going back by key stores the open chapter's index, here 0.
		assertEquals(0, saved().getInt("txtName", -1));
		assertFalse(activity.isFinishing());
		// Back at the catalog leaves the app.
		press(KeyEvent.KEYCODE_BACK, KeyEvent.ACTION_DOWN);
		press(KeyEvent.KEYCODE_BACK, KeyEvent.ACTION_UP);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pauseSavesThePlaceOnlyAfterAChapterWasOpened() {
		launch();
		controller.pause().resume();
		assertFalse(saved().contains("txtName"));
		click(0);
		activity.findViewById(R.id.scroll).scrollTo(0, 300);
		controller.pause();
		// The scrollable range is the content height less the visible height of the scroll view.
		int range = activity.findViewById(R.id.main_layout).getMeasuredHeight()
				- activity.findViewById(R.id.scroll).getHeight();
		assertEquals(0, saved().getInt("txtName", -1));
		assertEquals(300, saved().getInt("scrollY", -1));
		// The percent keeps two decimals through integer division. With a range of 900:
		// 3000000/900 = 3333, and 3333/100.0 gives "33.33".
		assertEquals(String.valueOf(300 * 10000 / range / 100.0), saved().getString("percent", null));
	}

	@Test
	public void pauseSavesAChapterThatFitsTheScreenAsNothingRead() {
		launch();
		click(2);
		controller.pause();
		assertEquals(2, saved().getInt("txtName", -1));
		// Chapter 3 is short enough that nothing scrolls, and its percent is stored as "0.0".
		assertEquals("0.0", saved().getString("percent", null));
	}

	@Test
	public void continueShowsTheSavedPlace() {
		launch();
		click(0);
		activity.findViewById(R.id.scroll).scrollTo(0, 300);
		// Destroying this activity lets the next launch start fresh from the saved preferences
		// alone.
		controller.pause().stop().destroy();
		String percent = saved().getString("percent", null);
		launch();
		assertEquals(View.VISIBLE, visibility(R.id.c_continue));
		assertTrue(text().startsWith("The ferry"));
		click(R.id.c_continue);
		assertEquals(View.VISIBLE, visibility(R.id.scroll));
		assertEquals(View.GONE, visibility(R.id.catalog));
		assertEquals(300, activity.findViewById(R.id.scroll).getScrollY());
		assertEquals("Continuing: Chapter 1: The Ferry\nRead: " + percent + "%", ShadowToast.getTextOfLatestToast());
		// Reading on, then going to the catalog by its button, continue comes back to the place just left.
		activity.findViewById(R.id.scroll).scrollTo(0, 400);
		click(R.id.go_catalog);
		click(R.id.c_continue);
		assertEquals(400, activity.findViewById(R.id.scroll).getScrollY());
	}

	@Test
	public void continueNamesTheSavedChapterPastAPictureLine() {
		// The place is stored before launch, so continue must map index 2 to the third chapter
		// button, skipping the picture.
		Utils.setTxtIndex(RuntimeEnvironment.getApplication(), 2);
		launch();
		click(R.id.c_continue);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Continuing: Chapter 3: Home\n"));
	}

	@Test
	public void volumeKeysPageTheText() {
		launch();
		click(0);
		View scroll = activity.findViewById(R.id.scroll);
		// The default screen is 470 pixels high; less 25 and 20 it pages by 425, the ad bar being gone.
		assertTrue(press(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.ACTION_DOWN));
		assertTrue(press(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.ACTION_UP));
		assertEquals(425, scroll.getScrollY());
		assertTrue(press(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.ACTION_DOWN));
		assertTrue(press(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.ACTION_UP));
		// Volume up pages back by the same 425 pixels, returning to the top.
		assertEquals(0, scroll.getScrollY());
	}

	@Test
	public void failedOrClickedAdHidesTheBar() {
		// Not yet on screen, the ad has not failed: a click hides the bar.
		controller = Robolectric.buildActivity(TxtBrowser.class).create().start().resume();
		activity = controller.get();
		assertEquals(View.VISIBLE, visibility(R.id.ad_view_layout));
		click(R.id.ad_view);
		assertEquals(View.INVISIBLE, visibility(R.id.ad_view_layout));
		// Hiding the bar also drops the reading view's bottom margin to 0.
		assertEquals(0, ((RelativeLayout.LayoutParams) activity.findViewById(R.id.scroll).getLayoutParams()).bottomMargin);
		// On screen, the ad fails to load: the bar is hidden and both views take the full height.
		launch();
		assertEquals(View.INVISIBLE, visibility(R.id.ad_view_layout));
		assertEquals(0, ((RelativeLayout.LayoutParams) activity.findViewById(R.id.catalog).getLayoutParams()).bottomMargin);
		click(0);
		// With the bar gone, the reading view fills the whole window height.
		assertEquals(activity.findViewById(R.id.catalog).getRootView().getHeight(),
				activity.findViewById(R.id.scroll).getHeight());
	}

	@Test
	public void resumeAndPauseReachTheAnalyticsAgent() {
		launch();
		controller.pause();
		// One log line from onResume during setup and one from this onPause.
		assertEquals(2, ShadowLog.getLogsForTag("MobclickAgent").size());
	}
}
