package com.video.clip.snine.activity.function;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;
import android.widget.VideoView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.video.clip.snine.base.BaseActivity;
import com.video.clip.snine.util.FileUtils;
import com.video.clip.snine.util.MediaUtils;

import editor.ProcessListener;

import gu.shi.read.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the function screens: reads the input the launcher put in the extras ("videoPath",
 * "videoPaths", "imagePath", "imagePaths", "title"), checks it, and gives the top bar with its
 * save button, the loading dialog and the save listener.
 */
public abstract class BaseFunctionActivity extends BaseActivity {
    protected String videoPath;
    protected ArrayList<String> videoPaths;
    protected String imagePath;
    protected ArrayList<String> imagePaths;
    protected String title;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        videoPath = getIntent().getStringExtra("videoPath");
        videoPaths = (ArrayList<String>) getIntent().getSerializableExtra("videoPaths");
        imagePath = getIntent().getStringExtra("imagePath");
        imagePaths = (ArrayList<String>) getIntent().getSerializableExtra("imagePaths");
        title = getIntent().getStringExtra("title");
        super.onCreate(savedInstanceState);
    }

    /** The screen's work, run by the top bar's save button. */
    protected abstract void startProcessing();

    /** Title from the extras, back, and a save button that runs startProcessing. */
    protected void setupTopBar(QMUITopBarLayout topBar) {
        topBar.setTitle(title);
        topBar.addLeftBackImageButton().setOnClickListener(v -> handleBackPressed());
        topBar.addRightTextButton("保存", R.id.top_bar_right_image).setOnClickListener(v -> startProcessing());
    }

    protected boolean checkVideo() {
        return checkInput(!TextUtils.isEmpty(videoPath) && new File(videoPath).exists());
    }

    /** The join screen needs two videos. */
    protected boolean hasVideos() {
        return checkInput(videoPaths != null && videoPaths.size() >= 2);
    }

    protected boolean hasConvertPermission() {
        return checkInput(imagePaths != null && !imagePaths.isEmpty());
    }

    protected boolean hasPreviewPermission() {
        return checkInput(!TextUtils.isEmpty(imagePath));
    }

    private boolean checkInput(boolean ok) {
        if (!ok) {
            Toast.makeText(this, "文件不存在或已损坏！", Toast.LENGTH_SHORT).show();
        }
        return ok;
    }

    /** Asks for storage access, then runs the screen's work. */
    protected void requestStoragePermission() {
        XXPermissions.with(this)
                .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            startProcessing();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        Toast.makeText(BaseFunctionActivity.this, "无法访问本地存储！", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }

    protected void playVideo(VideoView videoView, String path) {
        videoView.setVideoPath(path);
    }

    protected void beginSave() {
        showLoading("正在保存...");
    }

    /** Ends the save: a written file is scanned and the screen closes; a failed one is deleted. */
    protected ProcessListener createSaveListener(String outputPath) {
        return new ProcessListener() {
            @Override
            public void onSuccess() {
                runOnUiThread(() -> {
                    hideLoading();
                    MediaUtils.notifyMediaScan(context, outputPath);
                    Toast.makeText(context, "保存成功~", Toast.LENGTH_SHORT).show();
                    finish();
                });
            }

            @Override
            public void onFailure() {
                runOnUiThread(() -> {
                    hideLoading();
                    FileUtils.deleteFile(outputPath);
                    Toast.makeText(context, "处理失败，可能格式不支持或已处理过！", Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void onProgress(float progress) {
            }
        };
    }
}
