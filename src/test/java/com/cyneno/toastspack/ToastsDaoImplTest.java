/*
 * Checks ToastsDaoI queries and updates against the database that AppStart.launch copies, using
 * the connection DataBaseHelper hands out for the launched screen.
 */
package com.cyneno.toastspack;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.cyneno.toastspack.dao.DataBaseHelper;
import com.cyneno.toastspack.dao.ToastsDaoI;
import com.cyneno.toastspack.model.ToastsCategoryModel;
import com.cyneno.toastspack.model.ToastsModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToastsDaoImplTest {
    private final ToastsDaoI dao = DataBaseHelper.getJokesDAO();
    private SQLiteDatabase db;

    @Before
    public void copyTheDatabase() throws Exception {
        db = DataBaseHelper.getSqlLiteConnection(AppStart.launch().get());
    }

    @Test
    public void getCategoriesLeavesOutCategoriesOfAmountZero() {
        // With category 101 set to zero, parent 1 lists only its other child, 102.
        dao.setCategoryAmount(db, 101, 0);
        ToastsCategoryModel[] children = dao.getCategories(db, 1);
        assertEquals(1, children.length);
        assertEquals(102, children[0].getId());
    }

    @Test
    public void firstPortionStartsAtTheCategorysFirstRow() {
        // A pointer of -1 asks for the first portion, which holds 5 toasts, matching the reader's
        // page size.
        ToastsModel portion = dao.getJokesPortion(db, 102, -1);
        assertEquals(5, portion.getJokes().size());
        assertEquals(13, portion.getJokes().get(0).getId());
        assertEquals(12, portion.getJoke_pointer());
    }

    @Test
    public void removingAFavouriteLowersTheFavouritesCategory() {
        dao.updateFavoriteToast(db, 1, 1);
        dao.updateFavoriteToast(db, 13, 1);
        // Marking toasts 1 and 13 and then unmarking 1 leaves one favourite.
        dao.updateFavoriteToast(db, 1, 0);

        ToastsCategoryModel[] top = dao.getCategories(db, 0);
        // The favourites category, id 463, comes thirteenth among the top-level categories, at
        // index 12, with count 1.
        assertEquals(463, top[12].getId());
        assertEquals(1, top[12].getCount());
        ToastsModel favourites = dao.getJokesPortion(db, 463, -1);
        assertEquals(1, favourites.getJokes().size());
        assertEquals(13, favourites.getJokes().get(0).getId());
    }
}
