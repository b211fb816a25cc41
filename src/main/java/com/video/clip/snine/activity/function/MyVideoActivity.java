/*
 * Lists the user's saved videos and audios in one list and lets the user play them. initViews
 * builds the list and asks for the storage permission group: a full grant starts
 * loadVideosAndAudios, and a partial grant or a denial shows a prompt with a button that opens the
 * permission settings. loadOnStart also starts loading when access is already held, and the loaded
 * flag keeps the two paths from loading twice. Each of the two loader callbacks appends its list
 * to the shared adapter and then refreshes the empty view. The static helpers at the bottom give
 * the anonymous listeners access to the activity's private members.
 */
package com.video.clip.snine.activity.function;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.video.clip.snine.App;
import com.video.clip.snine.ViewIds;
import com.video.clip.snine.activity.SimplePlayer;
import com.video.clip.snine.adapter.MediaAdapter;
import com.video.clip.snine.base.BaseActivity;
import com.video.clip.snine.entity.MediaModel;
import com.video.clip.snine.util.MediaUtils;

import gu.shi.read.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class MyVideoActivity extends BaseActivity {

  /**
   * Maps a view id to its looked-up view. findViewCached creates it on first use.
   */
  private HashMap viewCache;
  private MediaAdapter adapter;
  /**
   * Set at the start of the first load and never reset, so later calls to loadVideosAndAudios do
   * nothing.
   */
  private boolean loaded;

  /**
   * With at least one adapter item the empty view gets hide(); with none it shows the "no works yet"
   * text. It runs after each list arrives, so it reflects whatever the adapter holds at that
   * moment.
   */
  private final void updateEmptyView() {
    MediaAdapter mediaAdapter = this.adapter;
    if (mediaAdapter.getItemCount() > 0) {
      ((QMUIEmptyView) this.findViewCached(ViewIds.emptyView)).hide();
    } else {
      ((QMUIEmptyView) this.findViewCached(ViewIds.emptyView)).show("还没有作品哦~", "");
    }

  }

  private final void loadVideosAndAudios() {
    // Both the permission callback and loadOnStart get here when access is held; load once.
    if (loaded) {
      return;
    }
    // Set before either loader starts, so a second call that arrives while results are still
    // pending also returns early.
    loaded = true;
    ((QMUIEmptyView) this
        .findViewCached(ViewIds.emptyView)).show(true, "正在加载...", null, null, null);
    App app = App.getContext();
    MediaUtils.loadVideos(this, app.getVideoDir(), new MediaUtils.LoadCallback() {
      @Override
      public final void onLoaded(ArrayList<MediaModel> videos) {
        String message = "videos: " + videos.size();
        System.out.println(message);
        // addData appends, so the final list holds both groups in the order their callbacks ran;
        // an empty list still triggers the empty-view refresh.
        MyVideoActivity.getAdapter(MyVideoActivity.this).addData(videos);
        MyVideoActivity.onMediaLoaded(MyVideoActivity.this);
      }
    });
    app = App.getContext();
    MediaUtils.loadAudios(this, app.getAudioDir(), new MediaUtils.LoadCallback() {
      @Override
      public final void onLoaded(ArrayList<MediaModel> audios) {
        String message = "audios: " + audios.size();
        System.out.println(message);
        MyVideoActivity.getAdapter(MyVideoActivity.this).addData(audios);
        MyVideoActivity.onMediaLoaded(MyVideoActivity.this);
      }
    });
  }

  private final void showPermissionRequest() {
    ((QMUIEmptyView) this.findViewCached(ViewIds.emptyView)).show(false,
        "未授予访问存储权限，无法查看我的作品",
        null,
        "去授权",
        new View.OnClickListener() {
          @Override
          public final void onClick(View it) {

            // This only opens the settings page and does not reload anything itself; the list
            // loads the next time loadOnStart finds access granted.
            XXPermissions.startPermissionActivity(MyVideoActivity.this, new String[][]{Permission.Group.STORAGE});
          }
        });
  }

  @Override
  protected void initViews() {

    ((QMUITopBarLayout) this.findViewCached(ViewIds.topBar)).setTitle("我的作品");

    ((QMUITopBarLayout) this.findViewCached(ViewIds.topBar)).addLeftBackImageButton()
        .setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View it) {

            MyVideoActivity.this.finish();
          }
        });

    this.adapter = new MediaAdapter();

    MediaAdapter mediaAdapter = this.adapter;

    mediaAdapter.setOnItemClickListener(new OnItemClickListener() {

      @Override
      public final void onItemClick(BaseQuickAdapter<?, ?> baseAdapter, View view, int position) {
        MediaModel item = MyVideoActivity.getAdapter(MyVideoActivity.this).getItem(position);
        // Only items whose flag is 2 open the player; a tap on any other item is ignored.
        if (item.getFlag() == 2) {
          MyVideoActivity activity = MyVideoActivity.this;
          MediaModel model = MyVideoActivity.getAdapter(activity).getItem(position);
          SimplePlayer.start(activity, "", model.getPath());
        }

      }
    });

    RecyclerView recyclerView = (RecyclerView) this.findViewCached(ViewIds.recyclerMyVideo);
    // Uses the inherited activity reference as the layout manager's context.
    recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
    recyclerView = (RecyclerView) this.findViewCached(ViewIds.recyclerMyVideo);
    mediaAdapter = this.adapter;

    recyclerView.setAdapter(mediaAdapter);
    XXPermissions permissionRequest = XXPermissions.with(this);
    permissionRequest.permission(new String[][]{Permission.Group.STORAGE});
    permissionRequest.request(new OnPermissionCallback() {
      @Override
      public void onGranted(List<String> permissions, boolean all) {

        // all is true only when every requested permission was granted; a partial grant is handled
        // the same way as a denial.
        if (all) {
          MyVideoActivity.loadMediaList(MyVideoActivity.this);
        } else {
          MyVideoActivity.onPermissionDenied(MyVideoActivity.this);
        }
      }

      @Override
      public void onDenied(List<String> permissions, boolean never) {

        // Runs the interface's default handling first, then replaces the list area with the
        // authorization prompt.
        OnPermissionCallback.super.onDenied(permissions, never);
        MyVideoActivity.onPermissionDenied(MyVideoActivity.this);
      }
    });
    this.showBanners((FrameLayout) this.findViewCached(ViewIds.firstAdContainer),
        (FrameLayout) this.findViewCached(ViewIds.secondAdContainer));
  }

  @Override
  protected void loadOnStart() {
    super.loadOnStart();
    // This check also covers a grant made in the settings page, because initViews does not request
    // the permission again.
    if (XXPermissions.isGranted(this, new String[][]{Permission.Group.STORAGE})) {
      this.loadVideosAndAudios();
    }

  }

  /**
   * Static accessors for private members. The anonymous listeners above reach the activity only
   * through these.
   */
  public static final MediaAdapter getAdapter(MyVideoActivity activity) {
    return activity.adapter;
  }

  public static final void onMediaLoaded(MyVideoActivity activity) {
    activity.updateEmptyView();
  }

  public static final void loadMediaList(MyVideoActivity activity) {
    activity.loadVideosAndAudios();
  }

  public static final void onPermissionDenied(MyVideoActivity activity) {
    activity.showPermissionRequest();
  }

  /**
   * Looks a view up by id once and caches it.
   */
  public View findViewCached(int key) {

    // Created lazily, so views are only looked up when first asked for.
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    View view = (View) this.viewCache.get(key);
    // A null lookup result is stored too, but get then returns null, so that id is looked up again
    // on the next call.
    if (view == null) {
      view = this.findViewById(key);
      this.viewCache.put(key, view);
    }

    return view;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_my_video;
  }
}
