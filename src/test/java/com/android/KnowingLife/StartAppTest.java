/*
 * Robolectric tests that drive the app's first screens the way the launcher would. launch() builds
 * WelcomeActivity from the package's own launch intent. next() hands Screens.until a check that
 * stores each intent the activity has started, so it returns the first one found. The first test
 * follows the welcome screen, the three-page tour and the dial screen, checking on the way that
 * the databases were copied and the update flag cleared. The second test shows that, once the tour
 * has been opened, a new launch leads straight to AllGroupActivity.
 */
package com.android.KnowingLife;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.android.KnowingLife.display.activity.AllGroupActivity;
import com.android.KnowingLife.display.activity.ShowFunctionViewFlipperActivity;
import com.android.KnowingLife.display.activity.WelcomeActivity;
import com.android.KnowingLife.display.fragment.CallPhoneFragment;
import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife_GR.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start, from the launcher: the README's start command runs this and keeps each screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

	/**
	 * The intent comes from the package manager, so the entry activity receives the same action
	 * and category that a home-screen tap would give it.
	 */
	static Activity launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// setup() takes the activity through create, start and resume, so anything it starts
		// during those steps is recorded by its shadow.
		return Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
	}

	static Intent next(Activity from) {
		// This is a one-element array because a lambda may only capture effectively final locals,
		// yet the check must hand back the intent it found.
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the found intent is kept here
		// rather than asked for a second time.
		Screens.until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void firstRunCopiesDatabasesThenTourOpensMainScreen() {
		Activity welcome = launch();
		Screens.shot(welcome, "01-welcome");
		Intent tour = next(welcome);
		assertEquals(ShowFunctionViewFlipperActivity.class.getName(), tour.getComponent().getClassName());
		// A database file that was never written has a length of 0, so these checks fail unless
		// both copies exist and have content.
		assertTrue(welcome.getDatabasePath("tel.db").length() > 0);
		assertTrue(welcome.getDatabasePath("area.db").length() > 0);
		// The default is true, so this passes only when the flag was actually stored as false, not
		// when it is missing.
		assertFalse(WebData.getSharedPreferences().getBoolean("IsUpdateDatabaseV3", true));

		Activity flipper = Robolectric.buildActivity(ShowFunctionViewFlipperActivity.class, tour).setup().get();
		ViewPager pager = (ViewPager) flipper.findViewById(R.id.viewPager);
		assertEquals(3, pager.getAdapter().getCount());
		Screens.shot(flipper, "02-tour-1");
		// Item 2 is the last of the 3 pages; false skips the scroll animation, so the shot shows
		// that page itself.
		pager.setCurrentItem(2, false);
		Screens.shot(flipper, "03-tour-last");
		flipper.findViewById(R.id.btn_start_use).performClick();
		Intent main = shadowOf(flipper).getNextStartedActivity();
		assertEquals(AllGroupActivity.class.getName(), main.getComponent().getClassName());

		AllGroupActivity all = Robolectric.buildActivity(AllGroupActivity.class, main).setup().get();
		Screens.shot(all, "04-main-dial");
		assertTrue(all.getSupportFragmentManager().findFragmentById(R.id.fl_all_content) instanceof CallPhoneFragment);
	}

	@Test
	public void secondLaunchSkipsTheTour() {
		// This runs the first launch and opens the tour it leads to, so the launch that follows is
		// a later start within the same test.
		Robolectric.buildActivity(ShowFunctionViewFlipperActivity.class, next(launch())).setup();
		Intent main = next(launch());
		assertNotNull(main);
		assertEquals(AllGroupActivity.class.getName(), main.getComponent().getClassName());
	}
}
