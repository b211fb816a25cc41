// Stand-in for XXPermissions (com.hjq.permissions), the runtime permission helper library.
package com.hjq.permissions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {

    private static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... permissions) {
        if (permissions != null) {
            addAll(this.permissions, Arrays.asList(permissions));
        }
        return this;
    }

    public XXPermissions permission(String[]... groups) {
        addAll(this.permissions, flatten(groups));
        return this;
    }

    /**
     * Checks each permission against the platform (no dialog is shown). If all are held,
     * onGranted(all, true); otherwise onGranted(held, false) when some are held, then
     * onDenied(notHeld, false).
     */
    public void request(OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (isHeld(context, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        if (callback == null) {
            return;
        }
        if (denied.isEmpty()) {
            callback.onGranted(granted, true);
            return;
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, false);
        }
        callback.onDenied(denied, false);
    }

    public static boolean isGranted(Context context, String[]... groups) {
        for (String permission : flatten(groups)) {
            if (!isHeld(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static void startPermissionActivity(Activity activity, String... permissions) {
        List<String> list = new ArrayList<>();
        if (permissions != null) {
            addAll(list, Arrays.asList(permissions));
        }
        openSettings(activity, list);
    }

    public static void startPermissionActivity(Activity activity, String[]... groups) {
        openSettings(activity, flatten(groups));
    }

    private static void openSettings(Activity activity, List<String> permissions) {
        Uri packageUri = Uri.parse("package:" + activity.getPackageName());
        if (permissions.contains(MANAGE_EXTERNAL_STORAGE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, packageUri);
            try {
                activity.startActivity(intent);
                return;
            } catch (ActivityNotFoundException e) {
                // fall back to the app's details screen below
            }
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no settings screen on this device: nothing more to do
        }
    }

    private static boolean isHeld(Context context, String permission) {
        if (MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    return Environment.isExternalStorageManager();
                } catch (RuntimeException e) {
                    // No external volume is known to Environment (seen under Robolectric): ask for
                    // the primary external storage directory instead, the same check for the app.
                    return Environment.isExternalStorageManager(Environment.getExternalStorageDirectory());
                }
            }
            // Before Android 11 all-files access is what the two storage permissions give.
            return isHeld(context, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    && isHeld(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static List<String> flatten(String[][] groups) {
        List<String> list = new ArrayList<>();
        if (groups != null) {
            for (String[] group : groups) {
                if (group != null) {
                    addAll(list, Arrays.asList(group));
                }
            }
        }
        return list;
    }

    private static void addAll(List<String> target, List<String> source) {
        for (String permission : source) {
            if (permission != null && !target.contains(permission)) {
                target.add(permission);
            }
        }
    }
}
