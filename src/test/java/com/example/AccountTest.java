/*
 * Drives the account screens through Robolectric against the gateway that AppTest starts: each
 * test types into fields by id, clicks, then waits on the main looper until a Toast, a finished
 * screen or the user data in Tools reflects the server's reply. A login's outcome is read from
 * whether LoginActivity finishes, registration and reset use the SMS code the gateway recorded for
 * the phone, and password changes are proved by logging in again with the old and the new
 * password. The tests rely on AppTest returning the gateway to its seeded accounts before each
 * test, so a changed password does not carry over.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.Tools.Tools;
import com.example.activity.ChangePwdActivity;
import com.example.activity.ForGetActivity;
import com.example.activity.HomeActivity;
import com.example.activity.LoginActivity;
import com.example.activity.LogingActivity;
import com.example.activity.MyActivity;
import com.example.activity.PersonalActivity;
import com.example.piccclub.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account jobs against the replacement back end: log in, register, reset and change password, personal centre. */
public class AccountTest extends AppTest {

    /**
     * Finds the included layout first and then the field inside it, because several includes on
     * one screen reuse the same inner id; on the registration screen, for example, both in_user
     * and in_phone hold an et_username.
     */
    private static void type(View root, int include, int field, String s) {
        ((TextView) root.findViewById(include).findViewById(field)).setText(s);
    }

    /**
     * For screens whose field ids are unique, so the activity can find the field directly.
     */
    private static void type(Activity screen, int field, String s) {
        ((TextView) screen.findViewById(field)).setText(s);
    }

    /**
     * Used where the Toast follows a server reply; Toasts from local checks are asserted at once
     * after the click instead.
     */
    private static void toast(String expected) {
        waitFor("toast " + expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs in through LoginActivity and tells whether the screen closed (false: it showed a Toast). */
    private static boolean tryLogin(String user, String pwd) {
        // Without this reset a Toast from an earlier step could satisfy the wait below and be
        // taken as this login's refusal.
        ShadowToast.reset();
        LoginActivity screen = open(LoginActivity.class);
        type(screen, R.id.et_username, user);
        type(screen, R.id.et_pwd, pwd);
        click(screen, R.id.bt_Login);
        // Success finishes the screen and refusal shows a Toast, so waiting for either keeps a
        // refused login from running into the timeout.
        waitFor("the login reply", () -> screen.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return screen.isFinishing();
    }

    @Test
    public void logsInAndHomeAndMyShowTheMember() {
        // Expects the gateway's seeded data to hold this phone number with this password.
        assertTrue(tryLogin("13800000000", "123456"));

        // The home screen fills itself from the network, so its layouts are checked only after
        // answered() has let every reply arrive.
        HomeActivity home = open(HomeActivity.class);
        answered(); // the offers and the member header
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_userinfo).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.layout_button).getVisibility());
        assertEquals("4", text(home, R.id.tv_coupon)); // the member's coupons
        MyActivity my = open(MyActivity.class);
        // The member's title on MyActivity is the phone number used to log in.
        assertEquals("13800000000", text(my.findViewById(R.id.in_myinfo), R.id.title));
    }

    @Test
    public void loginRefusesWrongPasswordAndEmptyField() {
        assertFalse(tryLogin("13800000000", "654321"));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // The stored user id stays empty, so a refused login stores nothing.
        assertEquals("", Tools.getInstance().getUserId());

        // Both shadows are reset so a dialog or Toast from the first login cannot be mistaken for
        // one from this attempt.
        ShadowDialog.reset();
        ShadowToast.reset();
        LoginActivity screen = open(LoginActivity.class);
        type(screen, R.id.et_username, "13800000000");
        click(screen, R.id.bt_Login);
        // Asserted without waiting, because the empty password is caught inside the click before
        // any request is sent; the next line checks that no progress dialog stayed up.
        assertEquals("用户名或密码不为空！", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void registersWithSmsCodeThenLogsIn() {
        LogingActivity screen = open(LogingActivity.class);
        // The decor view is the root for the include-aware type(), since the registration fields
        // share inner ids.
        View root = screen.getWindow().getDecorView();
        TextView code = screen.findViewById(R.id.bt_getphocode);
        // Kept so that the end of the countdown can be checked by the label coming back.
        String label = code.getText().toString();
        type(root, R.id.in_user, R.id.et_username, "zhang"); // the server knows the user by the phone
        // Ten digits: the phone check refuses it locally, so the Toast is there right after the
        // click.
        type(root, R.id.in_phone, R.id.et_username, "1370000000");
        click(screen, R.id.bt_getphocode);
        assertEquals("手机号码不合法！", ShadowToast.getTextOfLatestToast());

        type(root, R.id.in_phone, R.id.et_username, "13700000001");
        click(screen, R.id.bt_getphocode);
        // The button disables itself while its countdown runs, which also shows that the code
        // request was accepted.
        waitFor("the code countdown", () -> !code.isEnabled());
        assertTrue(code.getText().toString().endsWith("秒"));
        // The gateway recorded a code for this number, so the request reached it.
        assertNotNull(gateway.lastSmsCode("13700000001"));
        // Advances the paused main looper's clock by 61 s so the countdown runs out without the
        // test sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(label, code.getText().toString());
        assertTrue(code.isEnabled());

        // Picks a code sure to differ from the real one: 111111 if the gateway sent 000000, else
        // 000000.
        type(root, R.id.in_phone_code, R.id.edphocode, "000000".equals(gateway.lastSmsCode("13700000001")) ? "111111" : "000000");
        type(root, R.id.in_pwd, R.id.et_pwd, "pass1234");
        type(root, R.id.in_pwd2, R.id.et_pwd, "pass1234");
        click(screen, R.id.bt_loging);
        toast("验证码错误或已过期");
        assertFalse(screen.isFinishing());

        // Now the real code; the other fields keep what was typed above.
        type(root, R.id.in_phone_code, R.id.edphocode, gateway.lastSmsCode("13700000001"));
        click(screen, R.id.bt_loging);
        waitFor("the registration", screen::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13700000001", Tools.getInstance().getUserName());
        String id = Tools.getInstance().getUserId();
        assertFalse(id.isEmpty());

        // Clears the stored user id so the next login starts logged out and its id can be compared
        // with the one registration stored.
        Tools.getInstance().setUserInfo("", "未登录");
        assertTrue(tryLogin("13700000001", "pass1234"));
        assertEquals(id, Tools.getInstance().getUserId());
    }

    @Test
    public void resetsForgottenPassword() {
        ForGetActivity screen = open(ForGetActivity.class);
        type(screen, R.id.resetpwd_form_regphone, "13800000000");
        click(screen, R.id.resetpwd_form_getverifycode);
        // The code button turning disabled shows the request went out before the code is read from
        // the gateway.
        waitFor("the code", () -> !screen.findViewById(R.id.resetpwd_form_getverifycode).isEnabled());
        type(screen, R.id.resetpwd_form_validcode, gateway.lastSmsCode("13800000000"));
        // Three characters fail the local password format check, so the Toast is asserted at once.
        type(screen, R.id.resetpwd_form_pwd, "abc");
        type(screen, R.id.resetpwd_form_commitpwd, "abc");
        click(screen, R.id.resetpwd_form_commit);
        assertEquals("密码格式不正确(6-16位字母或数字)", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.resetpwd_form_pwd, "abc12345");
        type(screen, R.id.resetpwd_form_commitpwd, "abc12345");
        click(screen, R.id.resetpwd_form_commit);
        waitFor("the reset", screen::isFinishing);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

        // The old password now fails and the new one works, so the reset reached the server's
        // account.
        assertFalse(tryLogin("13800000000", "123456"));
        assertTrue(tryLogin("13800000000", "abc12345"));
    }

    @Test
    public void changesPasswordOnlyWithTheRightOldOne() {
        login("13800000000", "123456");
        ChangePwdActivity screen = open(ChangePwdActivity.class);
        // A wrong old password; the refusal comes back from the server, hence toast() rather than
        // a direct assertion.
        type(screen, R.id.et_oldpwd, "111111");
        type(screen, R.id.et_newpwd, "newpass1");
        type(screen, R.id.et_newpwd2, "newpass1");
        click(screen, R.id.bt_change);
        toast("原密码错误");

        // Only the old password is retyped; both new-password fields still hold newpass1.
        type(screen, R.id.et_oldpwd, "123456");
        click(screen, R.id.bt_change);
        toast("密码修改成功！");

        assertFalse(tryLogin("13800000000", "123456"));
        assertTrue(tryLogin("13800000000", "newpass1"));
    }

    @Test
    public void personalCentreShowsProfileAndLogsOut() {
        login("13800000000", "123456");
        // Kept as a controller so the screen can be paused and resumed after the logout.
        ActivityController<HomeActivity> homeScreen = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeScreen.get();
        // The coupon count leaves "0" once the member header's reply arrives.
        waitFor("the member header", () -> !"0".equals(text(home, R.id.tv_coupon)));
        waitFor("the home offers", () -> home.findViewById(R.id.progressbar).getVisibility() == View.GONE);

        PersonalActivity screen = open(PersonalActivity.class);
        waitFor("the profile", () -> screen.findViewById(R.id.personlayout).getVisibility() == View.VISIBLE);
        assertEquals("13800000000", text(screen.findViewById(R.id.in_person1), R.id.itemCount));
        // The masked phone keeps the first three and last three digits: 13800000000 shows as
        // 138*****000.
        assertEquals("138*****000", text(screen.findViewById(R.id.in_person3), R.id.itemCount));
        assertEquals("test@example.com", text(screen.findViewById(R.id.in_person4), R.id.itemCount));
        click(screen, R.id.in_person5);
        assertEquals(ChangePwdActivity.class.getName(), started(screen).getComponent().getClassName());

        // Logging out finishes the personal screen and sends a MESSAGE_OUT broadcast.
        click(screen, R.id.bt_exit);
        waitFor("the logout", screen::isFinishing);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> HomeActivity.MESSAGE_OUT.equals(i.getAction())));
        // The home screen's coupon count is back to "0" before any lifecycle call.
        assertEquals("0", text(home, R.id.tv_coupon));
        // The login buttons and user-info layouts are checked only after a pause and resume, as
        // when the member returns to the screen.
        homeScreen.pause().resume();
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_button).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.layout_userinfo).getVisibility());
    }
}
