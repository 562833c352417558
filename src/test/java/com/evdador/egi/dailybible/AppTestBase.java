/*
 * Each test gets a private copy of the demo database, its path published through a system
 * property, plus a media length provider, a record of every player created, and cleared static
 * Archive state. The helpers then drive the app screen by screen: each builds the activity from
 * the intent the previous screen started, then idles the main looper.
 */
package com.evdador.egi.dailybible;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for each test: a fresh process's state, a copy of the demo database of its own,
 * the length of the app's audio, and the app started as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * TemporaryFolder gives each test a new directory and deletes it afterwards, so database
     * writes never reach stubs/database.json.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    protected File database;
    /**
     * Every MediaPlayer the app creates, in creation order, so a test can inspect the first one or
     * the last one.
     */
    protected final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUpHost() throws Exception {
        database = new File(temp.getRoot(), "database.json");
        // Files.copy throws if the target already exists; the fresh temporary folder rules that
        // out.
        Files.copy(Paths.get("stubs/database.json"), database.toPath());
        // Points the database at the copy. A test that needs a failing read sets this property to
        // a missing file afterwards, before it builds its activity.
        System.setProperty("firebase.database.file", database.getPath());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(AppStart.MUSIC_MS, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Static state lives as long as the process; each test starts a new one.
        Archive.getArchives().clear();
        Archive.themes = null;
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on until {@code millis} after {@code start}. */
    protected static void until(long start, long millis) {
        // Idles for the gap between the current clock and start + millis. For example, with start
        // 1000, millis 4500 and the clock at 1200, it idles 4300 ms and lands at 5500.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(start + millis - SystemClock.uptimeMillis()));
    }

    /** No store app here, only a browser: starting an intent nothing handles throws. */
    protected static void onlyABrowser() throws Exception {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(browser, web);
        // Turns on resolution checks for started activities, so the https filter above decides
        // which intents may start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    protected static TitleActivity launch() {
        TitleActivity title = Robolectric.buildActivity(TitleActivity.class).setup().get();
        // Drains the main looper so work posted during setup has run before the caller inspects
        // the screen.
        idle();
        return title;
    }

    /** Builds the activity that {@code from} started last, from the intent it started it with. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity takes the intent off the queue, so each started intent is read
        // only once; if nothing was started, the intent is null and this line throws.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Home screen, Play: today's reading. */
    protected static MainActivity play() {
        TitleActivity title = launch();
        title.findViewById(R.id.play).performClick();
        return next(title, MainActivity.class);
    }

    @SuppressWarnings("unchecked")
    protected static LinkedHashMap<String, ArchiveEntry> savedEntries() throws Exception {
        // Reads the whole of entries.ser as one serialized map, keyed as the saving code keys it,
        // e.g. today's date followed by " (Hope)"; this throws if the file is missing.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(app().getFilesDir(), "entries.ser")))) {
            return (LinkedHashMap<String, ArchiveEntry>) in.readObject();
        }
    }
}
