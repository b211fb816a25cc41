// Stand-in for the quexin pickmedialib media picker: the picking screen (views built in code).
package com.quexin.pickmedialib;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's pictures or videos (newest first) and hands back the checked ones.
 * "确定" returns RESULT_OK with the paths; leaving any other way returns RESULT_CANCELED.
 * Both results carry the options' request code.
 */
public class PickMediaActivity extends Activity {

    static final String EXTRA_OPTIONS = "com.quexin.pickmedialib.options";
    static final String EXTRA_PATHS = "com.quexin.pickmedialib.paths";
    static final String EXTRA_REQUEST_CODE = "com.quexin.pickmedialib.requestCode";

    private m options;
    private final List<String> paths = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable extra = getIntent().getSerializableExtra(EXTRA_OPTIONS);
        options = extra instanceof m ? (m) extra : new m();
        setTitle(options.isVideo() ? "选择视频" : "选择图片");

        Intent canceled = new Intent();
        canceled.putExtra(EXTRA_REQUEST_CODE, options.getRequestCode());
        setResult(RESULT_CANCELED, canceled);

        loadMedia();
        setContentView(buildViews());
    }

    private View buildViews() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        List<String> names = new ArrayList<>();
        for (String path : paths) {
            names.add(new File(path).getName());
        }
        boolean single = options.getMax() == 1;
        listView = new ListView(this);
        listView.setId(android.R.id.list);
        listView.setChoiceMode(single ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this,
                single ? android.R.layout.simple_list_item_single_choice
                        : android.R.layout.simple_list_item_multiple_choice,
                names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listView.isItemChecked(position) && listView.getCheckedItemCount() > options.getMax()) {
                    listView.setItemChecked(position, false);
                    toastTooMany();
                }
            }
        });

        TextView empty = new TextView(this);
        empty.setText(options.isVideo() ? "没有找到视频" : "没有找到图片");
        empty.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams listParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
        root.addView(listView, listParams);
        root.addView(empty, listParams);
        listView.setEmptyView(empty);

        Button confirm = new Button(this);
        confirm.setId(android.R.id.button1);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        root.addView(confirm, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private void loadMedia() {
        Uri uri = options.isVideo()
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.MediaColumns.DATA};
        String order = MediaStore.MediaColumns.DATE_ADDED + " DESC";
        try (Cursor cursor = getContentResolver().query(uri, projection, null, null, order)) {
            if (cursor == null) {
                return;
            }
            int column = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(column);
                if (path != null && !path.isEmpty()) {
                    paths.add(path);
                }
            }
        } catch (SecurityException e) {
            Toast.makeText(this, "无法读取媒体文件", Toast.LENGTH_SHORT).show();
        }
    }

    private void confirm() {
        ArrayList<String> picked = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        if (checked != null) {
            for (int i = 0; i < checked.size(); i++) {
                int position = checked.keyAt(i);
                if (checked.valueAt(i) && position < paths.size()) {
                    picked.add(paths.get(position));
                }
            }
        }
        if (picked.size() > options.getMax()) {
            toastTooMany();
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_REQUEST_CODE, options.getRequestCode());
        data.putStringArrayListExtra(EXTRA_PATHS, picked);
        setResult(RESULT_OK, data);
        finish();
    }

    private void toastTooMany() {
        Toast.makeText(this, "最多只能选择" + options.getMax() + "个", Toast.LENGTH_SHORT).show();
    }
}
