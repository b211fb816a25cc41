/*
 * Lists local videos in a vertical RecyclerView and opens a tapped one in SimplePlayer. initViews
 * sets up the top bar, the adapter, its empty view and the click handler, then asks for all-files
 * storage access. Media are loaded only when every requested permission is granted, and the load
 * callback replaces the adapter's list. Until then, or if access is refused, the empty layout
 * stays and a tip reports that local storage cannot be accessed.
 */
package com.video.clip.snine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.video.clip.snine.ad.BaseAdActivity;
import com.video.clip.snine.adapter.MediaAdapter;
import com.video.clip.snine.util.MediaUtils;
import com.video.clip.snine.entity.MediaModel;

import gu.shi.read.R;

import java.util.ArrayList;
import java.util.List;

public class MineVideoActivity extends BaseAdActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBarLayout;
    @BindView(R.id.list)
    RecyclerView list;

    @BindView(R.id.bannerView)
    FrameLayout bannerView;

    @BindView(R.id.bannerView2)
    FrameLayout bannerView2;

    /**
     * Created in initViews; both the item click handler and the media load callback read it.
     */
    private MediaAdapter adapter;

    private void requestStoragePermission() {
        XXPermissions.with(this)
                .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> list, boolean all) {
                        MineVideoActivity activity = MineVideoActivity.this;
                        // all is false when only part of the request was granted; that case gets
                        // the same tip as a denial and loads nothing.
                        if (all) {
                            MediaUtils.loadMedia(activity, new MediaUtils.LoadCallback() {
                                @Override
                                public void onLoaded(ArrayList<MediaModel> list) {
                                    // setList replaces whatever the adapter held, so a repeated
                                    // load shows the new result instead of appending to the old
                                    // one.
                                    MineVideoActivity.this.adapter.setList(list);
                                }
                            });
                        } else {
                            activity.showTip(activity.topBarLayout, "无法访问本地存储！");
                        }
                    }

                    @Override
                    public void onDenied(List<String> list, boolean never) {
                        showTip(topBarLayout, "无法访问本地存储！");
                    }
                });
    }


    @Override
    protected void initViews() {
        topBarLayout.setTitle("本地视频");
        topBarLayout.addLeftImageButton(R.mipmap.icon_back, R.id.qmui_topbar_item_left_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MineVideoActivity.this.finish();
            }
        });
        list.setLayoutManager(new LinearLayoutManager(this));
        MediaAdapter mediaAdapter = new MediaAdapter();
        adapter = mediaAdapter;
        list.setAdapter(mediaAdapter);
        adapter.setEmptyView(R.layout.empty_ui);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The title is empty, and the item's path becomes the player's source, which
                // SimplePlayer both plays and hands to its cut screen.
                SimplePlayer.start(activity, "", MineVideoActivity.this.adapter.getItem(position).getPath());
            }
        });
        // Runs after the adapter is attached, so the load callback has an adapter to fill.
        requestStoragePermission();
        showBanners(bannerView, bannerView2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_videos;
    }


}
