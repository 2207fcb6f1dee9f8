/*
 * Declares the data-access operations on categories and toasts, each taking the open database it
 * should use; ToastsDaoImpl implements them with raw SQL.
 */
package com.cyneno.toastspack.dao;

import android.database.sqlite.SQLiteDatabase;

import com.cyneno.toastspack.model.ToastsCategoryModel;
import com.cyneno.toastspack.model.ToastsModel;

public interface ToastsDaoI {


    ToastsCategoryModel[] getCategories(SQLiteDatabase sqLiteDatabase, int sub_cat_id);

    ToastsModel getJokesPortion(SQLiteDatabase sqLiteDatabase, int category_id, int joke_pointer);

    boolean updateFavoriteToast(SQLiteDatabase sqLiteDatabase, int joke_id, int status);

    int getFavoriteToastsAmount(SQLiteDatabase sqLiteDatabase);

    boolean setCategoryAmount(SQLiteDatabase sqLiteDatabase, int category_id, int amount);


}
