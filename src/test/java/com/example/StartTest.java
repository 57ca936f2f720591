/*
 * Boots the app from the manifest's launcher activity and follows the intent it starts into
 * MainActivity. It then checks that the Home tab holds a loaded HomeActivity, prints the screen's
 * shown text and draws the screen to a PNG. The four nested shadows named in @Config take over
 * TabActivity, TabHost, TabSpec and LocalActivityManager. TabContentStarter builds each tab's
 * activity once and records it as current; getCurrentActivity hands that activity back to the
 * test, and TabHost shows its window. The screen is measured and laid out by hand before its text
 * and pixels are read.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.Tools.SQLTools;
import com.example.activity.HomeActivity;
import com.example.application.FreeApplication;
import com.example.model.AreaInfo;
import com.example.model.ClassType;
import com.example.piccclub.MainActivity;
import com.example.piccclub.R;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The start: the launcher activity of the manifest, against the replacement back end, into
 * MainActivity's Home tab; prints the screen's visible text and writes target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h533dp-hdpi", shadows = { StartTest.RealTabActivity.class, StartTest.RealTabHost.class,
        StartTest.RealTabSpec.class, StartTest.TabContentStarter.class })
public class StartTest extends AppTest {

    @Test
    public void startsIntoTheHomeTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof FreeApplication);
        // The launch intent is resolved from the manifest's MAIN/LAUNCHER entry, so the test
        // follows whichever activity is declared there; a manifest without one gives null, and the
        // next line then fails.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start, postCreate, resume and visible, so the splash's startup
        // requests begin here.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        // 109011 (version), 108014 (categories), 109014 (regions), then MainActivity.
        Intent next = started(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash has to finish itself once it has started MainActivity.
        assertTrue(splash.isFinishing());
        SQLTools sql = SQLTools.getInstance();
        // Both tables must already hold rows after the splash, because the startup replies are
        // kept in SQLite.
        assertFalse(sql.select(ClassType.class, "", sql.getDB()).isEmpty());
        assertFalse(sql.select(AreaInfo.class, "", sql.getDB()).isEmpty());

        MainActivity main = open(MainActivity.class, next);
        assertEquals("homepage", main.getTabHost().getCurrentTabTag());
        // This goes through TabContentStarter.getCurrentActivity, so it is the activity built for
        // the selected tab.
        Activity home = main.getLocalActivityManager().getCurrentActivity();
        assertTrue(home instanceof HomeActivity);
        // TabHost shows the decor view of the window that startActivity returns, so the current
        // tab view and HomeActivity's decor view must be one and the same object.
        assertSame(home.getWindow().getDecorView(), main.getTabHost().getCurrentView());
        // The progress bar is hidden once the offers are in; only then does the first offer row
        // carry a name.
        waitFor("the home offers", () -> home.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        assertFalse(text(home.findViewById(R.id.in_act_one), R.id.tv_name).isEmpty());

        View screen = main.getWindow().getDecorView();
        // The hdpi qualifier gives 1.5 pixels per dp, so 320 by 533 dp becomes the 480 by 800
        // pixels measured and laid out here with EXACTLY specs.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        List<String> shown = new ArrayList<>();
        visibleText(screen, shown);
        System.out.println("Visible text of " + home.getClass().getSimpleName() + " in MainActivity:\n  "
                + String.join("\n  ", shown));
        Bitmap png = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // Draws the laid-out tree onto a bitmap of the same 480 by 800 size.
        screen.draw(new Canvas(png));
        // The path is relative to the working directory; if target does not exist,
        // FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality of 100 is ignored; compress returns false if writing
            // fails.
            assertTrue(png.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("Wrote target/start.png");
    }

    /**
     * Robolectric's own TabActivity/TabHost shadows keep tabs as data and start no tab content, and
     * ActivityThread cannot start an embedded activity there: these let the real TabHost run and
     * start each tab's activity with Robolectric, as LocalActivityManager would (window not attached).
     */
    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivityGroup {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(LocalActivityManager.class)
    public static class TabContentStarter {
        /**
         * Activities by tab id, so switching back to a tab reuses its activity instead of building
         * a second one.
         */
        private final Map<String, Activity> started = new HashMap<>();
        /**
         * Null until the first startActivity call; getCurrentActivity returns it as it is.
         */
        private Activity current;

        @Implementation
        protected Window startActivity(String id, Intent intent) throws Exception {
            // A known id only becomes current again; its lifecycle is not run a second time.
            current = started.get(id);
            // A new tab's activity goes through create, start, postCreate and resume but not
            // visible, so its window is never attached.
            if (current == null)
                started.put(id, current = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).create().start().postCreate(null).resume().get());
            // TabHost takes this window's decor view as the tab's content.
            return current.getWindow();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return current;
        }
    }

    // Walks the tree depth first, parents before children. It adds each TextView that is shown
    // (the view and all its ancestors visible) and has non-empty text.
    private static void visibleText(View view, List<String> out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                visibleText(((ViewGroup) view).getChildAt(i), out);
    }
}
