/*
 * Plays a timed slideshow of verses over a themed background, with music and scrolling particle
 * layers. onCreate starts the music and the base particle layer, then applies the background, text
 * color and one extra particle layer chosen by the intent, then queues each later verse on
 * handler. fadeInViews reveals the text four seconds in, and showVerses moves to the next verse
 * every ten seconds. onPause and onResume pause and restart the music; onDestroy releases the
 * player, drops queued verses and stops the particle views.
 */
package com.evdador.egi.dailybible;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.q42.android.scrollingimageview.ScrollingImageView;

/**
 * Activity where quotes are displayed
 */
public class WatchActivity extends android.support.v7.app.AppCompatActivity {

    private MediaPlayer player;
    private TextView textView;
    private ScrollingImageView scrollingParticles;
    private ScrollingImageView scrollingParticles2;
    private ScrollingImageView yellowParticles;
    private ScrollingImageView greenParticles;
    private ScrollingImageView blueParticles;
    private ScrollingImageView redParticles;
    private LinearLayout layout;
    private ImageView download;
    private ImageView screenshot;


    /**
     * Set from the "map" string-array extra; showVerses reads index 0 at once, so it must hold at
     * least one verse.
     */
    private String[] verses;
    /**
     * Only the verse changes are posted here, which is what lets onDestroy cancel them in one
     * call.
     */
    private Handler handler = new Handler();

    /**
     * Applies the theme specified by arguments
     * @param back background resource ID
     * @param color String representation of color
     * @param type type of particle effects
     */
    private void applyTheme(int back,String color,int type) {
        // type picks the extra particle layer: 2 yellow, 3 blue, 4 red, 5 green, and any other
        // value the second scrolling layer, which is what onCreate's default of 1 gives. color
        // must be parseable by Color.parseColor, as in "#ffffff".
        layout.setBackgroundResource(back);
        textView.setTextColor(Color.parseColor(color));
        ScrollingImageView vComponent;
        switch(type) {
            case 2: {
                yellowParticles = findViewById(R.id.particles_yellow);
                yellowParticles.setVisibility(LinearLayout.VISIBLE);
                yellowParticles.start();
                vComponent = yellowParticles;
                break;
            }
            case 3:  {
                blueParticles = findViewById(R.id.particles_blue);
                blueParticles.setVisibility(LinearLayout.VISIBLE);
                blueParticles.start();
                vComponent = blueParticles;
                break;
            }
            case 4: {
                redParticles = findViewById(R.id.particles_red);
                redParticles.setVisibility(LinearLayout.VISIBLE);
                redParticles.start();
                vComponent = redParticles;
                break;
            }
            case 5: {
                greenParticles = findViewById(R.id.particles_green);
                greenParticles.setVisibility(LinearLayout.VISIBLE);
                greenParticles.start();
                vComponent = greenParticles;
                break;
            }
            default:  {
               scrollingParticles2 = findViewById(R.id.scrolling_particles2);
                scrollingParticles2.start();
                scrollingParticles2.setVisibility(LinearLayout.VISIBLE);
                vComponent = scrollingParticles2;
                break;

            }
        }
        // The chosen layer fades in together with the base layer started in onCreate.
        fadeInViews(vComponent);

    }

    /**
     * Fades in design elements for specified time
     * @param vComponent ScrollingImageView
     */
    private void fadeInViews(ScrollingImageView vComponent) {
        scrollingParticles.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
        vComponent.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));

        // Four seconds after the theme is applied, the base layer switches to a fade-in-out
        // animation and the text view is made visible with a fade, so the first verse appears at 4
        // s.
        scrollingParticles.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    scrollingParticles.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_out));
                    textView.setVisibility(TextView.VISIBLE);
                    textView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
                } catch (Exception e) {
                    Log.w("WA : 116",e.getMessage());
                }
            }
        }, 4000);

    }

     /**
     * Loads and starts showing quotes with animated transitions
     */
    private void showVerses()  {
        textView.setText(verses[0]);
        // Verse i is posted for i*10000+4000 ms: its fade starts then and the text changes 2000 ms
        // later. With three verses, the second appears at 16 s and the third at 26 s, after the
        // first is revealed at 4 s.
        for (int i = 1; i < verses.length; ++i) {
            final String verse = verses[i];
            handler.postDelayed(new Runnable() {
                public void run() {
                    textView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_text));
                    textView.postDelayed(new Runnable() {
                        public void run() {
                            textView.setText(verse);
                        }
                    }, 2000);
                }
            }, i * 10000 + 4000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // MediaPlayer.create returns a prepared player, so start can follow at once.
        player = MediaPlayer.create(this, R.raw.eternity);
        player.start();
        textView = findViewById(R.id.textView);
        layout = findViewById(R.id.linearLayout);
        scrollingParticles = findViewById(R.id.scrolling_particles);
        scrollingParticles.start();
        Intent datas = getIntent();
        verses = datas.getStringArrayExtra("map");
        // applyTheme and showVerses both use layout and textView, so they must come after those
        // lookups; a missing "particles" extra falls back to 1.
        applyTheme(datas.getIntExtra("background",R.drawable.bg_default),datas.getStringExtra("color"),datas.getIntExtra("particles",1));
        showVerses();

        screenshot = findViewById(R.id.screenshot);
        // Both icons in this shared layout stay hidden in this activity.
        screenshot.setVisibility(View.INVISIBLE);
        download = findViewById(R.id.download);
        download.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
        // Verses still queued would otherwise run on, holding the finished activity.
        handler.removeCallbacksAndMessages(null);
        try {
            // The base layer is stopped first; each optional layer is stopped only if applyTheme
            // looked it up, and then the references are dropped.
            scrollingParticles.stop();
            if(scrollingParticles2 != null) {scrollingParticles2.stop();}
            if(blueParticles != null) {blueParticles.stop(); blueParticles = null;}
            if(greenParticles != null) {greenParticles.stop(); greenParticles = null;}
            if(redParticles != null) {redParticles.stop(); redParticles = null;}
            if(yellowParticles != null) {yellowParticles.stop(); yellowParticles = null;}
            if(scrollingParticles != null) {scrollingParticles = null;}
            if(scrollingParticles2 != null) {scrollingParticles2 = null;}
        } catch(NullPointerException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume, which restarts the music from where it paused.
        player.pause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(player != null) {
            player.start();
        }
    }
}
