/*
 * Starts whichever activity the manifest names as its launcher, resolved while the test runs, then
 * lets the main looper finish the startup work before the screen is read. The decor view is walked
 * recursively for its visible text and drawn into an ARGB bitmap at its laid-out size.
 */
package com.evdador.egi.dailybible;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, with Robolectric as the host: the app starts from the manifest's launcher intent (the
 * Application, then TitleActivity); the screen's texts are printed and a PNG of it is written to
 * target/start.png. A plain test run does not pick this class up; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /** The length of res/raw/eternity.ogg, in milliseconds. */
    static final int MUSIC_MS = 60_000;

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // Every media source reports MUSIC_MS as its length and prepares with no delay, so the
        // app's music can start under the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(MUSIC_MS, 0));
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher intent names its activity only by class name, so the class is loaded by
        // reflection; the unchecked cast assumes the launcher is an Activity.
        Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        // Runs whatever the startup posted to the main looper, so the printed texts and the
        // picture show the screen after that work.
        shadowOf(getMainLooper()).idle();

        System.out.println("Started " + app.getClass().getSimpleName() + ", then " + launcherClass.getSimpleName());
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        // The bitmap takes the decor view's laid-out size; createBitmap throws if either the width
        // or the height is zero.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // FileOutputStream fails if the target directory does not exist; try-with-resources closes
        // the stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/start.png");
    }

    private static void printTexts(View view) {
        // Visits views depth-first in child order. isShown leaves out any view that is hidden or
        // sits under a hidden ancestor, yet every group is still descended into.
        if (view instanceof TextView && view.isShown()) System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
