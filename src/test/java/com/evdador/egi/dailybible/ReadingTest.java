/*
 * Covers the reading screen that Play opens: the music and the theme taken from saved preferences,
 * the timed turn from one message to the next, and the default look when no theme is stored. It
 * also covers saving the day to entries.ser and saving the screenshot to the pictures folder.
 * Timing checks advance the main looper's clock from a start time recorded before the screen is
 * built.
 */
package com.evdador.egi.dailybible;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReadingTest extends AppTestBase {
    /**
     * The first two messages of the demo database's Hope day, shared with ReplayTest.
     */
    static final String HOPE_1 = "For I know the thoughts that I think toward you, saith the LORD, thoughts of peace, and not of evil. (Jeremiah 29:11)";
    static final String HOPE_2 = "Now the God of hope fill you with all joy and peace in believing. (Romans 15:13)";

    /** Stores "Cross 1" as AboutActivity does. */
    static void chooseCross1() {
        // commit writes synchronously, so the values are in place before the test builds the next
        // screen.
        app().getSharedPreferences("user_preference", Context.MODE_PRIVATE).edit().putString("name", "Cross 1")
                .putInt("background", R.drawable.bg_cross).putInt("particles", 5).putString("text_color", "#ffffff").commit();
    }

    @Test
    public void todaysReadingPlaysMusicInTheSavedThemeAndShowsMessagesInTurn() {
        chooseCross1();
        // Taken before play(), so each until below measures from a moment before the screen was
        // built.
        long start = SystemClock.uptimeMillis();
        MainActivity main = play();
        TextView text = main.findViewById(R.id.textView);

        assertTrue(players.get(0).isPlaying());
        assertEquals(R.raw.eternity, shadowOf(players.get(0)).getSourceResId());
        assertEquals(R.drawable.bg_cross, shadowOf(main.findViewById(R.id.linearLayout).getBackground()).getCreatedFromResId());
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        assertEquals(View.VISIBLE, main.findViewById(R.id.particles_green).getVisibility());
        assertEquals(HOPE_1, text.getText().toString());
        // At 4.5 s the text is visible. At 17.5 s it still shows the first message, and by 22.5 s
        // it shows the second, so the switch happens between those two times.
        until(start, 4500);
        assertEquals(View.VISIBLE, text.getVisibility());
        until(start, 17_500);
        assertEquals(HOPE_1, text.getText().toString());
        until(start, 22_500);
        assertEquals(HOPE_2, text.getText().toString());
    }

    @Test
    public void particlesOutsideTwoToFiveTakeTheDefaultLayer() {
        // No theme has been stored, so the screen falls back to the second scrolling layer, no
        // coloured layer and black text.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(View.VISIBLE, main.findViewById(R.id.scrolling_particles2).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.particles_yellow).getVisibility());
        assertEquals(Color.BLACK, ((TextView) main.findViewById(R.id.textView)).getCurrentTextColor());
    }

    @Test
    public void savingTodaysEntryWritesItToEntriesFile() throws Exception {
        play().findViewById(R.id.download).performClick();

        // The key is today's date in the same pattern followed by " (Hope)". The entry keeps all
        // eleven messages and, with no theme chosen, the default theme.
        ArchiveEntry entry = savedEntries().get(new SimpleDateFormat("dd MMMM yyyy").format(new Date()) + " (Hope)");
        assertEquals("Default Theme", entry.getTheme().name);
        assertEquals(11, entry.getQuotes().length);
        assertEquals(HOPE_1, entry.getQuotes()[0]);
        assertEquals("Saved daily entry", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savingTwiceOnOneDayKeepsOneEntry() throws Exception {
        play().findViewById(R.id.download).performClick();
        // Both saves use today's key, so the map keeps only one entry under it.
        play().findViewById(R.id.download).performClick();

        assertEquals(1, savedEntries().size());
    }

    @Test
    public void savingBeforeTheDayHasLoadedSavesNothing() {
        // With the database file missing, the day never loads, and the save leaves no entries file
        // behind.
        System.setProperty("firebase.database.file", new File(temp.getRoot(), "missing.json").getPath());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.download).performClick();

        assertFalse(new File(app().getFilesDir(), "entries.ser").exists());
    }

    @Test
    public void savingKeepsAnEntriesFileItCannotRead() throws Exception {
        File entries = new File(app().getFilesDir(), "entries.ser");
        // This text is not a serialized map; the save must leave these bytes as they are instead
        // of overwriting them.
        Files.write(entries.toPath(), "saved entries".getBytes("UTF-8"));

        play().findViewById(R.id.download).performClick();

        assertEquals("saved entries", new String(Files.readAllBytes(entries.toPath()), "UTF-8"));
    }

    @Test
    public void screenshotIsSavedAsPngAndNotified() throws Exception {
        play().findViewById(R.id.screenshot).performClick();

        // Screenshots go to a dailybible folder under the public pictures directory. Each name is
        // IMG_, eight digits, an underscore, six digits and .jpg.
        File[] pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "dailybible").listFiles();
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        // The first four bytes are checked against the PNG signature, whatever the file's
        // extension.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(Files.readAllBytes(pictures[0].toPath()), 4));
        Notification notification = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("Saved screenshot", notification.extras.getString(Notification.EXTRA_TITLE));
        // The notification carries the picture itself as its big picture.
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
    }
}
