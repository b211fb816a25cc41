/*
 * A QMUI dialog action that only dismisses its own dialog; the single shared INSTANCE serves as a
 * cancel button, as in MainActivity's permission dialog.
 */
package com.video.clip.snine.activity;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

final class DismissListener implements QMUIDialogAction.ActionListener {
    public static final DismissListener INSTANCE = new DismissListener();

    DismissListener() {
    }

    @Override
    public final void onClick(QMUIDialog dialog, int index) {
        dialog.dismiss();
    }
}
