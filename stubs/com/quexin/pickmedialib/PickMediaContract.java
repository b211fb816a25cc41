// Stand-in for the media picker library (com.quexin.pickmedialib): the activity result contract.
package com.quexin.pickmedialib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import java.util.ArrayList;
import java.util.List;

public class l extends ActivityResultContract<m, n> {

    /** Request code of the last launch, used if the picker hands back no intent. */
    private int lastRequestCode;

    @Override
    public Intent createIntent(Context context, m input) {
        m options = input != null ? input : new m();
        lastRequestCode = options.getRequestCode();
        Intent intent = new Intent(context, PickMediaActivity.class);
        intent.putExtra(PickMediaActivity.EXTRA_OPTIONS, options);
        return intent;
    }

    @Override
    public n parseResult(int resultCode, Intent intent) {
        int requestCode = lastRequestCode;
        List<i_2> items = new ArrayList<>();
        if (intent != null) {
            requestCode = intent.getIntExtra(PickMediaActivity.EXTRA_REQUEST_CODE, requestCode);
            ArrayList<String> paths = intent.getStringArrayListExtra(PickMediaActivity.EXTRA_PATHS);
            if (paths != null) {
                for (String path : paths) {
                    items.add(new i_2(path));
                }
            }
        }
        return new n(resultCode == Activity.RESULT_OK, requestCode, items);
    }
}
