package com.zalvotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvotro.activity.HomeActivity;
import com.zalvotro.constant.Const;

import donorapi.DonorService;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start: launches the app from its launcher intent, as a phone does, and follows it into Home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    DonorService service;

    @Before
    public void startService() throws Exception {
        service = new DonorService().start();
    }

    @After
    public void stopService() {
        service.stop();
    }

    @Test
    public void launcherShowsSplashThenOpensHome() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.zalvotro");
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).create();
        long created = SystemClock.uptimeMillis();
        Activity splash = controller.start().postCreate(null).resume().visible().get();
        System.out.println("Launched " + splash.getLocalClassName() + ": "
                + ((TextView) splash.findViewById(R.id.punchline)).getText() + " / "
                + ((TextView) splash.findViewById(R.id.punchline2)).getText());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + Const.SPLASH_TIME_OUT - 1 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        System.out.println("After " + Const.SPLASH_TIME_OUT + " ms: " + splash.getLocalClassName() + " finished, opened "
                + next.getComponent().getShortClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        Spinner states = home.findViewById(R.id.state_spinner);
        JobsTest.waitFor(() -> states.getAdapter() != null);
        System.out.println(((TextView) home.findViewById(R.id.choscityandnetwork)).getText() + ": "
                + states.getAdapter().getCount() + " states, first " + states.getSelectedItem());
    }
}
