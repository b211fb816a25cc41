// Stand-in for the media picker library (com.quexin.pickmedialib): the activity result contract.
package com.quexin.pickmedialib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import java.util.ArrayList;
import java.util.List;

public class PickMediaContract extends ActivityResultContract<PickMediaOptions, PickMediaResult> {

    /** Request code of the last launch, used if the picker hands back no intent. */
    private int lastRequestCode;

    @Override
    public Intent createIntent(Context context, PickMediaOptions input) {
        PickMediaOptions options = input != null ? input : new PickMediaOptions();
        lastRequestCode = options.getRequestCode();
        Intent intent = new Intent(context, PickMediaActivity.class);
        intent.putExtra(PickMediaActivity.EXTRA_OPTIONS, options);
        return intent;
    }

    @Override
    public PickMediaResult parseResult(int resultCode, Intent intent) {
        int requestCode = lastRequestCode;
        List<MediaItem> items = new ArrayList<>();
        if (intent != null) {
            requestCode = intent.getIntExtra(PickMediaActivity.EXTRA_REQUEST_CODE, requestCode);
            ArrayList<String> paths = intent.getStringArrayListExtra(PickMediaActivity.EXTRA_PATHS);
            if (paths != null) {
                for (String path : paths) {
                    items.add(new MediaItem(path));
                }
            }
        }
        return new PickMediaResult(resultCode == Activity.RESULT_OK, requestCode, items);
    }
}
