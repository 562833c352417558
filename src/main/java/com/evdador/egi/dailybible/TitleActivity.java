/*
 * Acts as the hub screen: it shows the current weekday and time, a banner ad and four buttons.
 * Play, pause and replay each show their own interstitial when one is loaded, and otherwise open
 * MainActivity, AboutActivity or ReplayActivity directly. When a shown interstitial closes, its
 * listener reloads it and opens the same screen. The request button opens a dialog that plays a
 * rewarded video, and finishing that video opens RequestActivity. onCreate also calls
 * RateDialog.showRateIfDue first and Archive.initThemes and Archive.loadArchives last.
 */
package com.evdador.egi.dailybible;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TitleActivity extends AppCompatActivity implements RewardedVideoAdListener {
    private AdView adView;
    /**
     * It is static so the static showRateDialog can reach it. It is replaced on each onCreate and
     * is null until a TitleActivity has been created.
     */
    private static RewardedVideoAd rewardedAd;
    private Button playButton, pauseButton, replayButton, requestButton;
    private InterstitialAd playInterstitial, pauseInterstitial, replayInterstitial;
    private TextView dateView;

    private String currentDateText() {
        Date today = new Date();
        // Pattern "E, h:mm a" gives the short weekday name, the 12-hour time and the AM/PM marker,
        // for example "Mon, 9:05 AM", in the default locale.
        return new SimpleDateFormat("E, h:mm a").format(today);
    }

    private void loadRewardedAd() {
        // Called at creation, after every close and after every failed load, so a new load is
        // requested whenever the previous ad is used up or did not arrive.
        rewardedAd.loadAd(getString(R.string.admob_rewarded), new AdRequest.Builder().build());
    }

    /**
     * Builds the request dialog. Its b1 button shows the rewarded ad only if one is loaded and
     * otherwise shows a toast, and it closes the dialog in both cases; b3 just closes it.
     */
    public static void showRateDialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.setTitle("Rate us!");
        dialog.setContentView(R.layout.request_dialog);
        Button sendRequestButton = dialog.findViewById(R.id.b1);

        sendRequestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rewardedAd.isLoaded()) {
                    rewardedAd.show();
                } else {
                    Toast.makeText(context, "Could not load ad. Please check your connection and try again.", Toast.LENGTH_SHORT).show();
                }

                dialog.dismiss();
            }
        });

        Button cancelButton = dialog.findViewById(R.id.b3);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * In every listener, a close reloads the ad and then opens the target screen, so after a shown
     * ad, navigation waits until the user closes it. A failed load asks for a new ad straight
     * away.
     */
    private void setupInterstitialAds() {
        playInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                playInterstitial.loadAd(new AdRequest.Builder().build());
                startActivity(new Intent(TitleActivity.this, MainActivity.class));
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                playInterstitial.loadAd(new AdRequest.Builder().build());
            }
        });

        pauseInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                pauseInterstitial.loadAd(new AdRequest.Builder().build());
                startActivity(new Intent(TitleActivity.this, AboutActivity.class));
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                pauseInterstitial.loadAd(new AdRequest.Builder().build());
            }
        });

        replayInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                replayInterstitial.loadAd(new AdRequest.Builder().build());
                startActivity(new Intent(TitleActivity.this, ReplayActivity.class));
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                replayInterstitial.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title);

        RateDialog.showRateIfDue(this);
        getSharedPreferences("solitude_rater", MODE_PRIVATE);
        dateView = findViewById(R.id.date);
        dateView.setText(currentDateText());

        // Initializes the ads SDK with the app id before any of the ad loads below.
        MobileAds.initialize(this, getString(R.string.admob_app_id));

        //adView
        adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        // initialize interstitial ad for play button
        playInterstitial = new InterstitialAd(getApplicationContext());
        // Each button has its own ad unit id from string resources, so the three interstitials
        // load and reload independently.
        playInterstitial.setAdUnitId(getString(R.string.admob_interstitial));
        playInterstitial.loadAd(new AdRequest.Builder().build());

        // initialize interstitial ad for pause button
        pauseInterstitial = new InterstitialAd(getApplicationContext());
        pauseInterstitial.setAdUnitId(getString(R.string.admob_interstitial1));
        pauseInterstitial.loadAd(new AdRequest.Builder().build());

        // initialize interstitial ad for replay button
        replayInterstitial = new InterstitialAd(getApplicationContext());
        replayInterstitial.setAdUnitId(getString(R.string.admob_interstitial2));
        replayInterstitial.loadAd(new AdRequest.Builder().build());

        // initialize rewarded ad
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        // This activity is the listener, so completion, close and load-failure events come back to
        // the callbacks at the end of the class.
        rewardedAd.setRewardedVideoAdListener(this);

        setupInterstitialAds();
        loadRewardedAd();

        requestButton = findViewById(R.id.request);
        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRateDialog(TitleActivity.this);
            }
        });

        playButton = findViewById(R.id.play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no ad loaded yet, the screen opens at once instead of waiting for one.
                if (playInterstitial.isLoaded()) {
                    playInterstitial.show();
                } else {
                    startActivity(new Intent(TitleActivity.this, MainActivity.class));
                }
            }
        });

        pauseButton = findViewById(R.id.pause);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pauseInterstitial.isLoaded()) {
                    pauseInterstitial.show();
                } else {
                    startActivity(new Intent(TitleActivity.this, AboutActivity.class));
                }
            }
        });

        replayButton = findViewById(R.id.replay);
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replayInterstitial.isLoaded()) {
                    replayInterstitial.show();
                } else {
                    startActivity(new Intent(TitleActivity.this, ReplayActivity.class));
                }
            }
        });

        Archive.initThemes();
        Archive.loadArchives();
    }

    @Override
    public void onRewardedVideoCompleted() {
        // RequestActivity opens only when the video plays to the end; onRewarded is left empty and
        // is not used for navigation.
        startActivity(new Intent(TitleActivity.this, RequestActivity.class));
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // A failed load requests another ad right away.
        loadRewardedAd();
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // After a close, the used ad is replaced so the dialog can show a new one next time.
        loadRewardedAd();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }
}
