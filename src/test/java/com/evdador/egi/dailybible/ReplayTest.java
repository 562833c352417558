/*
 * Covers the Replay screen's three tabs (saved favourites, gallery and archive) and the Watch and
 * View screens they open. The helpers chain the navigation: a tab is selected, the looper is idled
 * so the pager attaches that tab's fragment, and the fragment is found by type among the
 * activity's fragments. Rows are built straight from an adapter and clicked, and the intent each
 * click starts is read back from the activity's shadow.
 */
package com.evdador.egi.dailybible;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReplayTest extends AppTestBase {
    /**
     * The first verse of the demo database's Psalms archive entry.
     */
    private static final String PSALMS_1 = "The LORD is my light and my salvation; whom shall I fear? (Psalm 27:1)";

    private static ReplayActivity replay() {
        TitleActivity title = launch();
        title.findViewById(R.id.replay).performClick();
        return next(title, ReplayActivity.class);
    }

    /** Taps the tab and returns its page. */
    private static <F extends Fragment> F tab(ReplayActivity replay, int index, Class<F> page) {
        ((TabLayout) replay.findViewById(R.id.tabLayout)).getTabAt(index).select();
        // Lets the pager's fragment transaction run, so the page's view exists before the search
        // by class.
        idle();
        // The first fragment of the wanted class is returned; neighbouring pages the pager keeps
        // alive are skipped by the type test.
        for (Fragment fragment : replay.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) return page.cast(fragment);
        }
        throw new AssertionError(page + " not shown");
    }

    private static AdapterView<?> list(Fragment page, int id) {
        // Valid only once the fragment's view has been created, which tab ensures.
        return page.getView().findViewById(id);
    }

    private static View row(AdapterView<?> list, int position) {
        // A null convertView makes the adapter inflate a fresh row that is detached from the list
        // but can still be clicked.
        return list.getAdapter().getView(position, null, list);
    }

    /** Saves today's entry in "Cross 1", then opens Replay. */
    private static ReplayActivity replayAfterSaving() {
        ReadingTest.chooseCross1();
        // Saves through the reading screen's download button, so entries.ser holds one entry in
        // Cross 1 before Replay loads it.
        play().findViewById(R.id.download).performClick();
        return replay();
    }

    private static Intent openFirstArchiveEntry(ReplayActivity replay) {
        // Tab 2 is the archive; the container of its first row is the tap target that starts the
        // next screen.
        row(list(tab(replay, 2, ArchiveFragment.class), R.id.listView), 0).findViewById(R.id.container).performClick();
        return shadowOf(replay).getNextStartedActivity();
    }

    /** Types the query into the search view and waits for the filtered list. */
    private static int search(ArchiveFragment archive, String query) throws InterruptedException {
        AdapterView<?> list = list(archive, R.id.listView);
        // A one-element array, so the anonymous observer can set a flag that the loop below reads.
        final boolean[] published = {false};
        DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                published[0] = true;
            }
        };
        list.getAdapter().registerDataSetObserver(observer);
        ((SearchView) archive.getView().findViewById(R.id.searchView)).setQuery(query, false);
        // Polls up to 500 times, 10 ms apart, idling the looper each time so a result posted to it
        // can be delivered. After about five seconds it gives up and returns whatever count the
        // adapter has.
        for (int i = 0; i < 500 && !published[0]; i++) {
            Thread.sleep(10);
            idle();
        }
        // Unregistered so that a later search starts with its own flag.
        list.getAdapter().unregisterDataSetObserver(observer);
        return list.getAdapter().getCount();
    }

    @Test
    public void favouriteIsListedReplayedAndDeleted() throws Exception {
        ReplayActivity replay = replayAfterSaving();
        AdapterView<?> list = list(tab(replay, 0, SavedFragment.class), R.id.listView);
        // Exactly one saved entry, titled with today's date and " (Hope)".
        assertEquals(1, list.getAdapter().getCount());
        View row = row(list, 0);
        assertEquals(new SimpleDateFormat("dd MMMM yyyy").format(new Date()) + " (Hope)", ((TextView) row.findViewById(R.id.title)).getText().toString());

        row.findViewById(R.id.replayIco).performClick();
        // The replay intent carries the entry's theme as separate extras and its messages as a
        // string array named map.
        Intent watch = shadowOf(replay).getNextStartedActivity();
        assertEquals(WatchActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals(R.drawable.bg_cross, watch.getIntExtra("background", 0));
        assertEquals("#ffffff", watch.getStringExtra("color"));
        assertEquals(5, watch.getIntExtra("particles", 0));
        assertEquals(ReadingTest.HOPE_1, watch.getStringArrayExtra("map")[0]);

        // Deleting updates the list at once and rewrites entries.ser as an empty map.
        row.findViewById(R.id.deleteIco).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(savedEntries().isEmpty());
    }

    @Test
    public void watchShowsTheSavedThemeAndVersesInTurn() {
        ReplayActivity replay = replayAfterSaving();
        row(list(tab(replay, 0, SavedFragment.class), R.id.listView), 0).findViewById(R.id.replayIco).performClick();
        // Measured before WatchActivity is built, so each until below counts from its start.
        long start = SystemClock.uptimeMillis();
        ActivityController<WatchActivity> screen = Robolectric.buildActivity(WatchActivity.class, shadowOf(replay).getNextStartedActivity()).setup();
        WatchActivity watch = screen.get();
        TextView text = watch.findViewById(R.id.textView);

        assertTrue(players.get(players.size() - 1).isPlaying());
        assertEquals(R.drawable.bg_cross, shadowOf(watch.findViewById(R.id.linearLayout).getBackground()).getCreatedFromResId());
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        assertEquals(View.VISIBLE, watch.findViewById(R.id.particles_green).getVisibility());
        // At 13.5 s the first verse shows; at 29.5 s the third one shows, index 2 of the map
        // extra.
        until(start, 4500);
        assertEquals(View.VISIBLE, text.getVisibility());
        until(start, 13_500);
        assertEquals(ReadingTest.HOPE_1, text.getText().toString());
        until(start, 29_500);
        assertEquals(watch.getIntent().getStringArrayExtra("map")[2], text.getText().toString());

        // Tearing the screen down must release its player, which then reaches the END state.
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(players.size() - 1)).getState());
    }

    @Test
    public void galleryShowsSavedScreenshotLargeUntilClosed() {
        // The screenshot taken on the reading screen is the single picture the gallery finds.
        play().findViewById(R.id.screenshot).performClick();
        AdapterView<?> grid = list(tab(replay(), 1, ImagesFragment.class), R.id.gridView);
        // The enlarged view and the close button sit beside the grid in its parent, not inside the
        // grid.
        View screen = (View) grid.getParent();
        assertEquals(1, grid.getAdapter().getCount());

        // Clicking a cell shows displayLayout with the picture. Close then hides the layout and
        // leaves the close button invisible rather than gone.
        row(grid, 0).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.displayLayout).getVisibility());
        assertNotNull(((android.widget.ImageView) screen.findViewById(R.id.display)).getDrawable());
        screen.findViewById(R.id.close).performClick();

        assertEquals(View.GONE, screen.findViewById(R.id.displayLayout).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.close).getVisibility());
    }

    @Test
    public void galleryWithoutPicturesFolderIsEmpty() {
        // Nothing in this test wrote to the pictures folder, so the grid has no items.
        assertEquals(0, list(tab(replay(), 1, ImagesFragment.class), R.id.gridView).getAdapter().getCount());
    }

    @Test
    public void archiveListsDatabaseEntriesAndOpensTheirVerses() {
        ReplayActivity replay = replay();
        AdapterView<?> list = list(tab(replay, 2, ArchiveFragment.class), R.id.listView);
        // The demo database's two archive entries, each titled with its key followed by " Verses".
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Psalms Verses", ((TextView) row(list, 0).findViewById(R.id.title)).getText().toString());
        assertEquals("John Verses", ((TextView) row(list, 1).findViewById(R.id.title)).getText().toString());

        Intent verses = openFirstArchiveEntry(replay);

        assertEquals(ViewActivity.class.getName(), verses.getComponent().getClassName());
        // The verses screen gets the entry's key as its title and the entry's verses as an
        // ArrayList extra.
        assertEquals("Psalms", verses.getStringExtra("title"));
        assertEquals(PSALMS_1, verses.getStringArrayListExtra("quotes").get(0));
    }

    @Test
    public void archiveThatArrivesAfterTheTabOpensIsListedAtTheRefresh() {
        // Built directly instead of from the title screen, so the archive is still empty when the
        // tab is shown.
        ArchiveFragment archive = tab(Robolectric.buildActivity(ReplayActivity.class).setup().get(), 2, ArchiveFragment.class);
        long shown = SystemClock.uptimeMillis();
        // Loads after the tab has shown its empty list; within five seconds of looper time, the
        // fragment's refresh must pick up both entries.
        Archive.loadArchives();

        until(shown, 5000);

        assertEquals(2, list(archive, R.id.listView).getAdapter().getCount());
    }

    @Test
    public void archiveSearchIgnoresCaseAndEmptyQueryRestoresAll() throws Exception {
        ArchiveFragment archive = tab(replay(), 2, ArchiveFragment.class);

        // "pSA" matches Psalms regardless of case, Genesis matches nothing, and an empty query
        // brings back both entries.
        assertEquals(1, search(archive, "pSA"));
        assertEquals(0, search(archive, "Genesis"));
        assertEquals(2, search(archive, ""));
    }

    @Test
    public void versesShowAllButTheLastAndCopyARow() {
        ReplayActivity replay = replay();
        ViewActivity view = Robolectric.buildActivity(ViewActivity.class, openFirstArchiveEntry(replay)).setup().get();
        AdapterView<?> list = view.findViewById(R.id.listView);
        assertEquals("Psalms Verses", ((TextView) view.findViewById(R.id.title)).getText().toString());
        // Ten rows: every verse of the entry except the last.
        assertEquals(10, list.getAdapter().getCount());

        // The copy button puts that row's verse on the clipboard as plain text and confirms with a
        // toast.
        row(list, 0).findViewById(R.id.copy).performClick();

        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(PSALMS_1, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
    }
}
