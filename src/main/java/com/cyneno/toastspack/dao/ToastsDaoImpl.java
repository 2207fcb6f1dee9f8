/*
 * Reads toast categories and pages of toasts from the categories and data tables, and toggles a
 * toast's favorite flag. updateFavoriteToast changes the flag, then recounts favorites with
 * getFavoriteToastsAmount and writes that count into the favorite category's amount through
 * setCategoryAmount, all inside one transaction. getJokesPortion pages a category by id: it takes
 * rows with an id above the given pointer, up to Constants.JOKES_AMOUNT_ON_PAGE at a time. The
 * favorite category instead returns every flagged row at once.
 */
package com.cyneno.toastspack.dao;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.cyneno.toastspack.model.ToastsCategoryModel;
import com.cyneno.toastspack.model.ToastsModel;
import com.cyneno.toastspack.model.Tosts;
import com.cyneno.toastspack.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class ToastsDaoImpl implements ToastsDaoI {


    @Override
    public ToastsCategoryModel[] getCategories(SQLiteDatabase sdb, int sub_cat_id) {
        Cursor touples = sdb.rawQuery("Select _id, name, amount from categories where subid=?", new String[]{String.valueOf(sub_cat_id)});
        List<ToastsCategoryModel> categoriesList = new ArrayList<ToastsCategoryModel>();
        if (touples != null) {
            if (touples.moveToFirst()) {
                do {
                    ToastsCategoryModel category = new ToastsCategoryModel();
                    category.setId(touples.getInt(0));
                    category.setCategory_name(touples.getString(1));
                    category.setCount(touples.getInt(2));
                    // Categories whose amount is zero or less are left out of the result.
                    if (touples.getInt(2) > 0)
                        categoriesList.add(category);
                } while (touples.moveToNext());
            }
            touples.close();
        }
        return categoriesList.toArray(new ToastsCategoryModel[categoriesList.size()]);
    }

    @Override
    public ToastsModel getJokesPortion(SQLiteDatabase sdb, int category_id, int joke_pointer) {
        Cursor touples;
        if(category_id==Constants.FAVORITE_CATEGORY_ID){
            touples = sdb.rawQuery("Select data,_id, favorite from data where data.favorite=1;", new String[]{});
        }else {
            // A pointer of -1 is read as 0, so the query takes ids above 0.
            touples = sdb.rawQuery("Select data,_id, favorite from data where data._id>? and data.cid=? limit ?;", new String[]{String.valueOf(joke_pointer == -1 ? 0 : joke_pointer), String.valueOf(category_id), String.valueOf(Constants.JOKES_AMOUNT_ON_PAGE)});

        }
        // This stays null only when rawQuery returns no cursor; otherwise a model is returned even
        // when no rows match, with its jokes and pointer left unset.
        ToastsModel jokesMaster = null;
        List<Tosts> jokesList = new ArrayList<Tosts>();
        if (touples != null) {
            jokesMaster = new ToastsModel();
            boolean isJokePointerSet = false;
            if (touples.moveToFirst()) {
                do {
                    Tosts joke = new Tosts();
                    joke.setToast(touples.getString(0));
                    joke.setId(touples.getInt(1));
                    joke.setFavorite(touples.getInt(2)==1);
                    jokesList.add(joke);
                    if(!isJokePointerSet) {
                        // The pointer is the first row's id minus one, so passing it back selects
                        // rows from that id on; for example, a first id of 21 gives 20.
                        jokesMaster.setJoke_pointer(touples.getInt(1) - 1);
                        isJokePointerSet = true;
                    }
                }while (touples.moveToNext());
                jokesMaster.setJokes(jokesList);
            }
            if(category_id==Constants.FAVORITE_CATEGORY_ID && !jokesList.isEmpty()){
                // For favorites the pointer becomes the last id read; with no favorite rows the
                // jokes stay null.
                jokesMaster.setJoke_pointer(jokesList.get(jokesList.size() - 1).getId());
            }
            touples.close();
        }
        return jokesMaster;
    }

    @Override
    public boolean updateFavoriteToast(SQLiteDatabase sqLiteDatabase, int joke_id, int status) {
        try {
            // The count is read after the update inside the same transaction, so it already
            // includes the changed row; setCategoryAmount opens a nested transaction within this
            // one.
            sqLiteDatabase.beginTransaction();
            sqLiteDatabase.execSQL("update data set favorite=? where _id=?;", new String[]{String.valueOf(status), String.valueOf(joke_id)});
            setCategoryAmount(sqLiteDatabase, Constants.FAVORITE_CATEGORY_ID, this.getFavoriteToastsAmount(sqLiteDatabase));
            sqLiteDatabase.setTransactionSuccessful();
            sqLiteDatabase.endTransaction();
        } catch (SQLException e) {
            return false;
        }
        return true;
    }

    @Override
    public int getFavoriteToastsAmount(SQLiteDatabase sqLiteDatabase) {
        String query = "Select count(*) from data where favorite=?;";
        int result = 0;
        try {
            Cursor touples = sqLiteDatabase.rawQuery(query, new String[]{String.valueOf(1)});
            // count(*) yields a single row, so the loop keeps that value; any SQLException leaves
            // the result at 0.
            if (touples.moveToFirst()) {
                do {
                    result = touples.getInt(0);
                } while (touples.moveToNext());
            }
            touples.close();
        } catch (SQLException e) {

        }
        return result;
    }

    @Override
    public boolean setCategoryAmount(SQLiteDatabase sqLiteDatabase, int category_id, int amount) {
        try {
            sqLiteDatabase.beginTransaction();
            // This returns true even when no category has this id, since only an SQLException
            // counts as failure.
            sqLiteDatabase.execSQL("Update categories Set amount=? where _id=?;", new String[]{String.valueOf(amount), String.valueOf(category_id)});
            sqLiteDatabase.setTransactionSuccessful();
            sqLiteDatabase.endTransaction();
        } catch (SQLException e) {
            return false;
        }
        return true;
    }

}
