/*
 * Covers the title screen and everything reached from it. That includes the date and the banner,
 * the loading of themes and archive, and the rate prompt counted in the solitude_rater
 * preferences. It also covers prayer requests written to the database copy after a dialog, and
 * push messages turned into notifications by whichever service the manifest registers for
 * messaging events.
 */
package com.evdador.egi.dailybible;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeScreenTest extends AppTestBase {
    private static SharedPreferences rater() {
        return app().getSharedPreferences("solitude_rater", Context.MODE_PRIVATE);
    }

    @Test
    public void homeScreenShowsDateAndBannerAndLoadsThemesAndArchive() {
        TitleActivity title = launch();

        // The date label is matched by shape only: a word, a comma, an hour:minute time and
        // another word, so the test does not depend on the clock.
        assertTrue(((TextView) title.findViewById(R.id.date)).getText().toString().matches("\\w+, \\d{1,2}:\\d\\d \\w+"));
        assertTrue(title.findViewById(R.id.adView) instanceof AdView);
        assertEquals(7, Archive.themes.size());
        // The archive keys are compared as one string, which pins their order as well as their
        // content.
        assertEquals("[Psalms, John]", Archive.getArchives().keySet().toString());
    }

    @Test
    public void ratePromptFromTheThirdLaunchOpensTheStore() {
        // The first two launches raise the count without showing the prompt; the third launch
        // shows it.
        launch();
        launch();
        assertNull(ShadowDialog.getLatestDialog());

        TitleActivity third = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(3, rater().getInt("launch_count", 0));
        dialog.findViewById(R.id.b1).performClick();

        // The rate button tries the store app's market scheme first. With no resolution checks on,
        // that intent is simply recorded as started.
        assertEquals("market://details?id=com.example.dailybible", shadowOf(third).getNextStartedActivity().getDataString());
        assertTrue(rater().getBoolean("dontshowagain", false));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rateWithoutStoreAppOpensTheWebPageAndStopsAsking() throws Exception {
        launch();
        launch();
        TitleActivity third = launch();
        // Set after the third launch has already shown the dialog, so only the button's intent
        // start meets the resolution checks.
        onlyABrowser();
        ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();

        // The market intent cannot start here, so the click falls back to the https page and still
        // sets dontshowagain.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.dailybible", shadowOf(third).getNextStartedActivity().getDataString());
        assertTrue(rater().getBoolean("dontshowagain", false));
    }

    @Test
    public void laterAsksAgainAndNeverStopsCountingAndAsking() {
        launch();
        launch();
        launch();
        // b2 closes the prompt without setting dontshowagain, so the next launch asks again.
        ShadowDialog.getLatestDialog().findViewById(R.id.b2).performClick();
        assertFalse(rater().getBoolean("dontshowagain", false));

        launch();
        Dialog fourth = ShadowDialog.getLatestDialog();
        assertTrue(fourth.isShowing());
        // b3 sets dontshowagain. After that, a launch neither counts nor shows a new dialog, which
        // is why the count stays at 4 and the latest dialog is still the same one.
        fourth.findViewById(R.id.b3).performClick();
        assertTrue(rater().getBoolean("dontshowagain", false));

        launch();
        assertEquals(4, rater().getInt("launch_count", 0));
        assertSame(fourth, ShadowDialog.getLatestDialog());
    }

    @Test
    public void prayerRequestIsWrittenToTheDatabaseAfterTheRewardedAd() throws Exception {
        TitleActivity title = launch();
        title.findViewById(R.id.request).performClick();
        // b1 on the dialog that the request button shows is what starts RequestActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
        RequestActivity request = next(title, RequestActivity.class);

        ((EditText) request.findViewById(R.id.editText)).setText("Pray for my family");
        request.findViewById(R.id.send).performClick();
        // Idled so the work posted by the send, including the toast, has run before the file is
        // read.
        idle();

        // Reads the database copy back as JSON. The requests node must hold exactly this one
        // child, keyed by 13 digits, with the text stored as a plain string.
        JsonObject requests = JsonParser.parseString(new String(Files.readAllBytes(database.toPath()), "UTF-8"))
                .getAsJsonObject().getAsJsonObject("requests");
        Map.Entry<String, com.google.gson.JsonElement> sent = requests.entrySet().iterator().next();
        assertEquals(1, requests.size());
        assertTrue(sent.getKey().matches("\\d{13}"));
        assertEquals("Pray for my family", sent.getValue().getAsString());
        assertEquals("Your request has ben sent.", ShadowToast.getTextOfLatestToast());
        // After sending, the screen starts the title screen again.
        assertEquals(TitleActivity.class.getName(), shadowOf(request).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void requestWithoutReadableDatabaseAsksToCheckTheConnection() {
        // A missing database file makes the read fail, and the screen reports that as a connection
        // problem.
        System.setProperty("firebase.database.file", new File(temp.getRoot(), "missing.json").getPath());
        RequestActivity request = Robolectric.buildActivity(RequestActivity.class).setup().get();

        request.findViewById(R.id.send).performClick();
        idle();

        assertEquals("Check your internet connection.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pushMessageBecomesNotificationOpeningHome() throws Exception {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app().getPackageName())
                .putExtra("gcm.notification.body", "Peace be with you");
        // The service class is looked up from the manifest by the messaging action, so the test
        // follows whatever class is registered there.
        String service = app().getPackageManager().resolveService(message, 0).serviceInfo.name;

        // The push body travels in the gcm.notification.body extra; startCommand delivers the
        // intent the way a service start would.
        Robolectric.buildService((Class<? extends Service>) Class.forName(service), message).create().startCommand(0, 1);

        Notification notification = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("Daily Bible", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Peace be with you", notification.extras.getString(Notification.EXTRA_TEXT));
        // The notification's pending intent saves an intent naming TitleActivity, so tapping it
        // opens the home screen.
        assertEquals(TitleActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
