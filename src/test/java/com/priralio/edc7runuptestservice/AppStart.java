package com.priralio.edc7runuptestservice;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a user does, on Robolectric: opens the launcher's activity, taps Start and
 * prints each result field and the toast. Left out of the test run; the README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Has no assertions, so it passes whatever the screen shows. Resource entry names label each
     * printed field.
     */
    @Test
    public void start() throws InterruptedException {
        TestingActivity activity = TestingActivityTest.openFromLauncher();
        TestingActivityTest.tapStartAndWait(activity);
        for (TextView view : activity.textViews)
            System.out.println(activity.getResources().getResourceEntryName(view.getId()) + ": " + view.getText());
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }
}
