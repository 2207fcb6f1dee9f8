/*
 * Shows one category of toasts a page at a time, read from a SQLite database, either as a list or
 * as one scrolling text view. onCreate reads the category, page counts and any cached pointer from
 * the intent, then init wires the views, restores or records the category's start and last
 * pointers in the "categoryPointers" preferences and makes the first fetchJokes call. The next and
 * previous buttons move jokePointer by one page and call fetchJokes again, which loads the
 * portion, redraws the active mode and saves the pointer and page number. Menu items toggle night
 * colors and text size, and touches on the text view drive the shared Zooming state for dragging
 * and pinch zoom.
 */
package com.cyneno.toastspack.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v7.app.ActionBarActivity;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;
import com.cyneno.toastspack.R;
import com.cyneno.toastspack.dao.DataBaseHelper;
import com.cyneno.toastspack.model.ToastsModel;
import com.cyneno.toastspack.model.Tosts;
import com.cyneno.toastspack.utils.Constants;
import com.cyneno.toastspack.utils.ListArrayAdapter;
import com.cyneno.toastspack.utils.ViewZoom.Mode;
import com.cyneno.toastspack.utils.ViewZoom.Zooming;

/**
 * Registers itself as the text view's touch listener in init, so onTouch below receives only that
 * view's events.
 */
public class ToastsContainerActivity extends ActionBarActivity implements View.OnTouchListener {

	private boolean isListModeOn = true;
	private boolean isNightModeON;
	/**
	 * Set by the first successful fetch or when a cached pointer is restored; until then
	 * fetchJokes adopts the pointer the model reports instead of the one it was asked for.
	 */
	private boolean isFirstPortionFetched = false;
	/*
	 * Insertion point and pointer of last fetched joke and joke pointer to start the task from especial place
	 */
	private int jokePointer;
	/**
	 * First pointer of the category's range; the previous button is disabled once jokePointer
	 * falls to or below it.
	 */
	private int startJokePointer;
	/**
	 * Starts as the category's joke count from the intent and, on a first visit, becomes start
	 * pointer plus that count; the next button is disabled when a page would reach it.
	 */
	private int lastJokePointer;

	/*
	 * The joke category ID
	 */
	private int jokeCategory;
	private int categoryPageSize;

	private TextView jokesTextView;
	private ScrollView textScrollView;

	/**
	 * First visible list row, saved before the adapter is rebuilt and restored after, so zooming
	 * and refetching keep the reader's place.
	 */
	int listScrolledPossition = 0;

	private RelativeLayout paggingPanel;

	private LinearLayout jokesListLayout;
	private ListView jokesListView;
	private ListArrayAdapter jokesListAdapter;

	private ImageButton fetchPreviousButton;
	private ImageButton fetchNextButton;

	private SQLiteDatabase openConnection;
	private ToastsModel toastsModel;
	private Menu menu;
	private TextView pagging;
	private int currentPageNumber;
	private int pageAmountInCategory;
	private String jokeCategoryName;
	private boolean isCacheDataExists;

	/*
	 * ADV promoting special variable
	 */
	int adPointer = 0;

	/**
	 * Text size in pixels handed to each new list adapter; init replaces this default with the
	 * stored "TextSize" value.
	 */
	private float textSize = 31f;

	private SharedPreferences sPref;
	private SharedPreferences.Editor ed;
	// Clipboard
	private Object clipboard;

	public void setPreviousButtonDisabled() {
		fetchPreviousButton.setImageResource(R.drawable.arrow_disabled);
	}

	public void setPreviousButtonEnabled() {
		fetchPreviousButton.setImageResource(R.drawable.arrow);
	}

	public void setNextButtonDisabled() {
		fetchNextButton.setImageResource(R.drawable.arrow2_disabled);
	}

	public void setNextButtonEnabled() {
		fetchNextButton.setImageResource(R.drawable.arrow2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_joke_container);
		// The category is read from the intent only while the field still holds its default of 0.
		if (jokeCategory == 0)
			jokeCategory = getIntent().getIntExtra("jokeCategoryId", 0);
		/*
		 * Getting jokeCategoryName
		 */
		jokeCategoryName = getIntent().getStringExtra("jokesCategoryName");
		/*
		 * Getting the last joke pointer
		 */
		lastJokePointer = getIntent().getIntExtra("jokesAmountInCategory", -1);
		/*
		 * Getting the pagination section the joke was left
		 */

		currentPageNumber = getIntent().getIntExtra("cashedCurrentPageNumber", 1);
		/*
		 * Getting the page amount in category
		 */
		pageAmountInCategory = getIntent().getIntExtra("pageAmountInCategory", -1);

		setTitle(jokeCategoryName);
		// The connection must exist before init, because init makes the first fetchJokes call
		// through it.
		openConnection = DataBaseHelper.getSqlLiteConnection(this);
		init();
		initADV();
		
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex must be installed here, before onCreate, so classes in secondary dex files can
		// load.
		MultiDex.install(this);
	}

	public void initADV() {
		String appKey = "YOUR_APPODEAL_APP_KEY";
		Appodeal.initialize(this, appKey, 129);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_jokes_container, menu);
		this.menu = menu;
		return true;
	}

	public void init() {
		clipboard = getSystemService(Context.CLIPBOARD_SERVICE);

		jokesTextView = (TextView) findViewById(R.id.jokesTextView);
		jokesTextView.setOnTouchListener(this);
		textScrollView = (ScrollView) findViewById(R.id.scrollView);
		sPref = getSharedPreferences("categoryPointers", MODE_PRIVATE);
		// With no stored size, the default is a plain TextView's text size plus 10 pixels.
		textSize = sPref.getFloat("TextSize", new TextView(this).getTextSize() + 10f);
		jokesTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		jokesListLayout = (LinearLayout) findViewById(R.id.lisLayout);
		jokesListView = (ListView) findViewById(R.id.list_view);
		paggingPanel = (RelativeLayout) findViewById(R.id.pagging_panel);

		// The favorites category has no paging, so the next/previous panel is hidden for it.
		if (jokeCategory == Constants.FAVORITE_CATEGORY_ID) {
			paggingPanel.setVisibility(View.GONE);
		} else {
			paggingPanel.setVisibility(View.VISIBLE);
		}

		pagging = (TextView) findViewById(R.id.pagging);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Getting display object/instance of Default Display
		Display display = wm.getDefaultDisplay();
		// Screen size is kept in static Zooming fields that the drag and zoom helpers share.
		Zooming.scrWidth = display.getWidth(); // deprecated
		Zooming.scrHeight = display.getHeight(); // deprecated
		/*
		 * Initing moving buttons
		 */
		fetchNextButton = (ImageButton) findViewById(R.id.imageButton);
		fetchPreviousButton = (ImageButton) findViewById(R.id.imageButton2);
		// The first page has nothing before it, so previous starts disabled and is enabled below
		// only for a restored position past the start.
		fetchPreviousButton.setEnabled(false);
		setPreviousButtonDisabled();

		// A value of -1 means no cached position; -1 is then passed to getJokesPortion and the
		// pointer the model returns becomes jokePointer.
		jokePointer = getIntent().getIntExtra("cashedLastJokePointer", -1);

		if (jokePointer > -1) {
			// in case there are already cashed data and we come back
			sPref = getSharedPreferences("categoryPointers", MODE_PRIVATE);

			// These keys match the ones written below, since jokeCategory + "startPointer" builds
			// the same string as String.valueOf(jokeCategory) + "startPointer".
			lastJokePointer = sPref.getInt(String.valueOf(jokeCategory) + "lastJokePointer", -1);
			startJokePointer = sPref.getInt(String.valueOf(jokeCategory) + "startPointer", -1);
			isFirstPortionFetched = true;
			isCacheDataExists = true;
			// Restoring onto a page past the category's start means there is a page to go back to.
			if (jokePointer != startJokePointer) {
				fetchPreviousButton.setEnabled(true);
				setPreviousButtonEnabled();
			}
		}
		/*
		 * Fetching JOkes for the first time
		 */
		fetchJokes(jokePointer, false);

		/*
		 * Cashing our pointers
		 */
		if (!isCacheDataExists) {
			// After the first fetch jokePointer holds the model's pointer, so a pointer of 100 and
			// a count of 50 give a last pointer of 150 and a start of 100; if nothing was found
			// jokePointer is still -1 and the sum is count minus one.
			lastJokePointer = jokePointer + lastJokePointer;
			startJokePointer = jokePointer;
			sPref = getSharedPreferences("categoryPointers", MODE_PRIVATE);
			ed = sPref.edit();
			ed.putInt(jokeCategory + "startPointer", startJokePointer);
			ed.putInt(jokeCategory + "lastJokePointer", lastJokePointer);
			// The page number is stored per category and name, so a later visit can resume on the
			// same page.
			ed.putInt(jokeCategory + "_" + jokeCategoryName, currentPageNumber);
			ed.commit();
		}

		/*
		 * Now printing the pagination
		 */
		pagging.setText(currentPageNumber + "|" + pageAmountInCategory);
		/*
		 * defining listeners
		 */
		fetchNextButton.setOnClickListener(fetchNextButtonListener);
		fetchPreviousButton.setOnClickListener(fetchPreviousBunnonListener);

		switchToNightMode();

	}

	/*
	 * Fetching joke portion from the given pointer nand direction
	 */
	public boolean fetchJokes(int pointer, boolean isPrevious) {

		// adPointer counts calls from 0 to 4; the call that finds 4 resets it and tries to show an
		// ad, so every fifth fetch, the one in init included, attempts one.
		if (adPointer == 4) {
			adPointer = 0;

			if (Appodeal.isLoaded(128)) {
				Appodeal.show(this, 128);
			} else if (Appodeal.isLoaded(1)) {
				Appodeal.show(this, 1);
			}

		} else {
			adPointer += 1;
		}
		boolean isJokesExists = false;
		toastsModel = new ToastsModel();

		// In text mode the view is cleared before the new portion is appended below.
		if (!isListModeOn) {
			textScrollView.setVisibility(View.VISIBLE);
			jokesListLayout.setVisibility(View.GONE);
			jokesTextView.setText("");
		}
		// Next is disabled when this page reaches the last pointer; with a page size of 10,
		// pointer 140 and last pointer 150 give 150 >= 150, so next turns off.
		if (pointer != -1 && pointer + Constants.JOKES_AMOUNT_ON_PAGE >= lastJokePointer) {
			fetchNextButton.setEnabled(false);
			setNextButtonDisabled();
		}

		toastsModel = DataBaseHelper.getJokesDAO().getJokesPortion(openConnection, jokeCategory, pointer);

		if (isListModeOn) {

			jokesListLayout.setVisibility(View.VISIBLE);
			textScrollView.setVisibility(View.GONE);
			if (!isNightModeON) {
				// The day-mode fill does not save the scroll row itself, so it is captured here
				// and restored after the rebuild.
				listScrolledPossition = jokesListView.getFirstVisiblePosition();
				fillListViewWithJokes();
				jokesListView.setSelection(listScrolledPossition);
			} else {
				fillListViewWithJokes(getResources().getColor(R.color.night_text_color));
			}
			// If the fetch found no jokes the fill methods return early, and the previous adapter
			// is attached again.
			jokesListView.setAdapter(jokesListAdapter);
		}

		if (toastsModel != null && toastsModel.getJokes() != null) {

			isJokesExists = true;
			// The first fetch may be asked for -1, so the real pointer comes from the model; later
			// fetches keep the pointer the buttons computed.
			if (!isFirstPortionFetched) {
				jokePointer = toastsModel.getJoke_pointer();
				isFirstPortionFetched = true;
			} else if (isFirstPortionFetched) {
				jokePointer = pointer;
			}
			if (!isListModeOn) {
				for (Tosts joke : toastsModel.getJokes()) {
					String post = joke.getToast();
					// Stored text carries a backslash followed by n, which is turned into a real
					// line break before display.
					post = post.replace("\\n", "\n");
					if (!isListModeOn) {
						jokesTextView.append(post);
						jokesTextView.append("\n" + " " + "\n");
					}
				}
			}
			// Each new portion is shown from the top.
			textScrollView.scrollTo(0, 0);
		}

		if (isJokesExists) {
			sPref = getSharedPreferences("categoryPointers", MODE_PRIVATE);
			ed = sPref.edit();
			// The category id alone is the key for the current pointer, alongside the per-category
			// page number.
			ed.putInt(String.valueOf(jokeCategory), jokePointer);
			ed.putInt(jokeCategory + "_" + jokeCategoryName, currentPageNumber);
			ed.commit();
		}

		return isJokesExists;
	}

	/**
	 * Applies day or night colors to whichever mode is active; in list mode the adapter is
	 * rebuilt, because the text color is passed to it when it is constructed.
	 */
	private void switchToNightMode() {
		if (!isListModeOn) {
			if (isNightModeON) {
				jokesTextView.setBackgroundColor(getResources().getColor(R.color.night_color));
				jokesTextView.setTextColor(getResources().getColor(R.color.night_text_color));
				pagging.setTextColor(getResources().getColor(R.color.pagging_night_color));

				jokesListLayout.setBackgroundColor(getResources().getColor(R.color.night_color));
				jokesListView.setBackgroundColor(getResources().getColor(R.color.night_color));
				paggingPanel.setBackgroundColor(getResources().getColor(R.color.night_color));
			} else {
				jokesTextView.setBackgroundColor(getResources().getColor(R.color.normal_color));
				jokesTextView.setTextColor(getResources().getColor(R.color.normal_text_color));
				pagging.setTextColor(getResources().getColor(R.color.pagging_normal_color));

				jokesListLayout.setBackgroundColor(getResources().getColor(R.color.normal_color));
				jokesListView.setBackgroundColor(getResources().getColor(R.color.normal_color));
				paggingPanel.setBackgroundColor(getResources().getColor(R.color.normal_color));
			}
		} else {

			if (isNightModeON) {
				jokesListView.setBackgroundColor(getResources().getColor(R.color.night_color));
				jokesListLayout.setBackgroundColor(getResources().getColor(R.color.night_color));
				pagging.setTextColor(getResources().getColor(R.color.pagging_night_color));
				paggingPanel.setBackgroundColor(getResources().getColor(R.color.night_color));
				fillListViewWithJokes(getResources().getColor(R.color.night_text_color));
			} else {
				jokesListView.setBackgroundColor(getResources().getColor(R.color.normal_color));
				jokesListLayout.setBackgroundColor(getResources().getColor(R.color.normal_color));
				pagging.setTextColor(getResources().getColor(R.color.pagging_normal_color));
				paggingPanel.setBackgroundColor(getResources().getColor(R.color.normal_color));
				fillListViewWithJokes(getResources().getColor(R.color.normal_text_color));
			}

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.night_mode_id) {
			// Toggles the flag and repaints; this branch returns true without reaching super.
			isNightModeON = (isNightModeON) ? false : true;
			switchToNightMode();
		} else {
			if (id == R.id.zoom_in) {
				if (!isListModeOn) {
					// In text mode zoom acts on the view's own pixel size and the result is stored
					// for the next visit.
					jokesTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, jokesTextView.getTextSize() + 1);
					textSize = jokesTextView.getTextSize() + 1;
					saveTextSize(textSize);
				} else {
					if (!isNightModeON) {
						// In list mode the size lives in the adapter, so changing it means
						// building a new adapter while keeping the scroll row.
						listScrolledPossition = jokesListView.getFirstVisiblePosition();
						textSize = textSize + 1;
						fillListViewWithJokes();
						jokesListView.setSelection(listScrolledPossition);
					} else {
						textSize = textSize + 1;
						fillListViewWithJokes(getResources().getColor(R.color.night_text_color));
					}

					saveTextSize(textSize);
				}
			}
			if (id == R.id.zoom_out) {

				if (!isListModeOn) {
					jokesTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, jokesTextView.getTextSize() - 1);
					textSize = jokesTextView.getTextSize() - 1;
					saveTextSize(textSize);
				} else {
					if (!isNightModeON) {
						listScrolledPossition = jokesListView.getFirstVisiblePosition();
						textSize = textSize - 1;
						fillListViewWithJokes();
						jokesListView.setSelection(listScrolledPossition);
					} else {
						textSize = textSize - 1;
						fillListViewWithJokes(getResources().getColor(R.color.night_text_color));
					}

					saveTextSize(textSize);
				}
			}
			// Both zoom items fall through to the default handling after their own work.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private View.OnClickListener fetchPreviousBunnonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The page label is updated before the fetch, whether or not the fetch finds jokes.
			currentPageNumber -= 1;
			pagging.setText(currentPageNumber + "|" + pageAmountInCategory);
			int newPointer = jokePointer - Constants.JOKES_AMOUNT_ON_PAGE;

			boolean exists = fetchJokes(newPointer, true);
			if (!exists) {
				jokesTextView.setText("");
				fetchPreviousButton.setEnabled(false);
				setPreviousButtonDisabled();
			} else {
				// After a successful fetch jokePointer equals newPointer, so reaching or passing
				// startJokePointer means this is the first page.
				if (jokePointer <= startJokePointer) {

					fetchPreviousButton.setEnabled(false);
					setPreviousButtonDisabled();
				}
				fetchNextButton.setEnabled(true);
				setNextButtonEnabled();
			}

		}
	};

	private View.OnClickListener fetchNextButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			jokesTextView.setText("");
			currentPageNumber += 1;
			pagging.setText(currentPageNumber + "|" + pageAmountInCategory);
			// Advances by one page from the pointer of the page shown now.
			int newPointer = jokePointer + Constants.JOKES_AMOUNT_ON_PAGE;
			boolean exists = fetchJokes(newPointer, false);

			// A failed fetch leaves jokePointer unchanged and only turns next off; a successful
			// one makes going back possible again.
			if (!exists) {
				fetchNextButton.setEnabled(false);
				setNextButtonDisabled();
			} else {

				fetchPreviousButton.setEnabled(true);
				setPreviousButtonEnabled();
			}

		}
	};

	/**
	 * Rebuilds the text view from the current portion, converting escaped line breaks and
	 * separating jokes with a blank line; it appends only in text mode.
	 */
	public void fillTextViewWithJokes() {

		jokesTextView.setText("");
		for (Tosts joke : toastsModel.getJokes()) {
			String post = joke.getToast();
			post = post.replace("\\n", "\n");
			if (!isListModeOn) {
				jokesTextView.append(post);
				jokesTextView.append("\n" + " " + "\n");
			}
		}

	}

	public void fillListViewWithJokes() {

		// A fetch that found no jokes leaves nothing to list.
		if (toastsModel == null || toastsModel.getJokes() == null)
			return;
		// The adapter takes the current text size and clipboard service, and is attached only when
		// it has rows.
		jokesListAdapter = new ListArrayAdapter(this, this, toastsModel.getJokes(), textSize, clipboard);
		if (!jokesListAdapter.isEmpty()) {
			jokesListView.setAdapter(jokesListAdapter);
		}
	}

	public void fillListViewWithJokes(int colorId) {
		if (toastsModel == null || toastsModel.getJokes() == null)
			return;
		// A first visible row of 0 does not overwrite the saved position, so the earlier saved row
		// is restored below.
		if (jokesListView.getFirstVisiblePosition() != 0) {
			listScrolledPossition = jokesListView.getFirstVisiblePosition();
		}
		jokesListAdapter = new ListArrayAdapter(this, this, toastsModel.getJokes(), textSize, colorId, clipboard);
		jokesListView.setAdapter(jokesListAdapter);
		jokesListView.setSelection(listScrolledPossition);
	}

	/*
	 * Text zooming zone begin
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {

		// handle touch events here
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		// Zooming holds the gesture state between events: a first finger starts a drag from its
		// position, a second finger may switch to zoom, and lifting a finger ends either.
		case MotionEvent.ACTION_DOWN: {

			Zooming.start.set(event.getX(), event.getY());
			Zooming.tvPos0.set((int) event.getX(), (int) event.getY());
			Zooming.mode = Mode.DRAG;
			break;
		}
		case MotionEvent.ACTION_POINTER_DOWN: {
			Zooming.oldDist = Zooming.spacing(event);

			// Zoom starts only when the value Zooming.spacing returns for the two fingers exceeds
			// 10.
			if (Zooming.oldDist > 10f) {
				Zooming.mode = Mode.ZOOM;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP: {
			Zooming.mode = Mode.NONE;

			// The saved position becomes the base for the next drag.
			Zooming.tvPos1.set(Zooming.tvPosSave.x, Zooming.tvPosSave.y);
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if (Zooming.mode == Mode.DRAG) {

				Zooming.doScroll(event, jokesTextView);
			} else if (Zooming.mode == Mode.ZOOM) {

				Zooming.doZoom(event, jokesTextView);
				// Each zoom step stores the view's new pixel size, so the next visit opens at that
				// size.
				saveTextSize(jokesTextView.getTextSize());
			}
			break;
		}
		}
		// Returning true consumes every event, so the text view gets no default touch handling.
		return true;
	}

	/*
	 * Text zooming zone end
	 */

	private void saveTextSize(float textSize) {
		// commit writes synchronously, so the size is stored before this returns.
		sPref = getSharedPreferences("categoryPointers", MODE_PRIVATE);
		ed = sPref.edit();
		ed.putFloat("TextSize", textSize);
		ed.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

}
