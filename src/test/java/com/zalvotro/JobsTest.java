/*
 * Drives the app's screens under Robolectric against a DonorService that each test starts before
 * it and stops after it, so registered donors and recorded paths never carry from one test to the
 * next. Tests click views and pick spinner items, then use waitFor to run the paused main looper
 * while the app's AsyncTask requests finish on real threads. hold and release hold those requests
 * back, to check what a screen does before its replies arrive. Results are read from toasts,
 * started intents, dialogs, adapter contents and the paths the service recorded.
 */
package com.zalvotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvotro.activity.DonorListActivity;
import com.zalvotro.activity.HomeActivity;
import com.zalvotro.activity.RegistrationActivity;
import com.zalvotro.constant.Const;
import com.zalvotro.util.RequestHandler;

import donorapi.DonorService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The app's jobs, through its own screens, against the stub donor service. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    DonorService service;
    /**
     * Tasks captured while hold() is in force; release() runs them in the order they were
     * submitted. Each test gets a fresh, empty list with its new instance.
     */
    final List<Runnable> held = new ArrayList<>();

    @Before
    public void startService() throws Exception {
        service = new DonorService().start();
    }

    @After
    public void stopService() {
        service.stop();
    }

    /** Runs the main looper until the condition holds, while the app's requests run in the background. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds: each advances the looper clock by 20 ms, running whatever is due,
        // and sleeps 10 ms of real time so background threads can post results. About 5 s real and
        // 10 s looper time pass before the final assertion fails the test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        // The adapter is checked on every round, so a spinner with no adapter yet gives an empty
        // list instead of an exception.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            items.add(spinner.getAdapter().getItem(i).toString());
        }
        return items;
    }

    /** Keeps the app's requests from starting, as on a slow network, until release(). */
    void hold() {
        // Every task handed to the AsyncTask executor is only added to held, so its background
        // work doesn't start until release().
        ShadowPausedAsyncTask.overrideExecutor(held::add);
    }

    void release() {
        // The override is cleared first so new tasks run normally, then the held ones go to the
        // thread pool in submit order; held is not emptied.
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
    }

    static boolean noDialogShowing() {
        // True when no dialog shown so far is still up, including when none was ever shown.
        return ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing);
    }

    static String text(View parent, int id) {
        // A missing id ends in a NullPointerException and a view that isn't a TextView in a
        // ClassCastException.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static HomeActivity homeWithCities() throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Spinner cities = home.findViewById(R.id.city_spinner);
        // Once the city spinner has an adapter, the default state's cities have arrived; the next
        // test shows they are Delhi's.
        waitFor(() -> cities.getAdapter() != null);
        return home;
    }

    static ListView donorList(String state, String city, String groupName, int groupId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DonorListActivity.class)
                .putExtra("state", state).putExtra("city", city)
                .putExtra("blood_groupname", groupName).putExtra("blood_group_id", groupId);
        DonorListActivity activity = Robolectric.buildActivity(DonorListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.donrlist);
        waitFor(() -> list.getAdapter() != null);
        // The heading must wrap the group name exactly, e.g. "A-" reads " ' A-'  DONORLIST" with
        // those spaces.
        assertEquals(" ' " + groupName + "'  DONORLIST", text(activity.getWindow().getDecorView(), R.id.namebgrp));
        return list;
    }

    static void register(String name, String phone, int groupId, String city, String state) throws Exception {
        new RequestHandler().sendPostRequest(Const.REGISTRATION_API, new JSONObject().put("name", name)
                .put("email", name.toLowerCase() + "@mail.example").put("contact_number", phone)
                .put("blood_group_id", groupId).put("city", city).put("state", state));
    }

    /** The start, as the README runs it: from the launcher intent, as a phone does, through the splash into Home. */
    @Test
    public void launcherShowsSplashThenOpensHome() throws Exception {
        // The first screen is found from the launcher intent for the package and built by its
        // class name, as a phone would start it.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.zalvotro");
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).create();
        // The clock is read just after create(), so the splash delay is measured from there.
        long created = SystemClock.uptimeMillis();
        Activity splash = controller.start().postCreate(null).resume().visible().get();
        System.out.println("Launched " + splash.getLocalClassName() + ": "
                + text(splash.getWindow().getDecorView(), R.id.punchline) + " / "
                + text(splash.getWindow().getDecorView(), R.id.punchline2));

        // Advances the looper to one millisecond short of the splash timeout since create():
        // nothing may start yet, and the next millisecond must open Home and finish the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + Const.SPLASH_TIME_OUT - 1 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        System.out.println("After " + Const.SPLASH_TIME_OUT + " ms: " + splash.getLocalClassName() + " finished, opened "
                + next.getComponent().getShortClassName());

        // Home is built from the very intent the splash started, and its state list must load
        // before the heading and first state are printed.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        Spinner states = home.findViewById(R.id.state_spinner);
        waitFor(() -> states.getAdapter() != null);
        System.out.println(text(home.getWindow().getDecorView(), R.id.choscityandnetwork) + ": "
                + states.getAdapter().getCount() + " states, first " + states.getSelectedItem());
    }

    @Test
    public void homeLoadsStatesThenTheCitiesOfTheChosenState() throws Exception {
        HomeActivity home = homeWithCities();
        Spinner states = home.findViewById(R.id.state_spinner);
        Spinner cities = home.findViewById(R.id.city_spinner);
        // The five states keep the order the service lists them in, and the cities start as those
        // of Delhi, the first state.
        assertEquals(Arrays.asList("Delhi", "Madhya Pradesh", "Maharashtra", "Tamil Nadu", "Uttar Pradesh"), items(states));
        assertEquals(Arrays.asList("New Delhi", "Dwarka"), items(cities));

        // Index 3 is Tamil Nadu, so picking it must request get_city/Tamil Nadu and replace the
        // cities.
        states.setSelection(3);
        waitFor(() -> items(cities).contains("Chennai"));
        assertEquals(Arrays.asList("Chennai", "Madurai", "Coimbatore"), items(cities));
        assertTrue(service.paths.contains("get_city/Tamil Nadu"));

        // A second Home is destroyed while its requests are held; after release the late reply
        // must still fill that destroyed screen's spinner, and any exception it raised on the
        // looper would fail waitFor.
        hold();
        ActivityController<HomeActivity> closed = Robolectric.buildActivity(HomeActivity.class).setup();
        Spinner late = closed.get().findViewById(R.id.state_spinner);
        closed.destroy();
        release();
        waitFor(() -> late.getAdapter() != null);
    }

    @Test
    public void searchNeedsABloodGroupThenOpensTheDonorListWithTheChosenTile() throws Exception {
        hold();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.submitbtn).performClick(); // before the places have come
        // With no blood group tile chosen, a click only toasts, before and after the places load:
        // the second click brings the count to 2 and still starts nothing.
        assertEquals("please select Blood Broup", ShadowToast.getTextOfLatestToast());
        release();
        Spinner cities = home.findViewById(R.id.city_spinner);
        waitFor(() -> cities.getAdapter() != null);
        home.findViewById(R.id.submitbtn).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(home).getNextStartedActivity());

        // Tiles act as one choice: after A+ and then A-, A+ is back on hexagone and only A- shows
        // button_selected.
        home.findViewById(R.id.l1apositive).performClick();
        home.findViewById(R.id.l2anagative).performClick();
        assertEquals(R.drawable.hexagone, shadowOf(home.findViewById(R.id.l1apositive).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.button_selected, shadowOf(home.findViewById(R.id.l2anagative).getBackground()).getCreatedFromResId());

        // The search carries the spinners' default Delhi and New Delhi with the tile's name and
        // the server id 7 for A-.
        home.findViewById(R.id.submitbtn).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(DonorListActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Delhi", search.getStringExtra("state"));
        assertEquals("New Delhi", search.getStringExtra("city"));
        assertEquals("A-", search.getStringExtra("blood_groupname"));
        assertEquals(7, search.getIntExtra("blood_group_id", 0));
    }

    @Test
    public void donorListShowsTheMatchingDonorsAndARowOpensTheirDetails() throws Exception {
        // Only Ravi matches Delhi, New Delhi and id 7: Sita has group 4 and Amit lives in Dwarka,
        // so the list holds one row.
        register("Ravi", "9810000001", 7, "New Delhi", "Delhi");
        register("Sita", "9810000002", 4, "New Delhi", "Delhi");
        register("Amit", "9810000003", 7, "Dwarka", "Delhi");
        ListView list = donorList("Delhi", "New Delhi", "A-", 7);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Ravi", text(row, R.id.donorsname));
        assertEquals("A-", text(row, R.id.bloodgroup));
        assertEquals("9810000001", text(row, R.id.phonenumber));
        assertEquals("ravi@mail.example", text(row, R.id.emailid));

        // A row click opens a dialog that repeats the donor's fields with labels plus state and
        // city; its submit button must close it.
        row.findViewById(R.id.rowclick).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View details = dialog.getWindow().getDecorView();
        assertEquals("Donor Name : Ravi", text(details, R.id.name));
        assertEquals("Blood Group : A-", text(details, R.id.bloodgroup));
        assertEquals("Contact no. : 9810000001", text(details, R.id.phonenumber));
        assertEquals("Email Id : ravi@mail.example", text(details, R.id.emailid));
        assertEquals("State : Delhi", text(details, R.id.state));
        assertEquals("City : New Delhi", text(details, R.id.city));
        details.findViewById(R.id.submit).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void registrationFromHomeIsFoundByTheDonorList() throws Exception {
        HomeActivity home = homeWithCities();
        home.findViewById(R.id.registerbtn).performClick();
        // From here the registration screen's place requests and its early clicks don't reach the
        // service until release().
        hold();
        ActivityController<RegistrationActivity> controller = Robolectric.buildActivity(RegistrationActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        RegistrationActivity registration = controller.get();
        Spinner states = registration.findViewById(R.id.state_spinner);
        Spinner cities = registration.findViewById(R.id.city_spinner);
        ((EditText) registration.findViewById(R.id.nameET)).setText("Meera");
        ((EditText) registration.findViewById(R.id.emaildET)).setText("meera@mail.example");
        // With the phone still empty, the click must only toast; the recorded paths show no
        // register request.
        registration.findViewById(R.id.registerTV).performClick();
        assertEquals("All Fields are Mandatory", ShadowToast.getTextOfLatestToast());
        assertFalse(service.paths.contains("register"));

        ((EditText) registration.findViewById(R.id.phone_nuberET)).setText(" 9820000004 ");
        registration.findViewById(R.id.registerTV).performClick(); // before the places have come
        // Releasing runs the held place requests together with what the earlier click queued; that
        // click, made before any state or city existed, must end in the "Somthing not right"
        // toast.
        release();
        waitFor(() -> ShadowToast.showedToast("Somthing not right") && cities.getAdapter() != null);
        // Index 2 is Maharashtra; once Pune arrives, index 1 is the city the donor list later
        // searches as Pune.
        states.setSelection(2);
        waitFor(() -> items(cities).contains("Pune"));
        cities.setSelection(1);
        ((Spinner) registration.findViewById(R.id.bgroup_spinner)).setSelection(7);
        // Runs the queued selection listeners so state, city and blood group are set before the
        // click; the donor list finds Meera under O-, id 6, so blood group position 7 must be sent
        // as that.
        shadowOf(Looper.getMainLooper()).idle();
        registration.findViewById(R.id.registerTV).performClick();
        waitFor(() -> ShadowToast.showedToast("Successfully Registered Thank You"));
        // A successful registration returns to Home.
        assertEquals(HomeActivity.class.getName(), shadowOf(registration).getNextStartedActivity().getComponent().getClassName());

        ListView list = donorList("Maharashtra", "Pune", "O-", 6);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Meera", text(row, R.id.donorsname));
        assertEquals("O-", text(row, R.id.bloodgroup));
        // The phone was typed with spaces around it and must come back without them.
        assertEquals("9820000004", text(row, R.id.phonenumber));

        // Both broadcasts reach only the listener last set on ConnectivityReceiver's shared static
        // field; waiting until no dialog shows makes the dialog read after the next click the one
        // that click opened.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(JobsTest::noDialogShowing);
        registration.findViewById(R.id.registerTV).performClick();
        Dialog sending = ShadowDialog.getLatestDialog();
        // Destroying the screen while that dialog is up must close it.
        controller.destroy();
        assertFalse(sending.isShowing());
    }

    @Test
    public void networkChangesReachHome() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current online NetworkInfo is kept so it can be put back after the offline part.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network NetworkDetactor reports offline, so Home must start with the
        // no-internet toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        assertEquals("No Internet Available", ShadowToast.getTextOfLatestToast());

        // An offline broadcast must change Home's heading and toast, and no request may reach the
        // service.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> text(home.getWindow().getDecorView(), R.id.choscityandnetwork).equals("No Network Connection"));
        assertEquals("No Network Connection", ShadowToast.getTextOfLatestToast());
        assertTrue(service.paths.isEmpty());

        // Back online, the broadcasts must make Home load all five states, close any dialog, and
        // restore the Choose your City heading.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Spinner states = home.findViewById(R.id.state_spinner);
        waitFor(() -> states.getAdapter() != null && noDialogShowing());
        assertEquals("Choose your City", text(home.getWindow().getDecorView(), R.id.choscityandnetwork));
        assertEquals(5, states.getAdapter().getCount());

        // Once Home is destroyed, an offline broadcast must leave its heading unchanged.
        controller.pause().stop().destroy();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Choose your City", text(home.getWindow().getDecorView(), R.id.choscityandnetwork));
    }
}
