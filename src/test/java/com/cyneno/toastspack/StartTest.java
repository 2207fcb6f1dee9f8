/*
 * Tests the app start in MainActivity. On first run it shows a progress dialog while copying the
 * database, survives a rotation mid-copy, then starts ToastsCategoryActivity and finishes. A later
 * start goes straight to the category screen. The category screen lists twelve groups and expands
 * one to its subcategories.
 */
package com.cyneno.toastspack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cyneno.toastspack.activity.MainActivity;
import com.cyneno.toastspack.activity.ToastsCategoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunCopiesTheDatabaseBehindAProgressDialog() throws Exception {
        ActivityController<MainActivity> controller = AppStart.start();
        MainActivity main = controller.get();
        // The dialog is expected to be a ProgressDialog; any other dialog fails on the cast.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.db_load_import_label), shadowOf(dialog).getMessage());
        // A rotation during the copy keeps this activity and its one copy, instead of starting a second.
        Configuration turned = new Configuration(main.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Robolectric keeps the same instance only when the activity declares that it handles the
        // change itself, so a recreated activity fails here.
        assertSame(main, controller.configurationChange(turned).get());

        Activity next = AppStart.handOver(main).get();
        assertTrue(next instanceof ToastsCategoryActivity);
        assertTrue(main.isFinishing());
        assertFalse(dialog.isShowing());
        // The file has its full copied size once the handover has happened.
        assertEquals(6909952, main.getDatabasePath("toasts_pack.db").length());
    }

    @Test
    public void laterStartGoesStraightToTheCategories() throws Exception {
        // This first launch completes the copy, so the start below finds the database already in
        // place.
        AppStart.launch();
        MainActivity main = AppStart.start().get();
        // The next screen is requested right after setup, with none of the waiting that handOver
        // does.
        assertEquals(ToastsCategoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void categoriesListTheTopLevelGroupsAndExpandToSubcategories() throws Exception {
        ExpandableListView list = AppStart.launch().get().findViewById(R.id.entity_exspanded_list);
        ListAdapter rows = list.getAdapter();
        assertEquals(12, rows.getCount());
        assertEquals("Birthday (19)", label(rows, list, 0));
        assertEquals("Farewell (13)", label(rows, list, 11));

        list.performItemClick(rows.getView(0, null, list), 0, rows.getItemId(0));
        // Expanding group 0 adds its two subcategories: 12 + 2 = 14 rows.
        assertEquals(14, rows.getCount());
        assertEquals("For a friend", label(rows, list, 1));
        assertEquals("For a colleague", label(rows, list, 2));
    }

    private static String label(ListAdapter rows, ExpandableListView list, int position) {
        return ((TextView) rows.getView(position, null, list)).getText().toString();
    }
}
