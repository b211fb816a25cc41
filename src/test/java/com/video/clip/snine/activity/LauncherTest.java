/*
 * Robolectric tests that drive the launcher from the app's launch intent, through the consent
 * dialog and a config download from a local HTTP server, until MainActivity is started. Each case
 * then checks the static state that the config leaves in AppConfig, BaseAdActivity and TTAdSdk.
 * launch(String, int) writes a temporary JSON file and hands it to launch(Path). That method
 * serves the file, points AppConfig at the server, opens LauncherActivity, expects MainActivity
 * next, and stops the server. Because all of this state is static, reset() restores it before and
 * after every test.
 */
package com.video.clip.snine.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.sun.net.httpserver.HttpServer;
import com.video.clip.snine.Host;
import com.video.clip.snine.ad.BaseAdActivity;
import com.video.clip.snine.b.AppConfig;

import gu.shi.read.R;

import java.lang.reflect.*;
import java.net.*;
import java.nio.file.*;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void reset() throws Exception {
        // initSuccess is a private static field, so reflection is the only way to clear it;
        // without this, a test that expects isInitSuccess() to be false would see a true left by
        // an earlier test.
        Field init = TTAdSdk.class.getDeclaredField("initSuccess");
        init.setAccessible(true);
        init.set(null, false);
        AppConfig.configKey = "gu.shi.read.vivo";
        AppConfig.splashId = "887000001";
        AppConfig.adClosed = false;
        AppConfig.adMode = 0;
        AppConfig.splashEnabled = true;
        AppConfig.appName = null;
        AppConfig.vivo = null;
        BaseAdActivity.adDelayMillis = 0;
        // Unless a test starts its own server, the launcher is sent to port 1 on localhost instead
        // of a server left over from another test.
        AppConfig.setServerUrl("http://127.0.0.1:1/");
    }

    @Test
    public void consentAskedOnceThenStraightOn() {
        // First launch: declining finishes the launcher and starts nothing. Second launch shows
        // the dialog again, and accepting it restarts LauncherActivity. Third launch finishes at
        // once without a dialog, so exactly two dialogs have been shown in all.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity start = Host.open(launch);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
        assertTrue(start.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        Host.open(launch);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertNext(LauncherActivity.class);
        assertTrue(Host.open(launch).isFinishing());
        assertNext(LauncherActivity.class);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void configFromServerThenSplashThenMain() throws Exception {
        // The data.json file read here is expected to leave ads open, set adMode 2 and a 60000 ms
        // delay, and initialise the ad SDK.
        launch(Paths.get("stubs/server/data.json"));
        assertFalse(AppConfig.adClosed);
        assertEquals(2, AppConfig.adMode);
        assertEquals(60_000, BaseAdActivity.adDelayMillis);
        assertTrue(AppConfig.splashEnabled);
        assertTrue(TTAdSdk.isInitSuccess());
    }

    @Test
    public void adsClosedByStatusAndChannelOrCloseAd() throws Exception {
        // Expected outcomes: status '0' with vivo '1.4' closes ads and skips SDK init; vivo '1.3'
        // keeps them open; closeAd 1 closes them even with an empty obj; with configKey "unknown",
        // closeAd 0 leaves them open.
        launch("'status':'0','vivo':'1.4'", 0);
        assertTrue(AppConfig.adClosed);
        assertFalse(TTAdSdk.isInitSuccess());
        // reset() only runs between tests, so the flag has to be cleared here to see whether the
        // next config sets it again.
        AppConfig.adClosed = false;
        launch("'status':'0','vivo':'1.3'", 0);
        assertFalse(AppConfig.adClosed);
        launch("", 1);
        assertTrue(AppConfig.adClosed);
        AppConfig.configKey = "unknown";
        launch("", 0);
        assertFalse(AppConfig.adClosed);
    }

    @Test
    public void adModeDelayAndSplashRule() throws Exception {
        BaseAdActivity.adDelayMillis = 7;
        // adMode 6 is expected to come out as 4, and the unparsable adDelay 'x' is expected to
        // keep the earlier 7.
        launch("'adMode':'6','adDelay':'x'", 0);
        assertEquals(4, AppConfig.adMode);
        assertEquals(7, BaseAdActivity.adDelayMillis);
        assertTrue(AppConfig.splashEnabled);
        AppConfig.vivo = "1.4";
        launch("'adMode':'3'", 0);
        assertEquals(3, AppConfig.adMode);
        assertFalse(AppConfig.splashEnabled);
        // splashEnabled is not reset between launches and was already false, so this check only
        // shows that 'zol' alone does not turn it back on.
        launch("'zol':'1'", 0);
        assertFalse(AppConfig.splashEnabled);
        AppConfig.vivo = "1.3";
        launch("'zol':'1','adMode':'3'", 0);
        assertTrue(AppConfig.splashEnabled);
    }

    @Test
    public void serverDownRetriesTwiceThenGoesOn() throws Exception {
        // Every request is counted and answered with status 500 and no body (length -1). Three
        // requests mean one try plus two retries, after which the launcher still moves on to
        // MainActivity.
        AtomicInteger asked = new AtomicInteger();
        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        down.createContext("/", x -> {
            asked.incrementAndGet();
            x.sendResponseHeaders(500, -1);
            x.close();
        });
        down.start();
        AppConfig.setServerUrl("http://127.0.0.1:" + down.getAddress().getPort());
        try {
            Host.open(new Intent(app, LauncherActivity.class));
            assertNext(MainActivity.class);
        } finally {
            down.stop(0);
        }
        assertEquals(3, asked.get());
    }

    @Test
    public void appConfigPathForKeyOneOrNoSplashId() throws Exception {
        // With configKey "1", appName and vivo are still expected to be copied and ads to stay
        // open. With the usual key but an empty splashId, appName is read and ads are closed.
        AppConfig.configKey = "1";
        launch("'appName':'A','vivo':'1.4'", 0);
        assertEquals("A", AppConfig.appName);
        assertEquals("1.4", AppConfig.vivo);
        assertFalse(AppConfig.adClosed);
        AppConfig.configKey = "gu.shi.read.vivo";
        AppConfig.splashId = "";
        launch("'appName':'B'", 0);
        assertEquals("B", AppConfig.appName);
        assertTrue(AppConfig.adClosed);
    }

    /** Serves obj (quoted with ') under both keys and runs the launcher to MainActivity. */
    private void launch(String obj, int closeAd) throws Exception {
        // Quotes are written as ' and turned into " when the file is written. For example, obj
        // "'status':'0'" with closeAd 0 gives
        // {"code":200,"closeAd":0,"vacation":4,"obj":{"status":"0"}}.
        String config = "{'code':200,'closeAd':" + closeAd + ",'vacation':4,'obj':{" + obj + "}}";
        Path data = Files.createTempFile("config", ".json");
        // The same config goes under both keys, so the run finds identical data whichever key it
        // reads.
        Files.writeString(data, ("{'configs':{'gu.shi.read':" + config + ",'gu.shi.read.vivo':" + config + "}}").replace('\'', '"'));
        launch(data);
    }

    /** Runs the launcher against the stand-in server on this data, to MainActivity. */
    private void launch(Path data) throws Exception {
        // Port 0 lets the server take a free port, and the URL is read back from it. Stopping in
        // finally keeps a failed assertion from leaving the server running.
        ConfigServer server = ConfigServer.start(0, data);
        AppConfig.setServerUrl(server.url());
        try {
            Host.open(new Intent(app, LauncherActivity.class));
            assertNext(MainActivity.class);
        } finally {
            server.stop();
        }
    }

    private static void assertNext(Class<?> screen) {
        // Only the target class of the next started intent is checked, not its extras.
        assertEquals(screen.getName(), Host.nextIntent().getComponent().getClassName());
    }
}
