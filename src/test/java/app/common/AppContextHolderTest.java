/*
 * Checks showConfirm on the launched activity. The latest dialog Robolectric tracked is the
 * confirm dialog, with the title and message taken from string resources. Each button closes it
 * and reaches clickRecorder in click order, and a null or finishing activity shows nothing.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.StartedPlugin;
import app.ui.PermissionDialog;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AppContextHolderTest extends StartedPlugin {

    @Test
    public void confirmShowsThePermissionDialogAndEitherButtonClosesIt() {
        assertTrue(AppContextHolder.getInstance().showConfirm(activity, clickRecorder));
        PermissionDialog dialog = (PermissionDialog) ShadowDialog.getLatestDialog();
        // These are the texts of the confirm_title and confirm_message resources that showConfirm
        // loads.
        assertEquals("提示", dialog.titleView.getText().toString());
        assertEquals("是否继续游戏？", dialog.messageView.getText().toString());
        dialog.positiveButton.performClick();
        assertFalse(dialog.isShowing());

        AppContextHolder.getInstance().showConfirm(activity, clickRecorder);
        dialog = (PermissionDialog) ShadowDialog.getLatestDialog();
        dialog.negativeButton.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("positive", "negative"), clicks);
    }

    @Test
    public void confirmShowsNothingWithoutALiveActivity() {
        assertFalse(AppContextHolder.getInstance().showConfirm(null, clickRecorder));
        activity.finish();
        assertFalse(AppContextHolder.getInstance().showConfirm(activity, clickRecorder));
        // A null latest dialog means that neither refused call showed a dialog during this test.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
