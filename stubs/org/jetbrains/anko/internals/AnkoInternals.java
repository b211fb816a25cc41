// Stand-in for Anko (org.jetbrains.anko), the Kotlin helper library: the startActivity internals.
package org.jetbrains.anko.internals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import kotlin.Pair;

public final class AnkoInternals {

    private AnkoInternals() {
    }

    /** Starts the activity with each pair put into the intent as an extra of its value's type. */
    public static void internalStartActivity(Context ctx, Class<? extends Activity> activity, Pair<String, ?>[] params) {
        Intent intent = new Intent(ctx, activity);
        if (params != null) {
            for (Pair<String, ?> param : params) {
                putExtra(intent, param.getFirst(), param.getSecond());
            }
        }
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    /** The app passes strings and lists of paths (Serializable). */
    private static void putExtra(Intent intent, String key, Object value) {
        if (value instanceof String) {
            intent.putExtra(key, (String) value);
        } else {
            intent.putExtra(key, (Serializable) value);
        }
    }
}
