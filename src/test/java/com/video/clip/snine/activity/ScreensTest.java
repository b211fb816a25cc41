/*
 * Robolectric tests for the non-editing screens: MainActivity's buttons, the storage-permission
 * dialog, settings, feedback and the policy pages. pick() performs the whole media-picker round
 * trip: it taps a button, compares the picker's options by their serialized bytes, delivers picked
 * paths as the picker's result, and returns the intent of the screen opened next. Views are tapped
 * through tap(), which idles the main looper after each click. Tests that start a ConfigServer
 * leave AppConfig pointing at it, so reset() moves the URL back after each test.
 */
package com.video.clip.snine.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.quexin.pickmedialib.*;
import com.video.clip.snine.Host;
import com.video.clip.snine.activity.function.*;
import com.video.clip.snine.ad.AdManager;
import com.video.clip.snine.b.AppConfig;

import gu.shi.read.R;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        AppConfig.setServerUrl("http://127.0.0.1:1/");
    }

    @Test
    public void homeButtonsPickThenOpenTheirScreens() throws Exception {
        MainActivity main = Host.open(new Intent(app, MainActivity.class));
        main.findViewById(R.id.btnSetting).performClick();
        assertScreen(SettingActivity.class, Host.nextIntent());
        // Expected request codes: 0 for the picture picker (up to 50 images). The video buttons
        // use i==0 ? 1 : i+2, so cut gets 1, mirror 3 and mute 4.
        Intent toVideo = pick(main, R.id.btnToVideo, new PickMediaOptions().picture().max(50).requestCode(0), "/a.jpg", "/b.jpg");
        assertScreen(ToVideoActivity.class, toVideo);
        // The picked paths arrive as the serializable extra "imagePaths" and are compared as a
        // list, so their order matters.
        assertEquals(Arrays.asList("/a.jpg", "/b.jpg"), toVideo.getSerializableExtra("imagePaths"));
        int[] buttons = {R.id.btnCut, R.id.btnMirror, R.id.btnMute};
        Class<?>[] screens = {CutActivity.class, MirrorActivity.class, MuteActivity.class};
        for (int i = 0; i < 3; i++) {
            Intent screen = pick(main, buttons[i], new PickMediaOptions().video().requestCode(i == 0 ? 1 : i + 2), "/v.mp4");
            assertScreen(screens[i], screen);
            assertEquals("/v.mp4", screen.getStringExtra("videoPath"));
        }
        main.findViewById(R.id.btnMineVideo).performClick();
        assertScreen(MineVideoActivity.class, Host.nextIntent());
    }

    @Test
    public void refusedStorageShowsDialogThatOpensPermissionScreen() {
        // Setting manage_external_storage to MODE_ERRORED makes the app see all-files access as
        // refused. The dialog is waited for because it is shown later, not during the click.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode("android:manage_external_storage",
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        MainActivity main = Host.open(new Intent(app, MainActivity.class));
        main.findViewById(R.id.btnCut).performClick();
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping "去授权" should start the all-files-access settings screen and dismiss the dialog.
        views(dialog, "去授权").get(0).performClick();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Host.nextIntent().getAction());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void settingsToggleAndPages() {
        SettingActivity setting = Host.open(new Intent(app, SettingActivity.class));
        ImageView toggle = setting.findViewById(R.id.qib_user_notice);
        // The toggle starts visible and on. Each tap flips AdManager's flag, the icon resource and
        // the toast text, and a second tap restores all three.
        assertEquals(View.VISIBLE, toggle.getVisibility());
        tap(toggle);
        assertFalse(AdManager.isPersonalizedRecommend());
        assertEquals(R.mipmap.icon_set_notice_close, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        assertEquals("个性化推荐已关闭", ShadowToast.getTextOfLatestToast());
        tap(toggle);
        assertTrue(AdManager.isPersonalizedRecommend());
        assertEquals(R.mipmap.icon_set_notice_open, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        assertEquals("个性化推荐已开启", ShadowToast.getTextOfLatestToast());
        tap(setting.findViewById(R.id.feedback));
        assertScreen(FeedbackActivity.class, Host.nextIntent());
        tap(setting.findViewById(R.id.policy));
        // The policy row opens PrivacyActivity with type 1 and the privacy row with type 0;
        // policyPagesFromServer maps 0 to privacy.html and 1 to agreement.html.
        assertEquals(1, Host.nextIntent().getIntExtra("type", -1));
        tap(setting.findViewById(R.id.layoutPrivacy));
        Intent policy = Host.nextIntent();
        assertScreen(PrivacyActivity.class, policy);
        assertEquals(0, policy.getIntExtra("type", -1));
    }

    @Test
    public void feedbackWithTextSucceedsAndCloses() {
        FeedbackActivity feedback = Host.open(new Intent(app, FeedbackActivity.class));
        EditText text = feedback.findViewById(R.id.etContent);
        // With text present, submitting shows a "提交成功" dialog, clears the field and finishes the
        // screen. The next test checks that an empty field gives "请先填写意见" and keeps the screen
        // open.
        text.setText("好用");
        tap(feedback.findViewById(R.id.btnSubmit));
        assertFalse(views(ShadowDialog.getLatestDialog(), "提交成功").isEmpty());
        assertEquals("", text.getText().toString());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void emptyFeedbackIsRefused() {
        FeedbackActivity feedback = Host.open(new Intent(app, FeedbackActivity.class));
        tap(feedback.findViewById(R.id.btnSubmit));
        assertFalse(views(ShadowDialog.getLatestDialog(), "请先填写意见").isEmpty());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void policyPagesFromServer() throws Exception {
        ConfigServer server = ConfigServer.start(0, Paths.get("stubs/server/data.json"));
        AppConfig.setServerUrl(server.url());
        try {
            // With data.json served, each page URL is the server URL plus m/privacy.html or
            // m/agreement.html.
            assertPage(0, server.url() + "m/privacy.html");
            assertPage(1, server.url() + "m/agreement.html");
        } finally {
            server.stop();
        }
    }

    @Test
    public void policyPagesFallBackToAssets() throws Exception {
        // An empty JSON object gives no page URLs, so the bundled asset is expected. Stopping the
        // server before type 1 checks that the assets are also used when the server cannot be
        // reached. Each time, the latest dialog must be closed afterwards.
        ConfigServer server = ConfigServer.start(0, Files.writeString(Files.createTempFile("none", ".json"), "{}"));
        AppConfig.setServerUrl(server.url());
        assertPage(0, "file:///android_asset/privacy_policy.html");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        server.stop();
        assertPage(1, "file:///android_asset/user_agreement.html");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private void assertPage(int type, String url) {
        PrivacyActivity page = Host.open(new Intent(app, PrivacyActivity.class).putExtra("type", type));
        WebView web = page.findViewById(R.id.webView);
        // The URL is loaded after the screen opens, so the test polls for it. Robolectric loads no
        // page, so onPageFinished is called by hand to check that the screen then runs
        // textModify('视频剪辑').
        Host.waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals("textModify('视频剪辑')", shadowOf(web).getLastEvaluatedJavascript());
    }

    /** Taps a home button, checks the picker's options, answers with paths; returns the next screen. */
    private Intent pick(MainActivity main, int button, PickMediaOptions options, String... paths) throws Exception {
        main.findViewById(button).performClick();
        Intent picker = Host.nextIntent();
        assertScreen(PickMediaActivity.class, picker);
        // m has no equals: equal bytes mean the same kind, count and code
        assertArrayEquals(bytes(options), bytes(picker.getSerializableExtra("com.quexin.pickmedialib.options")));
        // Delivers onActivityResult as if the picker returned RESULT_OK with the paths under the
        // library's key.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("com.quexin.pickmedialib.paths", new ArrayList<>(Arrays.asList(paths))));
        return Host.nextIntent();
    }

    private static byte[] bytes(Serializable value) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // try-with-resources closes the stream first, which flushes its buffered block data;
        // without that, toByteArray() could miss the tail of the object.
        try (ObjectOutputStream objects = new ObjectOutputStream(out)) {
            objects.writeObject(value);
        }
        return out.toByteArray();
    }

    private static ArrayList<View> views(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Collects views anywhere in the dialog's window whose text contains the given string,
        // matched ignoring case.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    /** ButterKnife ignores a second click until the looper has run. */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertScreen(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }
}
