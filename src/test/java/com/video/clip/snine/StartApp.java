/*
 * Runs one full app start as a test. It starts ConfigServer with port 0 and the JSON file, points
 * AppConfig at it, opens the launcher activity and taps the privacy dialog's positive button. It
 * then opens each activity the previous one started until MainActivity appears, printing screen
 * names and finally every visible text there. The server is stopped in finally, so a failing step
 * does not leave it running.
 */
package com.video.clip.snine;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.video.clip.snine.activity.MainActivity;
import com.video.clip.snine.b.AppConfig;

import gu.shi.read.R;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.ConfigServer;

/**
 * The start: the stand-in config server on 127.0.0.1, then the app from its launcher intent under
 * Robolectric, agreeing to the privacy dialog and following the screens to MainActivity.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        ConfigServer server = ConfigServer.start(0, Paths.get("stubs/server/data.json"));
        // Set before any screen opens, so the app uses this URL from its first screen on.
        AppConfig.setServerUrl(server.url());
        System.out.println("config server: " + server.url());
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = Host.open(launch);
            System.out.println("screen: " + screen.getClass().getSimpleName());
            // The launcher screen is expected to have shown the privacy dialog; agreeing stores
            // the consent and lets the start continue.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
            System.out.println("privacy dialog: agreed");
            // Each openNext waits up to 30 s for the next started intent, so a screen that never
            // moves on fails the test.
            while (!(screen instanceof MainActivity)) {
                screen = Host.openNext();
                System.out.println("screen: " + screen.getClass().getSimpleName());
            }
            System.out.println("MainActivity shows:");
            print(screen.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        // This is a depth-first walk; only the TextView's own visibility is checked, not its
        // parents'.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
