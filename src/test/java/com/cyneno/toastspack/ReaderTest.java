/*
 * Robolectric tests of the reader screen, ToastsContainerActivity. Before each test, startApp runs
 * the app start and keeps the category screen it hands over to. open expands a group, clicks one
 * child row at its flattened position, and builds the reader from the intent that the click
 * started. The row, rows and page helpers then read list rows and the paging label, so the tests
 * can check paging, button states and images, night colours, menu zoom and pinch zoom against data
 * from the copied database.
 */
package com.cyneno.toastspack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyneno.toastspack.activity.ToastsContainerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    /**
     * The category screen holding the expandable list, rebuilt before each test.
     */
    private Activity categories;

    @Before
    public void startApp() throws Exception {
        categories = AppStart.launch().get();
    }

    /** Clicks a subcategory on the category screen and starts the reader it asks for. */
    static ToastsContainerActivity open(Activity categories, int group, int child) {
        ExpandableListView list = categories.findViewById(R.id.entity_exspanded_list);
        // A child has a row in the flattened list only while its group is expanded.
        list.expandGroup(group);
        // The flat index counts the group header row too, so group 0 child 0 becomes flat row 1;
        // StartTest finds "For a friend" at that row.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        ListAdapter rows = list.getAdapter();
        // Going through performItemClick lets the list's own click handling turn a child row into
        // a child click.
        list.performItemClick(rows.getView(flat, null, list), flat, rows.getItemId(flat));
        return started(categories);
    }

    static ToastsContainerActivity started(Activity from) {
        // getNextStartedActivity removes the intent it returns, so calling open again on the same
        // screen picks up the intent from the newer click.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // setup runs the reader through create, start and resume, so its list and menu are ready
        // to inspect.
        return Robolectric.buildActivity(ToastsContainerActivity.class, intent).setup().get();
    }

    static TextView row(Activity reader, int position) {
        ListView list = reader.findViewById(R.id.list_view);
        // Builds a new row view from the adapter, so the result reflects the adapter's data and
        // text settings at the time of the call.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.jokesItemText);
    }

    private static int rows(Activity reader) {
        return ((ListView) reader.findViewById(R.id.list_view)).getAdapter().getCount();
    }

    private static String page(Activity reader) {
        return ((TextView) reader.findViewById(R.id.pagging)).getText().toString();
    }

    private static void assertButton(Activity reader, int id, boolean enabled, int image) {
        ImageButton button = reader.findViewById(id);
        assertEquals(enabled, button.isEnabled());
        // The resource the drawable was created from tells which arrow image the button currently
        // shows.
        assertEquals(image, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void childClickOpensTheSubcategoryOnItsFirstPage() {
        ToastsContainerActivity reader = open(categories, 0, 0);
        Intent intent = reader.getIntent();
        assertEquals(101, intent.getIntExtra("jokeCategoryId", 0));
        // 12 toasts at 5 rows a page give pages of 5, 5 and 2, hence 3 pages and the 5 rows
        // checked below.
        assertEquals(12, intent.getIntExtra("jokesAmountInCategory", 0));
        assertEquals(3, intent.getIntExtra("pageAmountInCategory", 0));
        // A first open carries no saved pointer in the intent.
        assertFalse(intent.hasExtra("cashedLastJokePointer"));

        assertEquals("For a friend", reader.getTitle());
        assertEquals("1|3", page(reader));
        assertEquals(5, rows(reader));
        // The stored backslash-n is shown as a line break.
        assertEquals("Let us drink to our friend on his birthday,\nso that joy outnumbers worry\nand laughter outlasts the night.",
                row(reader, 0).getText().toString());
    }

    @Test
    public void nextAndPreviousPageThroughAndDisableAtTheEnds() {
        ToastsContainerActivity reader = open(categories, 0, 0);
        // imageButton2 goes back and imageButton goes forward; going back is disabled on the first
        // page.
        assertButton(reader, R.id.imageButton2, false, R.drawable.arrow_disabled);

        reader.findViewById(R.id.imageButton).performClick();
        assertEquals("2|3", page(reader));
        assertTrue(row(reader, 0).getText().toString().startsWith("We have gathered"));
        assertButton(reader, R.id.imageButton2, true, R.drawable.arrow);

        reader.findViewById(R.id.imageButton).performClick();
        assertEquals("3|3", page(reader));
        // The last page holds the remainder: 12 − 2 × 5 = 2.
        assertEquals(2, rows(reader));
        assertButton(reader, R.id.imageButton, false, R.drawable.arrow2_disabled);

        reader.findViewById(R.id.imageButton2).performClick();
        assertEquals("2|3", page(reader));
        assertButton(reader, R.id.imageButton, true, R.drawable.arrow2);
        reader.findViewById(R.id.imageButton2).performClick();
        assertEquals("1|3", page(reader));
        assertTrue(row(reader, 0).getText().toString().startsWith("Let us drink"));
        assertButton(reader, R.id.imageButton2, false, R.drawable.arrow_disabled);
    }

    @Test
    public void reopeningTheSubcategoryComesBackToTheLeftPage() {
        // The first reader is left on page 2 without being closed; the second click on the same
        // child has to come back to that page.
        open(categories, 0, 0).findViewById(R.id.imageButton).performClick();

        ToastsContainerActivity reader = open(categories, 0, 0);
        assertEquals("2|3", page(reader));
        assertTrue(row(reader, 0).getText().toString().startsWith("We have gathered"));
        assertButton(reader, R.id.imageButton2, true, R.drawable.arrow);
    }

    @Test
    public void nightModeSwitchesTheColoursAndBack() {
        ToastsContainerActivity reader = open(categories, 0, 0);
        // The same menu item toggles, so a second click must restore the normal colours.
        shadowOf(reader).clickMenuItem(R.id.night_mode_id);
        assertColours(reader, R.color.night_color, R.color.night_text_color, R.color.pagging_night_color);
        shadowOf(reader).clickMenuItem(R.id.night_mode_id);
        assertColours(reader, R.color.normal_color, R.color.normal_text_color, R.color.pagging_normal_color);
    }

    private static void assertColours(Activity reader, int background, int text, int pageLabel) {
        int expected = reader.getResources().getColor(background);
        for (int id : new int[]{R.id.list_view, R.id.lisLayout, R.id.pagging_panel}) {
            // The cast expects each background to be a plain ColorDrawable; any other drawable
            // fails the test with ClassCastException.
            assertEquals(expected, ((ColorDrawable) reader.findViewById(id).getBackground()).getColor());
        }
        // row builds a fresh row view, so this checks the colour the adapter gives to newly made
        // rows.
        assertEquals(reader.getResources().getColor(text), row(reader, 0).getCurrentTextColor());
        assertEquals(reader.getResources().getColor(pageLabel), ((TextView) reader.findViewById(R.id.pagging)).getCurrentTextColor());
    }

    @Test
    public void zoomItemsChangeTheTextSizeByOnePixelAndKeepIt() {
        ToastsContainerActivity reader = open(categories, 0, 0);
        float size = row(reader, 0).getTextSize();
        shadowOf(reader).clickMenuItem(R.id.zoom_in);
        // A zero tolerance means the step is exactly one pixel, since getTextSize returns pixels.
        assertEquals(size + 1, row(reader, 0).getTextSize(), 0f);

        ToastsContainerActivity reopened = open(categories, 0, 0);
        // The new reader already starts at the larger size, so the size outlives the first
        // activity.
        assertEquals(size + 1, row(reopened, 0).getTextSize(), 0f);
        shadowOf(reopened).clickMenuItem(R.id.zoom_out);
        assertEquals(size, row(reopened, 0).getTextSize(), 0f);
    }

    @Test
    public void twoFingerSpreadOnTheTextViewGrowsItsTextAndKeepsTheSize() {
        ToastsContainerActivity reader = open(categories, 0, 0);
        View text = reader.findViewById(R.id.jokesTextView);
        float size = ((TextView) text).getTextSize();

        text.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        // The pointer index shifted into the action marks pointer 1 as the finger going down. The
        // two fingers start 100 apart, at x 100 and 200.
        text.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200));
        // Moving to 50 and 250 doubles the spread to 200. The test still expects a single 10%
        // growth, not growth in proportion to the spread.
        text.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 250));

        float grown = ((TextView) text).getTextSize();
        assertEquals(size * 1.1f, grown, 0.01f);
        // The grown size is stored as "TextSize" in the "categoryPointers" preferences, which is
        // what keeps it for later screens.
        assertEquals(grown, reader.getSharedPreferences("categoryPointers", 0).getFloat("TextSize", 0), 0f);
    }

    /**
     * Builds an event with one pointer per x value, pointer ids 0, 1 and so on, all at y 100.
     */
    private static MotionEvent touch(int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 100;
        }
        // Down and event times, meta state, device, edge flags, source and flags are 0, and both
        // precisions are 1.
        return MotionEvent.obtain(0, 0, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
