/*
 * Tests the buttons on each reader row (favourite, copy, share) and the stand-alone header list
 * adapter. click builds a new row from the reader's adapter and clicks one button inside it.
 * groups pauses and resumes the category screen and returns its flattened rows; the counts
 * asserted afterwards rely on the screen showing changes made meanwhile. The favourite test
 * launches the app a second time to check that the change is kept in the database across a new
 * process.
 */
package com.cyneno.toastspack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyneno.toastspack.activity.ToastsContainerActivity;
import com.cyneno.toastspack.adapter.EntityHeaderAdapter;
import com.cyneno.toastspack.adapter.ExpandableHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RowActionsTest {

    private static void click(Activity reader, int row, int button) {
        ListView list = reader.findViewById(R.id.list_view);
        // A row view built on demand carries the click listeners that the adapter sets on it.
        list.getAdapter().getView(row, null, list).findViewById(button).performClick();
    }

    /** Comes back to the category screen and returns its groups. */
    private static ListAdapter groups(ActivityController<? extends Activity> categories) {
        // Pausing and resuming stands in for returning to the screen from the reader.
        categories.pause().resume();
        return ((ExpandableListView) categories.get().findViewById(R.id.entity_exspanded_list)).getAdapter();
    }

    @Test
    public void starAddsAFavouriteThatOutlivesARestartAndASecondTapRemovesIt() throws Exception {
        ActivityController<? extends Activity> categories = AppStart.launch();
        Activity reader = ReaderTest.open(categories.get(), 0, 0);
        String toast = ReaderTest.row(reader, 0).getText().toString();
        click(reader, 0, R.id.save_to_favorite_button);

        categories = AppStart.launch();
        // The relaunch finds the database file still at the copied size that StartTest checks.
        assertEquals(6909952, categories.get().getDatabasePath("toasts_pack.db").length());
        ListAdapter groups = groups(categories);
        // The twelfth group is only listed once it holds a toast, giving 13 rows here and 12 again
        // after the removal at the end.
        assertEquals(13, groups.getCount());
        ExpandableListView list = categories.get().findViewById(R.id.entity_exspanded_list);
        View favourites = groups.getView(12, null, list);
        // Same "label (count)" format as the other groups, with one favourite.
        assertEquals("Izbrannoe (1)", ((TextView) favourites).getText().toString());

        // Clicking a top-level group row is expected to open the reader directly rather than
        // expand.
        list.performItemClick(favourites, 12, groups.getItemId(12));
        reader = ReaderTest.started(categories.get());
        // The favourites reader hides the paging panel.
        assertEquals(View.GONE, reader.findViewById(R.id.pagging_panel).getVisibility());
        assertEquals(toast, ReaderTest.row(reader, 0).getText().toString());

        click(reader, 0, R.id.save_to_favorite_button);
        // A rotation now rebuilds the reader, which finds no favourite left and shows an empty list.
        reader = Robolectric.buildActivity(ToastsContainerActivity.class, reader.getIntent()).setup().get();
        assertEquals(0, ((ListView) reader.findViewById(R.id.list_view)).getCount());
        assertEquals(12, groups(categories).getCount());
    }

    @Test
    public void copyPutsTheToastOnTheClipboardAndSaysSo() throws Exception {
        Activity reader = ReaderTest.open(AppStart.launch().get(), 0, 0);
        click(reader, 0, R.id.copy_button);
        ClipboardManager clipboard = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item must match the text the row shows.
        assertEquals(ReaderTest.row(reader, 0).getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Only checks that some toast message was shown, not its text.
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void shareStartsAChooserForTheToastsText() throws Exception {
        Activity reader = ReaderTest.open(AppStart.launch().get(), 0, 0);
        click(reader, 0, R.id.share_button);
        // Sharing goes through a chooser that wraps an ACTION_SEND intent with the toast text in
        // EXTRA_TEXT.
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(ReaderTest.row(reader, 0).getText().toString(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void headerAdapterShowsEachHeadersLabel() {
        Context context = RuntimeEnvironment.getApplication();
        ExpandableHeader[] headers = {new ExpandableHeader("Birthday", 19), new ExpandableHeader("Wedding", 17)};
        // This adapter takes an array of headers and a layout id. Position 1 shows only "Wedding",
        // without the count that EntityExpandAdapter adds to group rows.
        EntityHeaderAdapter adapter = new EntityHeaderAdapter(context, headers, R.layout.category_item);
        ListView parent = new ListView(context);
        assertEquals("Wedding", ((TextView) adapter.getView(1, null, parent).findViewById(R.id.category_label)).getText().toString());
    }
}
