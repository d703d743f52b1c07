/*
 * Checks how the app starts: the launcher named in the manifest must finish at once and hand over
 * to the CaptureActivity hub. With the shot system property set, it also renders the hub's window
 * to a PNG file. A second test builds HomeActivity and checks its tab bar.
 */
package com.solrinor.qrcodem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.solrinor.qrcodem.ui.HomeActivity;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Starts the manifest's launcher and follows it to the screen it hands on to. With
     * -Dshot=FILE the landing screen is also written as a PNG.
     */
    @Test
    public void launcherLandsOnScanner() throws Exception {
        // The launch intent comes from the package manager's launcher entry, and the class is
        // loaded by name, so the test follows whatever activity the manifest declares.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<?> launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(android.app.Activity.class), launch).setup();
        // The launcher finishes right away and starts the scanner as its next activity.
        assertTrue(launcher.get().isFinishing());
        Intent next = shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), next.getComponent().getClassName());

        // visible() attaches and lays out the window, so the decor view has a width and height to
        // draw from.
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, next).setup().visible().get();
        // Only runs when the JVM was started with -Dshot=FILE; otherwise the test ends after the
        // hand-over checks.
        String shot = System.getProperty("shot");
        if (shot != null) {
            View root = scanner.getWindow().getDecorView();
            // createBitmap throws IllegalArgumentException on a zero width or height, which is why
            // the screen is made visible first.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(bitmap));
            // getAbsoluteFile resolves a relative shot path against the JVM's working directory.
            try (FileOutputStream out = new FileOutputStream(new File(shot).getAbsoluteFile())) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    @Test
    public void homeShowsFourTabs() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.tabs);
        // The home screen has four tabs, the third labelled tab_text_3, and opens on the first.
        assertEquals(4, tabs.getTabCount());
        assertEquals(home.getString(R.string.tab_text_3), tabs.getTabAt(2).getText());
        assertEquals(0, tabs.getSelectedTabPosition());
    }
}
