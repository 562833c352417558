/*
 * Shows the verses passed by ArchiveFragment as a list under a "<title> Verses" heading; each
 * row's copy icon puts that row's text on the clipboard and shows a toast. The "quotes" extra must
 * be present and hold at least one string, because the last string is removed before listing, so
 * twelve strings give eleven rows.
 */
package com.evdador.egi.dailybible;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class ViewActivity extends android.support.v7.app.AppCompatActivity {
    private ListView listView;
    private TextView titleView;
    private ArrayList<String> quotes;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view);
        quotes = getIntent().getStringArrayListExtra("quotes");
        quotes.remove(quotes.size()-1);
        titleView = findViewById(R.id.title);
        titleView.setText(getIntent().getStringExtra("title") + " Verses");
        listView = findViewById(R.id.listView);
        QuoteAdapter adapter = new QuoteAdapter(this, quotes);
        listView.setAdapter(adapter);
    }

    public class QuoteAdapter extends ArrayAdapter<String> {
        public QuoteAdapter(Context context, ArrayList<String> quotes) {
            super(context, 0, quotes);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            final String text = getItem(position);
            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {
                // Reuses the archive row layout; here the copy icon stays visible and is active.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.archive_list, parent, false);
            }


            // Lookup view for data population
            TextView title = convertView.findViewById(R.id.title);

            ImageView copy = convertView.findViewById(R.id.copy);

            // The listener captures this bind's text, so a recycled row copies the verse it now
            // shows.
            copy.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Below Honeycomb only the older text clipboard service exists; from Honeycomb
                    // on, the text is stored as plain-text ClipData labelled "Copied Text".
                    if(Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(text);
                    } else {
                        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text",text);
                        clipboard.setPrimaryClip(clip);
                    }
                    Toast.makeText(getContext(),"Copied to clipboard",Toast.LENGTH_SHORT).show();
                }
            });

            // Populate the data into the template view using the data object
            title.setText(text);
            // Return the completed view to render on screen
            return convertView;
        }
    }
}
