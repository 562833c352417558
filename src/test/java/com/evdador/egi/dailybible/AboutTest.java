/*
 * Drives the About screen, reached through the title screen's pause button. A tapped theme row
 * must be written to the user_preference store and style the next reading, and each link must
 * start a view intent carrying its own text, or the web address as a fallback.
 */
package com.evdador.egi.dailybible;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AboutTest extends AppTestBase {
    private static AboutActivity about() {
        TitleActivity title = launch();
        title.findViewById(R.id.pause).performClick();
        return next(title, AboutActivity.class);
    }

    @Test
    public void tappedThemeIsStoredAndUsedByTheNextReading() {
        ListView themes = about().findViewById(R.id.listView);
        assertEquals(7, themes.getAdapter().getCount());
        // Row 1, not row 0, is Cross 1. Passing a null convertView makes getView inflate a fresh
        // row, and that row can still be tapped.
        View row = themes.getAdapter().getView(1, null, themes);
        assertEquals("Cross 1", ((TextView) row.findViewById(R.id.name)).getText().toString());

        row.findViewById(R.id.parentLayout).performClick();

        SharedPreferences prefs = app().getSharedPreferences("user_preference", Context.MODE_PRIVATE);
        assertEquals("Cross 1", prefs.getString("name", null));
        assertEquals(5, prefs.getInt("particles", 0));
        assertEquals("#ffffff", prefs.getString("text_color", null));
        assertEquals("Changed theme successfully.", ShadowToast.getTextOfLatestToast());
        // A new MainActivity reads the stored preferences as it is created, so its background
        // shows that the choice reached the reading screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(R.drawable.bg_cross, shadowOf(main.findViewById(R.id.linearLayout).getBackground()).getCreatedFromResId());
    }

    @Test
    public void linksOpenTheirOwnTextAndTheStoreLinkFallsBackToTheWeb() throws Exception {
        AboutActivity about = about();
        for (int link : new int[] {R.id.biolink, R.id.fblink}) {
            TextView view = about.findViewById(link);
            view.performClick();
            // The started intent's data must equal the text the link displays.
            assertEquals(view.getText().toString(), shadowOf(about).getNextStartedActivity().getDataString());
        }

        // With only an https handler registered and resolution checks on, the only intent this
        // click can start is the https one.
        onlyABrowser();
        about.findViewById(R.id.sisterLink).performClick();

        assertEquals("https://play.google.com/store/apps/details?id=com.example.solitude", shadowOf(about).getNextStartedActivity().getDataString());
    }
}
