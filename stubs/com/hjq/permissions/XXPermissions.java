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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Asks the platform whether each permission is held; it shows no dialog of its own. */
public final class XXPermissions {
    private static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";

    private final Context context;
    private final Set<String> permissions = new LinkedHashSet<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... permissions) {
        return permission(new String[][]{permissions});
    }

    public XXPermissions permission(String[]... groups) {
        permissions.addAll(flatten(groups));
        return this;
    }

    /** All held: onGranted(all, true); else onGranted(held, false) when some are held, then onDenied(not held, false). */
    public void request(OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            (isHeld(context, permission) ? granted : denied).add(permission);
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
        startPermissionActivity(activity, new String[][]{permissions});
    }

    /** Opens the all-files access screen for MANAGE_EXTERNAL_STORAGE, else the app's details screen. */
    public static void startPermissionActivity(Activity activity, String[]... groups) {
        Uri packageUri = Uri.parse("package:" + activity.getPackageName());
        String action = flatten(groups).contains(MANAGE_EXTERNAL_STORAGE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION : Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
        try {
            activity.startActivity(new Intent(action, packageUri));
        } catch (ActivityNotFoundException e) {
            // no settings screen on this device
        }
    }

    private static boolean isHeld(Context context, String permission) {
        if (MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    return Environment.isExternalStorageManager();
                } catch (RuntimeException e) {
                    // No external volume known to Environment (as under Robolectric): ask for the primary one.
                    return Environment.isExternalStorageManager(Environment.getExternalStorageDirectory());
                }
            }
            // Before Android 11 all-files access is what the two storage permissions give.
            return isHeld(context, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    && isHeld(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static Set<String> flatten(String[][] groups) {
        Set<String> set = new LinkedHashSet<>();
        for (String[] group : groups) {
            for (String permission : group) {
                set.add(permission);
            }
        }
        return set;
    }
}
