package com.cyneno.toastspack;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cyneno.toastspack.activity.MainActivity;
import com.cyneno.toastspack.dao.DataBaseHelper;

import dalvik.system.CloseGuard;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app in Robolectric as Android would: the launcher, its database copy, then the screen it hands over to.
 * Not a test (its name is outside the test pattern): the README's start command runs it and it prints that screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Starts MainActivity in a new process and returns the activity it started once the copy is done. */
    public static ActivityController<? extends Activity> launch() throws Exception {
        return handOver(start().get());
    }

    public static ActivityController<MainActivity> start() throws Exception {
        // A new process starts without the previous one's shared connection.
        Field db = DataBaseHelper.class.getDeclaredField("db");
        db.setAccessible(true);
        db.set(null, null);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Waits until MainActivity asks for the next screen, then starts that screen. */
    public static ActivityController<? extends Activity> handOver(MainActivity main) throws Exception {
        Intent next = null;
        for (int i = 0; i < 3000 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(main).getNextStartedActivity();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
    }

    @Test
    public void printCategoryScreen() throws Exception {
        // The app leaves its database connections open; keep their leak reports out of what the start prints.
        CloseGuard.setReporter((message, allocationSite) -> { });
        Activity screen = launch().get();
        System.out.println(screen.getTitle());
        ExpandableListView list = screen.findViewById(R.id.entity_exspanded_list);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        for (int i = 0; i < groups.getGroupCount(); i++) {
            System.out.println(((TextView) groups.getGroupView(i, false, null, list)).getText());
        }
    }
}
