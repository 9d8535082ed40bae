/*
 * Opens TestingActivity from the manifest's launcher intent under Robolectric, taps Start and
 * checks the twelve result fields and the failure toast. useEcuDataWith points ecu.values at a
 * temporary copy of the ECU data with one line swapped, and the @After hook restores the default.
 * The package-level helpers are shared with AppStart.
 */
package com.priralio.edc7runuptestservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TestingActivityTest {
    /**
     * Compared exactly with the toast the activity shows, so it must match character for
     * character.
     */
    static final String FAILURE_TOAST = "通信失败请检查线路连接！";

    static Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.priralio.edc7runuptestservice");
    }

    /** Opens the activity that the manifest's launcher intent names, as the launcher does. */
    static TestingActivity openFromLauncher() {
        // setup() takes the activity through create, start and resume, so its views exist.
        return Robolectric.buildActivity(TestingActivity.class, launcherIntent()).setup().get();
    }

    /** Taps Start and lets the main looper run until the twelve fields are filled or a toast shows. */
    static void tapStartAndWait(TestingActivity activity) throws InterruptedException {
        activity.startTestBtn.performClick();
        // The 30-second cap ends a run that neither fills the fields nor shows a toast, and the
        // assertions then report what was left.
        long end = System.currentTimeMillis() + 30000;
        // Waits until a toast has shown or no field still reads "--".
        while (System.currentTimeMillis() < end && ShadowToast.getTextOfLatestToast() == null
                && texts(activity).contains("--")) {
            Thread.sleep(20);
            // Runs the work posted to the main looper; the sleep gives other threads time to post
            // it.
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Keeps the order of activity.textViews, which the tests compare as a whole list.
     */
    static List<String> texts(TestingActivity activity) {
        List<String> texts = new ArrayList<>();
        for (TextView view : activity.textViews)
            texts.add(view.getText().toString());
        return texts;
    }

    /**
     * Reads one field by resource ID, so it does not depend on the list's order.
     */
    private static String text(TestingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the test on a copy of stubs/ecu.properties with the given local ID's line changed. */
    private static void useEcuDataWith(String localId, String line) throws Exception {
        File file = File.createTempFile("ecu", ".properties");
        file.deleteOnExit();
        List<String> lines = new ArrayList<>();
        for (String l : Files.readAllLines(new File("stubs/ecu.properties").toPath()))
            lines.add(l.startsWith(localId + " ") ? line : l);
        Files.write(file.toPath(), lines);
        System.setProperty("ecu.values", file.getPath());
    }

    @After
    public void useDefaultEcuData() {
        System.clearProperty("ecu.values");
    }

    @Test
    public void launcherOpensTheRunUpTestScreen() {
        assertEquals(TestingActivity.class.getName(), launcherIntent().getComponent().getClassName());
        TestingActivity activity = openFromLauncher();

        assertEquals("开始", activity.startTestBtn.getText().toString());
        // Six run-up fields and six run-down fields.
        assertEquals(12, texts(activity).size());
    }

    @Test
    public void startShowsTheTimesByCylinderInFiringOrder() throws Exception {
        TestingActivity activity = openFromLauncher();

        tapStartAndWait(activity);

        assertNull(ShadowToast.getTextOfLatestToast());
        // Local IDs EC..F1 are run-up times and F2..F7 run-down times, cylinders 1-5-3-6-2-4.
        assertEquals(List.of("12.34 ms", "13.77 ms", "13.06 ms", "14.12 ms", "12.71 ms", "13.42 ms",
                "90.00 ms", "95.00 ms", "92.50 ms", "96.25 ms", "91.25 ms", "93.75 ms"), texts(activity));
        // The fields are listed by cylinder. Cylinder 5 is second in firing order, so the second
        // run-up ID, ED, fills textview_5_up, which is fifth in the list.
        assertEquals("12.71 ms", text(activity, R.id.textview_5_up));
    }

    @Test
    public void missingResultShowsTheToastAfterTheFieldsBeforeIt() throws Exception {
        // F0 is the fifth run-up ID, cylinder 2's. Reading stops there, so cylinders 1, 5, 3 and 6
        // keep values, while cylinder 2, cylinder 4 and every run-down field stay "--".
        useEcuDataWith("F0", "");
        TestingActivity activity = openFromLauncher();

        tapStartAndWait(activity);

        assertEquals(FAILURE_TOAST, ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("12.34 ms", "--", "13.06 ms", "--", "12.71 ms", "13.42 ms",
                "--", "--", "--", "--", "--", "--"), texts(activity));
    }

    @Test
    public void engineThatDoesNotTurnShowsTheToastWithoutResults() throws Exception {
        // With 5E answering 00 00 instead of the default 01 F4, the toast is expected before any
        // field is filled.
        useEcuDataWith("5E", "5E = 00 00");
        TestingActivity activity = openFromLauncher();

        tapStartAndWait(activity);

        assertEquals(FAILURE_TOAST, ShadowToast.getTextOfLatestToast());
        assertEquals(12, texts(activity).stream().filter("--"::equals).count());
    }
}
