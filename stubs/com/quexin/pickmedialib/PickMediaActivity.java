// Stand-in for the media picker library (com.quexin.pickmedialib): the picking screen, its views built in code.
package com.quexin.pickmedialib;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Lists the device's pictures or videos, newest first; "确定" returns the checked ones (at most the
 * options' max) with RESULT_OK. Both results carry the options' request code.
 */
public class PickMediaActivity extends Activity {
    static final String EXTRA_OPTIONS = "com.quexin.pickmedialib.options";
    static final String EXTRA_PATHS = "com.quexin.pickmedialib.paths";
    static final String EXTRA_REQUEST_CODE = "com.quexin.pickmedialib.requestCode";

    private final ArrayList<String> paths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PickMediaOptions options = (PickMediaOptions) getIntent().getSerializableExtra(EXTRA_OPTIONS);
        setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_REQUEST_CODE, options.getRequestCode()));
        Uri uri = options.isVideo() ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }

        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, paths));
        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            ArrayList<String> picked = new ArrayList<>();
            SparseBooleanArray checked = list.getCheckedItemPositions();
            for (int i = 0; i < checked.size(); i++) {
                if (checked.valueAt(i)) {
                    picked.add(paths.get(checked.keyAt(i)));
                }
            }
            if (picked.size() > options.getMax()) {
                Toast.makeText(this, "最多只能选择" + options.getMax() + "个", Toast.LENGTH_SHORT).show();
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_REQUEST_CODE, options.getRequestCode())
                    .putStringArrayListExtra(EXTRA_PATHS, picked));
            finish();
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(confirm);
        setContentView(root);
    }
}
