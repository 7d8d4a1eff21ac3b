/*
 * Launches the app with AppHost on a real music folder and reports the main screen: for each tab
 * of MainFragment's TabLayout it prints the tab's text and each row's visible texts joined by " |
 * ", then returns the pager to the first tab and renders the whole window into a PNG.
 */
package com.talnorix.kostas.yetimusicplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start: runs the app under Robolectric on the music in the folder given as -Dmusic.dir, prints
 * what the main screen shows (the tab titles and each tab's rows) and writes a picture of the screen
 * to target/main-screen.png. Run by `mvn -q test -Dtest=AppStart -Dmusic.dir=...`; the ordinary
 * test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Without -Dmusic.dir the folder is "music" under the working directory; it is made
        // absolute so the messages show the full path.
        File music = new File(System.getProperty("music.dir", "music")).getAbsoluteFile();
        if (!music.isDirectory()) {
            throw new IllegalArgumentException("No music folder at " + music + " (give -Dmusic.dir=...)");
        }
        AppHost host = AppHost.launch(music);
        MainActivity main = host.main();
        MainFragment mf = (MainFragment) main.getSupportFragmentManager().findFragmentByTag("mainfragmentTag");
        TabLayout tabs = mf.getTabLayout();
        MyViewPager pager = mf.getmPager();

        System.out.println("Yeti Music Player: main screen, music from " + music);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println();
            System.out.println("[" + tabs.getTabAt(i).getText() + "]");
            List<List<String>> rows = host.tabRows(i);
            // tabRows gives an empty list when the page has no list view or adapter, as well as
            // when there are no rows.
            if (rows.isEmpty()) {
                System.out.println("  (empty)");
            }
            for (List<String> row : rows) {
                System.out.println("  " + String.join(" | ", row));
            }
        }
        // Back to the first tab so the picture shows it; false switches without the paging
        // animation.
        pager.setCurrentItem(0, false);
        AppHost.idle();

        View root = main.getWindow().getDecorView();
        int width = main.getResources().getDisplayMetrics().widthPixels;
        int height = main.getResources().getDisplayMetrics().heightPixels;
        // The decor view is measured and laid out exactly to the display, 720 by 1280 px for
        // w360dp-h640dp at xhdpi's density of 2, so the picture covers the full screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        // Real pixels reach this bitmap because the class runs in Robolectric's NATIVE graphics
        // mode.
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File png = new File("target/main-screen.png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality of 100 has no effect.
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println();
        System.out.println("Picture of the screen: " + png);
    }
}
