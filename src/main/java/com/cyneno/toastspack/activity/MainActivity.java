package com.cyneno.toastspack.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;

import com.cyneno.toastspack.R;
import com.cyneno.toastspack.dao.DataBaseHelper;
import com.cyneno.toastspack.utils.Constants;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the bundled database on first run with a progress dialog, then always hands off to the
 * category screen.
 */
public class MainActivity extends ActionBarActivity {

    private DataBaseHelper db;
    private Button button;
    private InputStream myInput;
    private OutputStream myOutput;
    private ProgressDialog progressBar;
    private int progressBarStatus = 0;
    private long fileSize = 0;
    private Handler progressBarHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
         // A dialog already exists only if init took the copy branch, so it is shown again instead
         // of starting a second copy.
         if(progressBar == null){init();} else {
            progressBar.show();
        }
    }

    private void switchToCategoriesIntent() {
        Intent intent = new Intent(this, ToastsCategoryActivity.class);
        startActivity(intent);
        // Finishing keeps Back on the category screen from returning here.
        finish();
    }

    public void init() {
        db = new DataBaseHelper(this);

        // A false result means the database still has to be copied. True skips straight to the
        // categories.
        if (!db.createDataBase()) {
            progressBar = new ProgressDialog(this);
            progressBar.setCancelable(true);
            progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressBar.setMessage(getString(R.string.db_load_import_label));
            progressBar.setProgress(0);
            // The dialog maximum and the completion check use DB_SIZE, the buffer DB_BYTES_PORTION,
            // which has the same value.
            progressBar.setMax(Constants.DB_SIZE);
            progressBarStatus = 0;
            fileSize = 0;
            progressBar.show();

            // The copy runs off the main thread. Dialog updates go through progressBarHandler,
            // which was created on the main thread.
            new Thread(() -> {
                String outFileName = getDatabasePath("toasts_pack.db").getPath();

                try {
                    myInput = db.returnOpenedBD();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    myOutput = new FileOutputStream(outFileName);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                byte[] buffer = new byte[Constants.DB_BYTES_PORTION];
                int length;
                try {
                    // The loop stops when read returns 0 or -1.
                    while ((length = myInput.read(buffer)) > 0) {
                        myOutput.write(buffer, 0, length);
                        progressBarStatus = progressBarStatus + length;
                        // The posted lambda reads progressBarStatus when it runs, so it may show a
                        // larger total than when it was posted.
                        progressBarHandler.post(() -> progressBar.setProgress(progressBarStatus));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Streams are closed and the screen switches only once the copied total reaches
                // DB_SIZE. A shorter copy leaves the dialog open.
                if (progressBarStatus >= Constants.DB_SIZE) {

                    try {
                        myOutput.flush();
                        myOutput.close();
                        myInput.close();
                    } catch (Exception e) {
                    }

                    // окошко DB импортирована
                    progressBar.dismiss();
                    switchToCategoriesIntent();
                }

            }).start();
        } else {
            switchToCategoriesIntent();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        item.getItemId();


        return super.onOptionsItemSelected(item);
    }
}
