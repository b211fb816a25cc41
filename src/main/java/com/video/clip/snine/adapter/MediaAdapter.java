package com.video.clip.snine.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.video.clip.snine.entity.MediaModel;
import com.video.clip.snine.util.MediaUtils;

import gu.shi.read.R;

import java.util.Locale;

/**
 * One row per media file: its name, then its size and duration, e.g. "12.3MB  01:05".
 */
public class MediaAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {

    public MediaAdapter() {
        super(R.layout.item_media);
    }

    @Override
    protected void convert(BaseViewHolder holder, MediaModel item) {
        holder.setText(R.id.tv_name, item.getName());
        holder.setText(R.id.tv_info, formatSize(item.getSize()) + "  " + MediaUtils.formatTime((int) item.getDuration()));
    }

    /** The same text as FileUtils.getFileSize, from a byte count instead of a file. */
    private static String formatSize(long size) {
        if (size >= 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fGB", size / (1024.0 * 1024 * 1024));
        } else if (size >= 1024L * 1024) {
            return String.format(Locale.US, "%.1fMB", size / (1024.0 * 1024));
        } else if (size >= 1024) {
            return size / 1024 + "KB";
        }
        return Math.max(size, 0) + "B";
    }
}
