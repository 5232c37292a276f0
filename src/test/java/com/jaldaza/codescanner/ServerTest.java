/*
 * Runs Feedback, Check update and Recommend against a local AppServer. The server is started
 * before each test with newest version 1.2 and a temporary feedback file. Network work finishes in
 * the background, so await sleeps and drains the main looper until a flag such as isSending or
 * isUpdateChecking clears. Toasts and the feedback file's lines show what reached the server.
 */
package com.jaldaza.codescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import server.AppServer;

/** Feedback, Check update and Recommend, against the server's replacement in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    AppServer server;
    Path feedbackFile;

    @Before
    public void startServer() throws Exception {
        feedbackFile = Files.createTempFile("feedback", ".txt");
        server = new AppServer("1.2", feedbackFile);
        // stub.port must be set, because Integer.getInteger gives null otherwise and unboxing that
        // to int throws.
        server.start(Integer.getInteger("stub.port"));
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        Files.deleteIfExists(feedbackFile);
    }

    /** Runs the main looper until the background task's result has been handled. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Waits at most 500 rounds of 20 ms, about ten seconds, before the assertion reports a
        // timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Idling runs posted main-thread work, such as the task's result handler, which clears
            // the flag.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static FeedbackActivity fill(int option, String msg, String contact) throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // AppCompat wraps the activity's Resources in its own, which take the JVM's system class
        // loader (a phone's holds the framework) to inflate the progress dialog's drawable; under
        // Robolectric they need the sandbox's.
        Field loader = Resources.class.getDeclaredField("mClassLoader");
        // Setting the cached drawable inflater to null makes Resources build a new one from the
        // loader set below.
        Field inflater = Resources.class.getDeclaredField("mDrawableInflater");
        loader.setAccessible(true);
        inflater.setAccessible(true);
        loader.set(feedback.getResources(), FeedbackActivity.class.getClassLoader());
        inflater.set(feedback.getResources(), null);
        feedback.rtype.setSelection(option);
        feedback.msg.setText(msg);
        feedback.contact.setText(contact);
        feedback.findViewById(R.id.send).performClick();
        return feedback;
    }

    @Test
    public void feedbackIsCheckedInOrderThenSentAndTheFormCleared() throws Exception {
        // Each bad form breaks one field, so the toasts show the check order: option, message
        // length, then contact.
        fill(0, "a long enough message", "me@example.org");
        assertEquals("Please select feedback option.", ShadowToast.getTextOfLatestToast());
        // A nine-character message fails the length check.
        fill(1, "too short", "me@example.org");
        assertEquals("Please brief your feedback.", ShadowToast.getTextOfLatestToast());
        fill(2, "a long enough message", "me");
        assertEquals("Please enter your contact.", ShadowToast.getTextOfLatestToast());

        FeedbackActivity feedback = fill(2, "the scanner works well", "me@example.org");
        await(() -> !feedback.isSending);
        assertEquals("Thanks for your feedback.", ShadowToast.getTextOfLatestToast());
        assertEquals("", feedback.msg.getText().toString());
        assertEquals(0, feedback.rtype.getSelectedItemPosition());
        // The server stores type, contact and message tab-separated on one line, and option 2
        // arrives as type 2.
        assertEquals("2\tme@example.org\tthe scanner works well\n", new String(Files.readAllBytes(feedbackFile), "UTF-8"));
    }

    @Test
    public void feedbackWithoutServerToastsNetworkError() throws Exception {
        // With the server down, the request fails, a toast reports it, and the form keeps its text
        // for another try.
        server.stop();
        FeedbackActivity feedback = fill(1, "the scanner works well", "me@example.org");
        await(() -> !feedback.isSending);
        assertEquals("Network error.", ShadowToast.getTextOfLatestToast());
        assertEquals("the scanner works well", feedback.msg.getText().toString());
    }

    @Test
    public void checkUpdateToastsTheServersReasonAndASecondTapWaits() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.checkUpdate).performClick();
        // The second tap comes while the first check runs; each tap shows a toast, the later one
        // being Checking update...
        settings.findViewById(R.id.checkUpdate).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Checking update...", ShadowToast.getTextOfLatestToast());
        await(() -> !settings.isUpdateChecking);
        assertEquals("Version 1.2 is available.", ShadowToast.getTextOfLatestToast());
        // Waiting and draining again shows that the second tap started no check of its own: only
        // one result toast follows, three in all.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void recommendSharesTheAppsTextAndAboutOpens() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.recommend).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent sits inside the chooser's EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Code Scanner\n"));

        settings.findViewById(R.id.about).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertFalse(settings.isFinishing());
    }
}
