/*
 * Resolves the launch intent through the package manager and builds that activity through its
 * lifecycle. It then draws the decor view into a PNG and collects the visible texts by walking the
 * view tree. The asserts require LoginActivity with the login button text shown, night mode forced
 * off, and the account-info unique work queued in WorkManager. StubServer.startForTests runs
 * before anything else.
 */
package com.jalvodex.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.jalvodex.location.ui.login.LoginActivity;
import com.jalvodex.message.libraryListener.LibraryListenerWrapper;
import com.jalvodex.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The app's start as its host does it: MyApp from the manifest, then the MAIN/LAUNCHER activity
 * (stubs/server as the app's server). Saves the screen to start-screen.png in the build dir and
 * prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void startShowsLoginScreen() throws Exception {
        StubServer.startForTests();
        // The cast requires the application built from the manifest to be MyApp.
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is loaded by the name the launch intent gives, so the test follows the
        // manifest rather than naming an activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, post-create, resume and visible, so the window is laid out
        // before it is drawn.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; NATIVE graphics mode lets draw produce
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The file goes to the parent of the directory the test classes are loaded from.
        File png = new File(new File(AppStartTest.class.getResource("/").toURI()).getParentFile(), "start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder shown = new StringBuilder();
        texts(screen, shown);
        System.out.println("Screen saved to " + png + "\n" + activity.getClass().getSimpleName() + " shows:" + shown);

        assertEquals(LoginActivity.class, activity.getClass());
        assertTrue(shown.toString().contains(app.getString(R.string.button_login)));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        LibraryListenerWrapper.getInstance();
        // get blocks until WorkManager answers; a non-empty list means the unique work with this
        // name was enqueued during start.
        List<WorkInfo> accountInfo = WorkManager.getInstance(app).getWorkInfosForUniqueWork("GET_ACCOUNT_INFO_WORK_NAME").get();
        assertFalse(accountInfo.isEmpty());
    }

    /**
     * Walks the tree depth first and skips any view that is not VISIBLE, together with its whole
     * subtree. Each TextView adds an indented line with its text, or its hint in brackets such as
     * "[hint]" when the text is empty.
     */
    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            out.append("\n  ").append(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
