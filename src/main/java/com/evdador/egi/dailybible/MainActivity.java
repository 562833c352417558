/*
 * Runs the daily session screen. Music starts on creation, the saved theme sets the background,
 * text colour and one extra particle layer, and the database root is read into dailyData. Every
 * data change restarts a timed sequence that shows the first message at once and swaps in the
 * later ones on a Handler schedule. One button captures the window to a file under
 * Pictures/dailybible and posts a notification. The other adds today's entry to a serialized
 * LinkedHashMap in entries.ser. Theme values come from the "user_preference" SharedPreferences
 * that AboutActivity writes.
 */
package com.evdador.egi.dailybible;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.q42.android.scrollingimageview.ScrollingImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

public class MainActivity extends AppCompatActivity {
    private DatabaseReference database;
    private DataPojo dailyData;
    private ImageView downloadButton, screenshotButton;
    private LinearLayout rootLayout;
    /**
     * scrollingParticles is always started in onCreate. applyTheme looks up and starts exactly one
     * of the others, depending on the stored theme, so the rest stay null, and onDestroy checks
     * each one for null.
     */
    private ScrollingImageView blueParticles, greenParticles, redParticles, yellowParticles, scrollingParticles, scrollingParticles2;
    private MediaPlayer music;
    private TextView messageView;
    /**
     * Created on the UI thread, so its runnables touch views safely; it holds all the pending
     * message swaps so showMessages can clear them in a single call.
     */
    private Handler handler = new Handler();

    /**
     * Returns a path named IMG_ plus a yyyyMMdd_HHmmss timestamp inside the public
     * Pictures/dailybible folder, or null when that folder is missing and mkdirs fails. The media
     * scanner is asked to index the path before takeScreenshot writes any bytes to it.
     */
    private static File createImageFile(Context context) {
        File dailyBibleDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "dailybible");

        boolean success = true;
        if (!dailyBibleDir.exists()) {
            success = dailyBibleDir.mkdirs();
        }

        if (success) {
            String ts = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            File photo = new File(dailyBibleDir.getPath() + File.separator + "IMG_" + ts + ".jpg");

            MediaScannerConnection.scanFile(context, new String[]{photo.getAbsolutePath()}, new String[]{"image/jpeg"}, null);

            return photo;

        } else {
            Log.d("ss", "failed to create directory");
            return null;
        }
    }

    /**
     * Fades in the base layer and the themed layer now. After 4000 ms it switches the base layer
     * to fade_in_out and reveals messageView with fade_in, so the text appears only after the
     * particles have settled.
     */
    private void animateParticles(ScrollingImageView selectedParticles) {
        try {
            scrollingParticles.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
            if (selectedParticles != null) selectedParticles.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));

            scrollingParticles.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // onDestroy sets scrollingParticles to null, and this delayed runnable can run
                    // after that, so the base layer is checked first.
                    if (scrollingParticles != null) scrollingParticles.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_out));
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
                }
            }, 4000);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each time the listener receives data, it replaces dailyData and starts showMessages again,
     * which drops the messages still scheduled from the data before.
     */
    private void loadDailyData() {
        database = FirebaseDatabase.getInstance().getReference();
        // Keeps the root cached and synced so that later reads and onDataChange can be served from
        // the local copy.
        database.keepSynced(true);
        database.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The whole root snapshot is mapped onto one DataPojo, so the database root must
                // have DataPojo's shape.
                dailyData = dataSnapshot.getValue(DataPojo.class);
                showMessages();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Shows getMsg1 immediately, then schedules messages from index 1 onward; index 0 is never
     * scheduled. Message i starts its fade at 14000*i+4000 ms and changes the text 2000 ms later,
     * so i=1 fades at 18000 and changes at 20000, and i=2 at 32000 and 34000. With fewer than two
     * messages, nothing is scheduled.
     */
    private void showMessages() {
        // Clears only runnables posted to handler; a 2000 ms text swap already queued on
        // messageView itself is not cancelled.
        handler.removeCallbacksAndMessages(null);
        final ArrayList<String> messages = dailyData.getMessages();
        messageView.setText(dailyData.getMsg1());

        for (int i = 1; i < messages.size(); i++) {
            final String message = messages.get(i);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    messageView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_text));
                    messageView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            messageView.setText(message);
                        }
                    }, 2000);
                }
            }, 14000 * i + 4000);
        }
    }

    private void takeScreenshot() {
        View rootView = getWindow().getDecorView().getRootView();
        // The buttons are hidden between enabling the cache and reading it, because
        // getDrawingCache draws the view right then and skips invisible children, which keeps them
        // out of the capture.
        rootView.setDrawingCacheEnabled(true);

        screenshotButton.setVisibility(View.INVISIBLE);
        downloadButton.setVisibility(View.INVISIBLE);

        // createBitmap copies the cache, so the bitmap is still valid after the next line turns
        // the cache off and releases it.
        Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
        rootView.setDrawingCacheEnabled(false);

        screenshotButton.setVisibility(View.VISIBLE);
        downloadButton.setVisibility(View.VISIBLE);

        File photo = createImageFile(getBaseContext());

        if (photo == null) {
            Log.d("ss", "error creating media file, check storage permission");

        } else {
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(photo);
                // The image data is PNG, for which the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.close();

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Tapping the notification opens the saved file in any app that views images;
                // NEW_TASK is set because the intent is launched through a PendingIntent.
                intent.setDataAndType(Uri.fromFile(photo), "image/*");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

                NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_image_black_24dp)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo_2))
                        .setContentTitle("Saved screenshot")
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap))
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setContentIntent(pendingIntent);

                NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                mNotificationManager.notify(0, mBuilder.build());
                bitmap.recycle();

            } catch (FileNotFoundException e) {
                Log.d("ss", "File not found" + e.getMessage());

            } catch (IOException e) {
                Log.d("ss", "Error Accessing File" + e.getMessage());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the saved map and adds today's entry under the key "dd MMMM yyyy (name)". A second
     * save on the same day with the same name overwrites the entry, and it keeps its original
     * place in the LinkedHashMap order. Nothing is saved before the day's data has arrived.
     */
    private void saveEntry() {
        if (dailyData == null) return;
        LinkedHashMap<String, ArchiveEntry> oldEntries;
        LinkedHashMap<String, ArchiveEntry> newEntries;

        try {
            FileInputStream fis = new FileInputStream(getApplicationContext().getFilesDir() + "/entries.ser");
            ObjectInputStream ois = new ObjectInputStream(fis);
            // The cast is unchecked: entries.ser must hold a LinkedHashMap of String to
            // ArchiveEntry, or later reads of its values fail.
            oldEntries = (LinkedHashMap) ois.readObject();
            ois.close();

        } catch(FileNotFoundException e) {
            // No file yet on first use: start from an empty map.
            oldEntries = new LinkedHashMap<>();
        } catch(Exception e) {
            // Any other read failure leaves the file as it is, rather than replacing the saved
            // entries with a map of today's entry alone.
            e.printStackTrace();
            return;
        }

        // newEntries is the same map object, so today's entry is put into the loaded map itself.
        newEntries = oldEntries;
        Date date = new Date();
        String dateString = new SimpleDateFormat("dd MMMM yyyy").format(date);

        // The entry records the theme active at save time, read fresh from preferences through
        // currentTheme.
        ArchiveEntry entry = new ArchiveEntry(currentTheme(), dailyData.getName(), dailyData.getMessages());
        String title = dateString + " (" + dailyData.getName() + ")";
        newEntries.put(title, entry);

        FileOutputStream fos;
        ObjectOutputStream os;

        try {
            // openFileOutput writes to the same getFilesDir() path read above, and MODE_PRIVATE
            // replaces the whole file with the updated map.
            fos = getApplicationContext().openFileOutput("entries.ser", MODE_PRIVATE);
            os = new ObjectOutputStream(fos);
            os.writeObject(newEntries);
            os.close();

            Toast.makeText(MainActivity.this, "Saved daily entry" , Toast.LENGTH_SHORT).show();
            // The listener is removed only after a successful write, so the button does nothing
            // more in this activity instance; a failed save leaves it active for a retry.
            downloadButton.setOnClickListener(null);

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the stored theme with defaults and applies the background and text colour. The stored
     * text_color must be a string Color.parseColor accepts, such as "#000000", or it throws.
     * Stored particle values 2, 3, 4 and 5 select yellow, blue, red and green; any other value
     * falls through to scrolling_particles2.
     */
    private void applyTheme() {
        ScrollingImageView selectedParticles;
        SharedPreferences prefs = getSharedPreferences("user_preference", MODE_PRIVATE);
        int bgId = prefs.getInt("background", R.drawable.bg_default);
        int particleId = prefs.getInt("particles", R.drawable.particles_yellow);
        String textColor = prefs.getString("text_color", "#000000");

        rootLayout.setBackgroundResource(bgId);
        messageView.setTextColor(Color.parseColor(textColor));

        switch (particleId) {
            case 2:
                yellowParticles = findViewById(R.id.particles_yellow);
                yellowParticles.setVisibility(View.VISIBLE);
                yellowParticles.start();
                selectedParticles = yellowParticles;
                break;
            case 3:
                blueParticles = findViewById(R.id.particles_blue);
                blueParticles.setVisibility(View.VISIBLE);
                blueParticles.start();
                selectedParticles = blueParticles;
                break;
            case 4:
                redParticles = findViewById(R.id.particles_red);
                redParticles.setVisibility(View.VISIBLE);
                redParticles.start();
                selectedParticles = redParticles;
                break;
            case 5:
                greenParticles = findViewById(R.id.particles_green);
                greenParticles.setVisibility(View.VISIBLE);
                greenParticles.start();
                selectedParticles = greenParticles;
                break;
            default:
                scrollingParticles2 = findViewById(R.id.scrolling_particles2);
                scrollingParticles2.start();
                scrollingParticles2.setVisibility(View.VISIBLE);
                selectedParticles = scrollingParticles2;
        }

        animateParticles(selectedParticles);
    }

    /**
     * Uses the same keys and defaults as applyTheme, plus the name, which defaults to "Default
     * Theme"; only saveEntry calls it, to stamp the archive entry.
     */
    private Theme currentTheme() {
        // load theme
        SharedPreferences prefs = getSharedPreferences("user_preference", MODE_PRIVATE);
        String themeName = prefs.getString("name", "Default Theme");
        int bgId = prefs.getInt("background", R.drawable.bg_default);
        int particleId = prefs.getInt("particles", R.drawable.particles_yellow);
        String textColor = prefs.getString("text_color", "#000000");

        return new Theme(themeName, bgId, particleId, textColor);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The player is paused in onPause, restarted in onResume and released in onDestroy.
        music = MediaPlayer.create(this, R.raw.eternity);
        music.start();

        downloadButton = findViewById(R.id.download);
        screenshotButton = findViewById(R.id.screenshot);
        messageView = findViewById(R.id.textView);
        rootLayout = findViewById(R.id.linearLayout);
        scrollingParticles = findViewById(R.id.scrolling_particles);
        // The base particle layer runs for every theme; applyTheme adds one layer on top of it.
        scrollingParticles.start();

        // applyTheme must follow the view lookups above, because it and animateParticles use
        // rootLayout, messageView and scrollingParticles. loadDailyData comes after it, so the
        // theme is already set when the first messages arrive.
        applyTheme();
        loadDailyData();

        screenshotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeScreenshot();
            }
        });

        // saveEntry removes this listener after a successful save.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveEntry();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The stop calls below cover every particle layer that might have been started. The fields
        // are then set to null, which lets animateParticles' delayed runnable skip the base layer.
        music.release();
        try {
            scrollingParticles.stop();
            if (scrollingParticles2 != null) scrollingParticles2.stop();

            if (blueParticles != null) {
                blueParticles.stop();
                blueParticles = null;
            }

            if (greenParticles != null) {
                greenParticles.stop();
                greenParticles = null;
            }

            if (redParticles != null) {
                redParticles.stop();
                redParticles = null;
            }

            if (yellowParticles != null) {
                yellowParticles.stop();
                yellowParticles = null;
            }

            if (scrollingParticles != null) {
                scrollingParticles = null;
            }

            if (scrollingParticles2 != null) {
                scrollingParticles2 = null;
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        music.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // music is assigned in onCreate, which always runs before onResume.
        if (music != null) music.start();
    }
}
