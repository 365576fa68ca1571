/*
 * Drives the app's start-up screens under Robolectric: the splash screen, which starts the push
 * service and then picks the next screen, the guide pager, whose last page leads to login, and the
 * login screen. A fresh start goes splash, guide, login, while a stored server address sends the
 * splash straight to login. The splash decides on a background thread, so nextStartedActivity
 * polls the main looper until an intent appears. Each test first grants write access to external
 * storage on the shared application.
 */
package com.android.longcos.watchphone.presentation.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.cydetra.watchphone.presentation.ui.activities.LoginActivity;
import com.cydetra.business.watch.storage.PasswordStorage;
import com.cydetra.longpush.sdk.service.CydeTraPushService;
import com.cydetra.business.watchsdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app started from its launcher, as a phone starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private Application app;

    @Before
    public void grantStorage() {
        app = RuntimeEnvironment.getApplication();
        // Granted before any activity is built; Robolectric gives each test a fresh application,
        // so the grant has to be made again in @Before for every test.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void firstStartShowsTheGuideWhoseLastPageOpensLogin() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // getNextStartedService pops the first service the application started, so this checks
        // that the splash started the push service before it moves on to another screen.
        assertEquals(CydeTraPushService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        Intent guideIntent = nextStartedActivity(splash);
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Activity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_pager);
        // Jumps straight to the last page without smooth scrolling; for a pager of 4 pages the
        // index is 4 - 1 = 3.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        // Lets the posted layout and page-change work run, so the last page's views exist before
        // start_layout is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View start = guide.findViewById(R.id.start_layout);
        assertNotNull(start);
        start.performClick();

        Intent loginIntent = shadowOf(guide).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        assertTrue(guide.isFinishing());
        Activity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_view).getVisibility());
        assertNotNull(login.findViewById(R.id.phone_et));
        assertNotNull(login.findViewById(R.id.pass_et));
    }

    @Test
    public void theGuidesLastPageKeepsItsStartButtonWhenTheScreenIsRecreated() {
        // The controller is kept so that the same activity can be recreated later, as on a
        // configuration change.
        ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).setup();
        ViewPager pager = controller.get().findViewById(R.id.guide_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate, controller.get() returns the new activity instance, so this checks the
        // restored screen and not the old one.
        assertNotNull(controller.get().findViewById(R.id.start_layout));
    }

    @Test
    public void storedSetupWithoutLoginGoesStraightToLogin() {
        // Only a server address is stored; with that alone the splash skips the guide and opens
        // login.
        new PasswordStorage(app).setServerAddress("http://127.0.0.1:9");

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent next = nextStartedActivity(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /**
     * The splash screen reads the stored setup on a background thread; the main looper runs its
     * answer.
     */
    private static Intent nextStartedActivity(Activity activity) {
        // Waits up to 5000 ms; each pass drains the main looper, then takes the next started
        // intent or sleeps 10 ms, so there are at most about 500 passes before the assertion
        // fails.
        long deadline = System.currentTimeMillis() + 5000;
        Intent next;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // An interruption fails the test instead of being swallowed, so the wait
                    // cannot end early without notice.
                    throw new AssertionError(e);
                }
            }
        } while (next == null && System.currentTimeMillis() < deadline);
        assertNotNull("no screen was started", next);
        return next;
    }
}
