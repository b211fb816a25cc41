/*
 * Binds MediaModel rows into the item_media layout for BaseQuickAdapter lists.
 */
package com.video.clip.snine.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.video.clip.snine.entity.MediaModel;
import com.video.clip.snine.util.FileUtils;
import com.video.clip.snine.util.MediaUtils;

import gu.shi.read.R;

import java.io.File;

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
        // The size is read from the file at bind time, giving 0B if it is missing. The duration in
        // ms is cast to int for formatTime, e.g. 65000 gives 01:05.
        holder.setText(R.id.tv_info, FileUtils.getFileSize(new File(item.getPath())) + "  " + MediaUtils.formatTime((int) item.getDuration()));
    }
}
