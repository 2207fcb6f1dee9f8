/*
 * Opens the SQLite database file toasts_pack.db at schema version 2 through one shared helper, and
 * hands out one shared DAO instance. createDataBase counts the file as present only when its size
 * equals Constants.DB_SIZE, and returnOpenedBD exposes the bundled asset of the same name as a
 * stream.
 */
package com.cyneno.toastspack.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyneno.toastspack.utils.Constants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class DataBaseHelper extends SQLiteOpenHelper {

    private SQLiteDatabase myDataBase;
    private final Context myContext;
    private static DataBaseHelper db;
    private static ToastsDaoI jokesDAO;
    private static int db_version = 2;

    public DataBaseHelper(Context context) {
        super(context, "toasts_pack.db", null, db_version);
        this.myContext = context;
    }


    /**
     * The helper is built on the first call, so the Context passed then is the one kept; later
     * calls reuse it and only ask it for a writable database.
     */
    public static SQLiteDatabase getSqlLiteConnection(Context context) {
        if (db == null) {
            db = new DataBaseHelper(context);
        }
        return db.getWritableDatabase();
    }

    public static ToastsDaoI getJokesDAO(){
        if(jokesDAO == null){
            jokesDAO = new ToastsDaoImpl();
        }
        return jokesDAO;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // This single statement runs on any version increase, whatever oldVersion is.
        sqLiteDatabase.execSQL(Constants.INSERT_FAVORITE_CATEGORY);
    }

    public boolean createDataBase()
    {
        boolean dbExist = checkDataBase();
        if(!dbExist){
            // A missing or wrongly sized file makes the framework open or create the database, and
            // the method still reports false.
            this.getReadableDatabase();
        }
        return dbExist;
    }

    private boolean checkDataBase()
    {
        File dbFile = myContext.getDatabasePath("toasts_pack.db");
        if(dbFile.exists() && dbFile.length()==Constants.DB_SIZE)
            return true;
        else
            return false;
    }


    public InputStream returnOpenedBD() throws IOException {
        return myContext.getAssets().open("toasts_pack.db");
    }

    @Override
    public synchronized void close()
    {
        if(myDataBase != null)
            myDataBase.close();

        super.close();
    }
}
