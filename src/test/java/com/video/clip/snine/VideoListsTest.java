/*
 * Robolectric tests for the screens that list and play videos: the local video list fed by the
 * MediaStore, the player, and the list of saved works. Each test sets up the storage state it
 * needs: a MediaStore row, an app-op mode, granted or denied storage permission, or files in the
 * output dirs. It then opens the screen, taps rows through tap, and checks the started intents or
 * the dialog and empty-state texts shown. Host supplies the looper waiting and the next started
 * intent.
 */
package com.video.clip.snine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.VideoView;
import androidx.recyclerview.widget.RecyclerView;
import com.hjq.permissions.Permission;
import com.qmuiteam.qmui.widget.*;
import com.video.clip.snine.activity.*;
import com.video.clip.snine.activity.function.*;
import com.video.clip.snine.adapter.MediaAdapter;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import gu.shi.read.R;
import java.io.File;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class VideoListsTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the first view under root whose text matches t, or null.
     */
    static View text(View root, String t) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, t, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    static void tap(Activity a, int list, int pos, String name) {
        RecyclerView rv = a.findViewById(list);
        // Rows bind only after the list's data loads, so this waits until the row at pos exists
        // and shows the name before clicking it.
        Host.waitUntil(() -> rv.findViewHolderForAdapterPosition(pos) != null
                && text(rv.findViewHolderForAdapterPosition(pos).itemView, name) != null);
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    /** Adds a video row to the MediaStore and returns the path it got. */
    String mediaStoreRow() {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Video.Media.DISPLAY_NAME, "a.mp4");
        v.put(MediaStore.Video.Media.DURATION, 5000);
        // Reads back the _data column of the inserted row, the path the screen is expected to pass
        // on.
        Cursor c = app.getContentResolver().query(app.getContentResolver().insert(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v), new String[]{"_data"}, null, null, null);
        c.moveToFirst();
        return c.getString(0);
    }

    @Test
    public void localVideosOpenInPlayer() {
        String path = mediaStoreRow();
        tap(Host.open(new Intent(app, MineVideoActivity.class)), R.id.list, 0, "a.mp4");
        Intent i = Host.nextIntent();
        assertEquals(SimplePlayer.class.getName(), i.getComponent().getClassName());
        assertEquals(path, i.getStringExtra("rawId"));
        // The title extra is expected to be empty, not null.
        assertEquals("", i.getStringExtra("title"));
    }

    @Test
    public void noAllFilesAccessKeepsListEmptyWithTip() {
        mediaStoreRow();
        // Denies all-files access through the app op, so the screen should keep the list empty and
        // show its tip dialog.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode("android:manage_external_storage",
                android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        MineVideoActivity a = Host.open(new Intent(app, MineVideoActivity.class));
        // Runs the pending main-looper work so any posted load has finished before the list is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((MediaAdapter) ((RecyclerView) a.findViewById(R.id.list)).getAdapter()).getData().isEmpty());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertNotNull(tip);
        assertNotNull(text(tip.getWindow().getDecorView(), "无法访问本地存储"));
    }

    @Test
    public void playerPlaysCutsAndLeavesFullScreenBeforeClosing() {
        String path = "/sdcard/a.mp4";
        // Any plain activity can start the player; its intent is read back and used to build
        // SimplePlayer.
        SimplePlayer.start(Robolectric.setupActivity(Activity.class), "T", path);
        ActivityController<SimplePlayer> c = Robolectric.buildActivity(SimplePlayer.class, Host.nextIntent()).setup();
        SimplePlayer p = c.get();
        NiceVideoPlayer player = p.findViewById(R.id.video_player);
        // Reads the player's first child as a VideoView to check its path and playback state.
        ShadowVideoView video = shadowOf((VideoView) player.getChildAt(0));
        assertEquals(path, video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals("T", ((QMUITopBarLayout) p.findViewById(R.id.topbar)).getTitleView().getText().toString());
        text(p.getWindow().getDecorView(), "剪辑").performClick();
        Intent cut = Host.nextIntent();
        assertEquals(CutActivity.class.getName(), cut.getComponent().getClassName());
        assertEquals(path, cut.getStringExtra("videoPath"));
        text(player, "全屏").performClick();
        assertTrue(player.isFullScreen());
        // In full screen, back only leaves full screen; the top bar's right image then closes the
        // screen.
        p.onBackPressed();
        assertFalse(player.isFullScreen());
        assertFalse(p.isFinishing());
        p.findViewById(R.id.top_bar_right_image).performClick();
        assertTrue(p.isFinishing());
        c.pause().stop().destroy();
        // Destroying the screen must stop the video.
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
    }

    @Test
    public void myWorksListsSavedVideosAndAudios() throws Exception {
        // Storage is granted so the screen reads the output dirs; one video and one audio file are
        // created empty.
        shadowOf(app).grantPermissions(Permission.Group.STORAGE);
        File video = new File(App.getContext().getVideoDir(), "v.mp4");
        video.createNewFile();
        new File(App.getContext().getAudioDir(), "s.mp3").createNewFile();
        ActivityController<MyVideoActivity> c = Robolectric.buildActivity(MyVideoActivity.class,
                new Intent(app, MyVideoActivity.class)).setup();
        // The video is row 0 and the audio is row 1; tapping the audio row starts no activity,
        // while tapping the video row opens it by path.
        tap(c.get(), R.id.recycler_my_video, 1, "s.mp3");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        tap(c.get(), R.id.recycler_my_video, 0, "v.mp4");
        assertEquals(video.getPath(), Host.nextIntent().getStringExtra("rawId"));
        // back from the player: the list stays, no loading over it
        c.pause().stop().restart().start().resume();
        assertFalse(((QMUIEmptyView) c.get().findViewById(R.id.emptyView)).isLoading());
    }

    @Test
    public void myWorksAsksForStorageThenShowsEmpty() {
        // With storage denied, the screen shows a tip and a button that opens the app's system
        // settings.
        shadowOf(app).denyPermissions(Permission.Group.STORAGE);
        ActivityController<MyVideoActivity> c = Robolectric.buildActivity(MyVideoActivity.class,
                new Intent(app, MyVideoActivity.class)).setup();
        View root = c.get().getWindow().getDecorView();
        assertNotNull(text(root, "未授予访问存储权限"));
        text(root, "去授权").performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Host.nextIntent().getAction());
        shadowOf(app).grantPermissions(Permission.Group.STORAGE);
        // Coming back after the grant reloads the list, which has no files and so shows the empty
        // text.
        c.pause().stop().restart().start().resume();
        Host.waitUntil(() -> text(root, "还没有作品哦~") != null);
    }
}
