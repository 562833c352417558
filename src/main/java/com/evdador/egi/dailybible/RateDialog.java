/*
 * Counts app launches in the "solitude_rater" preferences and, from the third counted launch on,
 * shows a three-button rating dialog every time. This stops once the user opens the store page or
 * declines for good. Both of those set "dontshowagain", which also stops the counting.
 */
package com.evdador.egi.dailybible;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

public class RateDialog {
    /** Counts launches and shows the rate dialog once due */
    public static void showRateIfDue(final Context context) {
        final SharedPreferences.Editor editor = context.getSharedPreferences("solitude_rater", Context.MODE_PRIVATE).edit();

        // Get shared preferences
        SharedPreferences preferences = context.getSharedPreferences("solitude_rater", Context.MODE_PRIVATE);
        // Once the flag is set, the method returns before touching the counter, so launch_count
        // keeps its last value.
        if (preferences.getBoolean("dontshowagain", false)) { return ; }

        // Increment launch counter
        int launch_count = preferences.getInt("launch_count", 0) + 1;
        // commit writes synchronously. Example: the first and second calls store 1 and 2 and
        // return; the third stores 3 and shows the dialog, and so does every later call.
        editor.putInt("launch_count", launch_count).commit();


        // Show after at least 3 launches
        if (launch_count >= 3) {
            showRateDialog(context, editor);
        }
    }

    /** The dialog */
    public static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(context);
        dialog.setTitle("Rate us!");

        dialog.setContentView(R.layout.rate_dialog);

        Button b1 = dialog.findViewById(R.id.b1);
        b1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Without a store app the market: scheme throws; the web page is opened instead.
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.example.dailybible")));
                } catch (ActivityNotFoundException e) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.example.dailybible")));
                }
                editor.putBoolean("dontshowagain", true);
                editor.commit();
                dialog.dismiss();
            }
        });

        // Only dismisses and stores nothing, so the dialog comes back on the next counted launch.
        Button b2 = dialog.findViewById(R.id.b2);
        b2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Declines for good, using the same flag the rate button sets.
        Button b3 = dialog.findViewById(R.id.b3);
        b3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
