/*
 * Shows the permission dialog in the started activity and reads its views back: the chained
 * setters fill title, message and icon, the buttons default to confirm and cancel labels, and each
 * click goes to the listener. A second test reuses one dialog after dismiss to check that missing
 * parts and hidden buttons are set to GONE.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;

import app.StartedPlugin;

import java.util.List;

import org.junit.Test;

public class PermissionDialogTest extends StartedPlugin {

    @Test
    public void showsItsContentAndHandsOnEachClick() {
        PermissionDialog dialog = new PermissionDialog(activity).setTitle("权限").setMessage("需要存储权限")
                .setIconResource(android.R.drawable.ic_dialog_info)
                .setListener(clickRecorder);
        dialog.show();
        assertEquals(View.VISIBLE, dialog.titleView.getVisibility());
        assertEquals("权限", dialog.titleView.getText().toString());
        assertEquals("需要存储权限", dialog.messageView.getText().toString());
        assertEquals("确定", dialog.positiveButton.getText().toString());
        assertEquals("取消", dialog.negativeButton.getText().toString());
        assertEquals(View.VISIBLE, dialog.iconView.getVisibility());
        assertEquals(View.VISIBLE, dialog.negativeButton.getVisibility());
        dialog.positiveButton.performClick();
        dialog.negativeButton.performClick();
        // Both clicks reach the listener in order; the first does not block the second.
        assertEquals(List.of("positive", "negative"), clicks);
    }

    @Test
    public void hidesTheTitleIconAndNegativeButtonWhenAsked() {
        PermissionDialog dialog = new PermissionDialog(activity).setMessage("一");
        dialog.show();
        dialog.dismiss();
        // An empty message leaves the earlier text, so the message still reads 一 below.
        dialog.setMessage("").setHideButtons(true).show();
        assertEquals(View.GONE, dialog.titleView.getVisibility());
        assertEquals(View.GONE, dialog.iconView.getVisibility());
        assertEquals("一", dialog.messageView.getText().toString());
        assertEquals(View.GONE, dialog.negativeButton.getVisibility());
        assertEquals(View.GONE, dialog.columnLine.getVisibility());
        assertEquals(View.VISIBLE, dialog.positiveButton.getVisibility());
    }
}
