/*
 * Shows the database's categories as a two-level expandable list and opens ToastsContainerActivity
 * for the chosen category, passing along any reading position saved for it. onCreate opens the
 * database connection, configures the rate dialog, builds the list through init2 and initialises
 * ads. onResume tries to show an ad while isAdShowen is false, then rebuilds the list. Both click
 * handlers clear that flag before opening a category, so the next resume after returning tries to
 * show an ad again. Saved positions are read from the "categoryPointers" preferences, keyed by
 * category id.
 */
package com.cyneno.toastspack.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.annimon.stream.IntStream;
import com.appodeal.ads.Appodeal;
import com.cyneno.toastspack.R;
import com.cyneno.toastspack.adapter.EntityExpandAdapter;
import com.cyneno.toastspack.adapter.ExpandableHeader;
import com.cyneno.toastspack.dao.DataBaseHelper;
import com.cyneno.toastspack.model.ToastsCategoryModel;
import com.cyneno.toastspack.utils.Constants;
import com.kobakei.ratethisapp.RateThisApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ToastsCategoryActivity extends ActionBarActivity {
    private final Context context = this;
    private GridView categoriesView;
    private EntityExpandAdapter entityListAdapter;
    private ExpandableListView expListView;
    private List<ToastsCategoryModel> parentCategoriesList;
    private HashMap<ExpandableHeader, ToastsCategoryModel[]> listDataChild;
    private List<ExpandableHeader> listDataHeader;
    private SharedPreferences sPref;

    private SQLiteDatabase openConnection;
    /**
     * Starts false, so the first onResume after onCreate also tries to show an ad.
     */
    private boolean isAdShowen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coke_category);
        // This connection is shared by every category query in init2, including the rebuilds run
        // from onResume.
        openConnection = DataBaseHelper.getSqlLiteConnection(this);

        RateThisApp.Config config = new RateThisApp.Config(2, 5);
        config.setTitle(R.string.rta_dialog_title);
        config.setMessage(R.string.rta_dialog_message);
        config.setYesButtonText(R.string.rta_dialog_ok);
        config.setNoButtonText(R.string.rta_dialog_no);
        config.setCancelButtonText(R.string.rta_dialog_cancel);
        RateThisApp.init(config);

        init2();
        initADV();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate runs, so classes from secondary dex files
        // can load.
        MultiDex.install(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public void initADV() {
        String appKey = "YOUR_APPODEAL_APP_KEY";
        int adTypes = 129;
        Appodeal.initialize(this, appKey, adTypes);
    }

    private void init2() {

        expListView = (ExpandableListView) findViewById(R.id.entity_exspanded_list);
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();

        // Parent id 0 returns the top-level groups. Each group's children come from a second query
        // using that group's own id as the parent.
        ToastsCategoryModel[] headerElements = DataBaseHelper.getJokesDAO().getCategories(openConnection, 0);

        IntStream.range(0, headerElements.length).forEach(i -> {
            listDataHeader.add(new ExpandableHeader(headerElements[i].getCategory_name(), headerElements[i].getCount()));
            // The map is keyed by the same ExpandableHeader instance just added to the list, so
            // later lookups through listDataHeader.get(groupPosition) find it by reference.
            listDataChild.put(listDataHeader.get(i), DataBaseHelper.getJokesDAO().getCategories(openConnection, headerElements[i].getId()));
        });


        entityListAdapter = new EntityExpandAdapter(this, listDataHeader, listDataChild);
        expListView.setAdapter(entityListAdapter);

        expListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            isAdShowen = false;
            Intent intent = new Intent(this, ToastsContainerActivity.class);

            sPref = getSharedPreferences("categoryPointers", MODE_PRIVATE);
            // The saved joke pointer is keyed by the category id alone, and the saved page number
            // by id plus "_" plus the category name. Either one defaults to -1 when nothing is
            // stored.
            int cachedJokePointer = sPref.getInt(String.valueOf(listDataChild.get(listDataHeader.get(groupPosition))[childPosition].getId()), -1);
            int cachedJokePageNumber = sPref.getInt(String.valueOf(listDataChild.get(listDataHeader.get(groupPosition))[childPosition].getId()) + "_" + listDataChild.get(listDataHeader.get(groupPosition))[childPosition].getCategory_name(), -1);

            // Only positive saved values are passed on; a missing entry (-1) or 0 leaves the extra
            // out.
            if (cachedJokePointer > 0) {
                intent.putExtra("cashedLastJokePointer", cachedJokePointer);
            }
            if (cachedJokePageNumber > 0) {
                intent.putExtra("cashedCurrentPageNumber", cachedJokePageNumber);
            }
            intent.putExtra("jokeCategoryId", listDataChild.get(listDataHeader.get(groupPosition))[childPosition].getId());
            intent.putExtra("jokesCategoryName", listDataChild.get(listDataHeader.get(groupPosition))[childPosition].getCategory_name());
            intent.putExtra("jokesAmountInCategory", listDataChild.get(listDataHeader.get(groupPosition))[childPosition].getCount());
            // Pages hold five items, and dividing by 5.0 avoids integer division before rounding
            // up. For example, 12 items gives ceil(2.4) = 3 pages and 10 gives exactly 2.
            intent.putExtra("pageAmountInCategory", (int) Math.ceil(listDataChild.get(listDataHeader.get(groupPosition))[childPosition].getCount() / 5.0));
            startActivity(intent);
            return true;
        });

        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Group 12 opens the favourites list directly under FAVORITE_CATEGORY_ID instead
                // of expanding, with its position keys built from that id and the "_izbrannoe"
                // suffix.
                if (groupPosition == 12) {
                    isAdShowen = false;
                    Intent intent = new Intent(ToastsCategoryActivity.this, ToastsContainerActivity.class);

                    sPref = getSharedPreferences("categoryPointers", MODE_PRIVATE);
                    int cachedJokePointer = sPref.getInt(String.valueOf(Constants.FAVORITE_CATEGORY_ID), -1);
                    int cachedJokePageNumber = sPref.getInt(String.valueOf(Constants.FAVORITE_CATEGORY_ID) + "_izbrannoe", -1);

                    if (cachedJokePointer > 0) {
                        intent.putExtra("cashedLastJokePointer", cachedJokePointer);
                    } if(cachedJokePageNumber > 0){
                        intent.putExtra("cashedCurrentPageNumber", cachedJokePageNumber);
                    }
                    intent.putExtra("jokeCategoryId", Constants.FAVORITE_CATEGORY_ID);
                    intent.putExtra("jokesCategoryName", "Izbrannoe");
                    // The favourites count comes from the group header, not from a child entry.
                    intent.putExtra("jokesAmountInCategory", listDataHeader.get(groupPosition).getCount());
                    intent.putExtra("pageAmountInCategory", (int) Math.ceil(listDataHeader.get(groupPosition).getCount() / 5.0));
                    startActivity(intent);
                    return true; // This way the expander cannot be collapsed
                }

                // Returning false lets the list expand or collapse every other group as usual.
                return false;
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();


        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // An ad is shown at most once per reset of the flag. If neither ad type is loaded, the
        // flag is still set, so nothing is retried until a category is opened again.
        if (!isAdShowen) {
            if (Appodeal.isLoaded(128)) {
                Appodeal.show(this, 128);
            } else if (Appodeal.isLoaded(1)) {
                Appodeal.show(this, 1);
            }
            isAdShowen = true;
        }
        // The headers, children and adapter are rebuilt from the database on every resume, which
        // includes the first one right after onCreate.
        init2();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The library records this start before it decides whether the rate dialog is due under
        // the config set in onCreate.
        RateThisApp.onStart(this);
        RateThisApp.showRateDialogIfNeeded(this);
    }

}
