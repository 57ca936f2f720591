/*
 * Sends push SDK broadcasts into the app and checks the results: the message stored in SQLTools
 * under the logged-in user, the app's own rebroadcast, the unread icons and the message box list.
 * The splash tests set the server's version and must-update flag on gateway before opening the
 * splash, then check for an UpdataDialog and what the splash starts. Tests that push log in first,
 * because the stored messages are selected under user id "10000001".
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.example.Tools.SQLTools;
import com.example.Tools.UpdataDialog;
import com.example.activity.HomeActivity;
import com.example.activity.MyCardActivity;
import com.example.activity.MyMessageActivity;
import com.example.model.OfflineMessage;
import com.example.piccclub.MainActivity;
import com.example.piccclub.R;
import com.example.piccclub.SplashActivity;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Push messages (as the push SDK broadcasts them), the unread mark, the message box and the
 * update check of the splash screen.
 */
public class MessagesTest extends AppTest {
    /**
     * Two well-formed JSON messages with different type_id values; COUPON also carries an image
     * path.
     */
    private static final String NOTICE = "{\"title\":\"系统通知\",\"content\":\"服务升级\",\"type_id\":\"1001\"}";
    private static final String COUPON = "{\"title\":\"新券到账\",\"content\":\"洗车券一张\",\"img\":\"/images/m.png\",\"type_id\":\"1004\"}";

    /** The broadcast the push SDK sends for a custom message. */
    private static void push(String message) {
        Application app = RuntimeEnvironment.getApplication();
        // Carries the app's package as its category, in the same form as the SDK's own broadcast.
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
        // Fixed extras, so the rebroadcast's "extras" value can be checked verbatim.
        intent.putExtra(JPushInterface.EXTRA_EXTRA, "{\"k\":\"v\"}");
        app.sendBroadcast(intent);
        // Runs the main looper so the receiver has handled the broadcast before the test reads
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<OfflineMessage> stored(String userId) throws Exception {
        // Reads the stored messages for one user id from the shared database instance.
        return SQLTools.getInstance().select(OfflineMessage.class, userId, SQLTools.getInstance().getDB());
    }

    private static int icon(Activity screen, int id) {
        // Robolectric records which resource a drawable was created from, so icons are compared as
        // drawable ids.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * A push is stored and rebroadcast. Then, with the app not running, tapping its notification
     * opens the message box, and back from there goes to MainActivity.
     */
    @Test
    public void pushIsStoredPassedOnAndItsNotificationOpensTheBox() throws Exception {
        login("13800000000", "123456");
        Application app = RuntimeEnvironment.getApplication();
        push(COUPON);
        // The stored value is the raw message string, unchanged.
        assertEquals(COUPON, stored("10000001").get(0).getValue());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The app's rebroadcast is the last broadcast sent after the push.
        Intent passed = sent.get(sent.size() - 1);
        assertEquals(MainActivity.MESSAGE_RECEIVED_ACTION, passed.getAction());
        assertEquals(COUPON, passed.getStringExtra("message"));
        assertEquals("{\"k\":\"v\"}", passed.getStringExtra("extras"));

        // Tapping the notification while the app is not running; back then lands on MainActivity.
        MainActivity.isFirst = false;
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MyMessageActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("isMessgae", false));
        // The open is started from a receiver rather than an activity, so Android needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        MyMessageActivity box = open(MyMessageActivity.class, opened);
        click(box, R.id.tv_back);
        assertEquals(MainActivity.class.getName(), started(box).getComponent().getClassName());
        assertTrue(box.isFinishing());
    }

    /**
     * A push lights both envelope icons, and opening the box from either screen clears that
     * screen's icon.
     */
    @Test
    public void envelopesLightUpOnAPushAndClearWhenTheBoxIsOpened() {
        login("13800000000", "123456");
        MainActivity main = open(MainActivity.class);
        HomeActivity home = open(HomeActivity.class);
        answered(); // the offers and the member header
        assertEquals(R.drawable.ico_message_no, icon(main, R.id.image_message));
        assertEquals(R.drawable.ico_envelope, icon(home, R.id.image_envelope));
        push(NOTICE);
        assertEquals(R.drawable.ico_message_y, icon(main, R.id.image_message));
        assertEquals(R.drawable.ico_envelope_ms, icon(home, R.id.image_envelope));

        // The click opens the box and resets the icon at once, without waiting for the box to
        // load.
        click(home, R.id.image_envelope);
        assertEquals(MyMessageActivity.class.getName(), started(home).getComponent().getClassName());
        assertEquals(R.drawable.ico_envelope, icon(home, R.id.image_envelope));
        click(main, R.id.image_message);
        assertEquals(MyMessageActivity.class.getName(), started(main).getComponent().getClassName());
        assertEquals(R.drawable.ico_message_no, icon(main, R.id.image_message));
    }

    /**
     * The box lists valid messages newest first, adds a push that arrives while it is open, opens
     * the coupon screen for a coupon message and deletes everything once the clear is confirmed.
     */
    @Test
    public void boxListsNewestFirstOpensCouponsAndClearsAfterConfirming() throws Exception {
        login("13800000000", "123456");
        push("今晚系统维护"); // plain text, not a JSON object: the box skips it
        push(COUPON);
        push(NOTICE);
        MyMessageActivity box = open(MyMessageActivity.class);
        ListView list = box.findViewById(R.id.xListView1);
        // Position 0 is the header, so the newest message, NOTICE, is at 1 and COUPON at 2. The
        // plain-text push never appears.
        assertEquals("系统通知", text(list.getAdapter().getView(1, null, list), R.id.tv_title));
        assertEquals("洗车券一张", text(list.getAdapter().getView(2, null, list), R.id.tv_content));
        push(NOTICE.replace("系统通知", "最新通知")); // arrives while the box is open
        // The new push goes to the top and shifts the others down by one.
        assertEquals("最新通知", text(list.getAdapter().getView(1, null, list), R.id.tv_title));

        // After the push above, position 3 holds COUPON. A null view is enough for the item click
        // listener.
        list.performItemClick(null, 3, 0); // the coupon message
        Intent coupons = started(box);
        assertEquals(MyCardActivity.class.getName(), coupons.getComponent().getClassName());
        assertEquals("优惠券", coupons.getStringExtra("title_name"));

        click(box, R.id.tv_login);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertTrue(confirm.findViewById(R.id.dialog_button_ok).performClick());
        // Confirming deletes the stored messages at once.
        assertTrue(stored("10000001").isEmpty());
        // The list empties only after two seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
    }

    /** Opens the splash against the given server version and returns its update question, if any. */
    private static SplashActivity splash(String softVer, int isMust) {
        // The server version and must flag have to be set before the splash opens, because its
        // update check runs on start.
        gateway.setVersion(softVer, isMust);
        return open(SplashActivity.class);
    }

    private static Dialog question() {
        // Waits until the latest dialog is an UpdataDialog and is showing, not just any dialog.
        waitFor("the update question",
                () -> ShadowDialog.getLatestDialog() instanceof UpdataDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void sameVersionGoesStraightOn() {
        // The server version "1.0" matches the installed one, so no question is asked and
        // MainActivity starts.
        SplashActivity splash = splash("1.0", 0);
        assertEquals(MainActivity.class.getName(), started(splash).getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdataDialog);
    }

    @Test
    public void versionsCompareNumberByNumber() {
        // Changes the installed versionName through the package manager shadow, so the splash
        // compares against it.
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.versionName = "1.10";
        SplashActivity newer = splash("1.9", 0);
        answered();
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdataDialog); // was offered: "1.10" < "1.9" as text
        assertEquals(MainActivity.class.getName(), started(newer).getComponent().getClassName());

        installed.versionName = "1.9";
        SplashActivity older = splash("1.10", 0);
        answered();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdataDialog); // was skipped
        // With the question waiting, the splash has not started anything yet.
        assertNull(shadowOf(older).getNextStartedActivity());
    }

    @Test
    public void newerVersionDeclinedGoesOnUnlessItIsAMust() {
        SplashActivity splash = splash("2.0", 0);
        assertTrue(question().findViewById(R.id.dialog_button_cancel).performClick());
        assertEquals(MainActivity.class.getName(), started(splash).getComponent().getClassName());
        answered(); // the categories and regions the splash goes on to cache

        // With the must flag set to 1, declining finishes the splash and shows a toast with a
        // custom view instead of going on.
        SplashActivity must = splash("2.0", 1);
        assertTrue(question().findViewById(R.id.dialog_button_cancel).performClick());
        assertTrue(must.isFinishing());
        assertEquals("版本为必要更新，无法进入应用！请下载并更新应用！",
                text(ShadowToast.getLatestToast().getView(), R.id.textView1));
        assertNull(shadowOf(must).getNextStartedActivity());
    }

    @Test
    public void newerVersionAcceptedDownloadsAndInstalls() throws Exception {
        // Accepting shows a progress dialog, downloads the package and starts an installer intent
        // for the package-archive type.
        SplashActivity splash = splash("2.0", 0);
        assertTrue(question().findViewById(R.id.dialog_button_ok).performClick());
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Intent install = started(splash);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // When the install intent starts, the progress is at 100 and the dialog is dismissed.
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        // The intent's file path must point to a non-empty downloaded file, and the splash itself
        // stays open.
        assertTrue(new File(install.getData().getPath()).length() > 0);
        assertFalse(splash.isFinishing());
    }
}
