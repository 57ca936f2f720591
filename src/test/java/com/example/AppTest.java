package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.Tools.HttpsNetWork;
import com.example.Tools.Tools;
import com.example.activity.LoginActivity;
import com.example.piccclub.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import gateway.Gateway;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the screen tests: the replacement back end runs once per JVM on a free loopback port
 * (the `gateway` setting points the app at it) and goes back to its seeded data before each test;
 * the app's user singleton starts afresh with each test's application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static Gateway gateway;

    @Before
    public void freshState() throws Exception {
        if (gateway == null)
            gateway = Gateway.start();
        System.setProperty("gateway", gateway.url());
        gateway.reset();
        Field tools = Tools.class.getDeclaredField("gTools");
        tools.setAccessible(true);
        tools.set(null, null);
        Tools.getInstance(RuntimeEnvironment.getApplication());
    }

    /** No test leaves a request in flight for the next test's reset to meet. */
    @After
    public void noRequestLeft() {
        answered();
    }

    /**
     * Runs the main looper until the condition holds (replies arrive on HttpsNetWork's threads). The
     * deadline is well above HttpsNetWork's 15 s timeouts, so a slow reply or failure still arrives.
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 40000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until no request is on HttpsNetWork's threads and their replies have been handled. */
    protected static void answered() {
        Looper main = Looper.getMainLooper();
        waitFor("the replies in flight", () -> !inFlight() && shadowOf(main).isIdle());
    }

    /** A thread of HttpsNetWork's own (also one not yet running) or one inside its code. */
    private static boolean inFlight() {
        String network = HttpsNetWork.class.getName();
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            boolean sending = t.getKey().getClass().getName().startsWith(network);
            for (StackTraceElement e : t.getValue())
                sending |= e.getClassName().startsWith(network);
            if (sending && t.getKey() != Thread.currentThread())
                return true;
        }
        return false;
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** The next activity the screen started, once one is started. */
    protected static Intent started(Activity from) {
        Intent[] next = new Intent[1];
        waitFor("an activity started from " + from.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Logs in through LoginActivity, as a member would; the screen closes once the login is stored. */
    protected static void login(String user, String password) {
        LoginActivity screen = open(LoginActivity.class);
        ((TextView) screen.findViewById(R.id.in_username).findViewById(R.id.et_username)).setText(user);
        ((TextView) screen.findViewById(R.id.in_userpwd).findViewById(R.id.et_pwd)).setText(password);
        click(screen, R.id.bt_Login);
        waitFor("the login", screen::isFinishing);
    }

    /** Clicks the button and checks that it started the target screen. */
    protected static Intent opens(Activity screen, int button, Class<?> target) {
        click(screen, button);
        Intent next = started(screen);
        assertEquals(target.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Fresh row views of the list's data, without its header and footer. */
    protected static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
            rows.add(list.getAdapter().getView(i, null, list));
        return rows;
    }

    /** A finger pulling the top of the list down and letting go. */
    protected static void pull(ListView list) {
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 150 }, { MotionEvent.ACTION_MOVE, 350 },
                { MotionEvent.ACTION_MOVE, 550 }, { MotionEvent.ACTION_UP, 550 } })
            list.onTouchEvent(MotionEvent.obtain(t, t, e[0], 20, e[1], 0));
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static void click(Activity screen, int id) {
        assertTrue(screen.findViewById(id).performClick());
    }
}
