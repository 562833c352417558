/*
 * Shows an about screen with a banner ad, three tappable links and a list of themes backed by
 * Archive.themes. The bio and social links open whatever URL text their TextView currently shows,
 * while the sister link first tries a market: URI and falls back to a web page when no app handles
 * it. Tapping a theme row writes that theme's name, background, particles and text colour into the
 * "user_preference" SharedPreferences, under the same keys MainActivity reads in applyTheme and
 * currentTheme.
 */
package com.evdador.egi.dailybible;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class AboutActivity extends AppCompatActivity {
    private AdView adView;
    private TextView bioLinkView, facebookLinkView, sisterLinkView;
    private ListView themeListView;
    private ThemeAdapter themeAdapter;

    /**
     * The adapter is given the static Archive.themes list itself, and it needs themeListView, so
     * onCreate calls this only after the list view has been looked up.
     */
    private void populateThemes() {
        themeAdapter = new ThemeAdapter(this, Archive.themes);
        themeListView.setAdapter(themeAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        //adView
        adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        themeListView = findViewById(R.id.listView);

        bioLinkView = findViewById(R.id.biolink);
        bioLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is taken from the view's displayed text, so the layout text must be a
                // full URL with a scheme that some app can view; unlike the sister link, there is
                // no fallback here.
                String url = bioLinkView.getText().toString();
                Intent bioIntent = new Intent(Intent.ACTION_VIEW);
                bioIntent.setData(Uri.parse(url));
                startActivity(bioIntent);
            }
        });

        facebookLinkView = findViewById(R.id.fblink);
        facebookLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = facebookLinkView.getText().toString();
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
                facebookIntent.setData(Uri.parse(url));
                startActivity(facebookIntent);
            }
        });

        sisterLinkView = findViewById(R.id.sisterLink);
        sisterLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A market: URI resolves only when a store app is installed; otherwise
                    // startActivity throws ActivityNotFoundException and the catch opens the same
                    // listing as an https page.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.solitude")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.solitude")));
                }
            }
        });

        populateThemes();
    }

    /**
     * Binds each Theme to a theme_list row whose tap saves that theme as the user's choice; the
     * themes field refers to the same list passed to the superclass.
     */
    public class ThemeAdapter extends ArrayAdapter<Theme> {
        ArrayList<Theme> themes;

        public ThemeAdapter(Context context, ArrayList<Theme> themeList) {
            // The resource id is 0 because getView inflates its own row layout instead of using
            // ArrayAdapter's default text view.
            super(context, 0, themeList);
            themes = themeList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Theme theme = getItem(position);

            // A recycled row arrives as convertView and is reused as is; only a null one is
            // inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.theme_list, parent, false);
            }

            TextView nameView = convertView.findViewById(R.id.name);
            LinearLayout parentLayout = convertView.findViewById(R.id.parentLayout);

            nameView.setText(theme.name);

            // The listener is set again on every bind, so a recycled row always saves the Theme of
            // its current position, which the final local captures.
            parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor sharedPrefsEditor = getSharedPreferences("user_preference", MODE_PRIVATE).edit();
                    sharedPrefsEditor.putString("name", theme.name);
                    sharedPrefsEditor.putInt("background", theme.background);
                    sharedPrefsEditor.putInt("particles", theme.particles);
                    sharedPrefsEditor.putString("text_color", theme.textColor);
                    // apply() commits in the background; MainActivity reads these four keys the
                    // next time it is created, so the new theme shows up from then on.
                    sharedPrefsEditor.apply();
                    Toast.makeText(getContext(),"Changed theme successfully.", Toast.LENGTH_SHORT).show();
                }
            });

            return convertView;
        }
    }
}
