/*
 * Robolectric tests drive the member profile, my car and Home screens, logging in as one of two
 * members and checking what each screen shows, edits and saves. The private helpers read and type
 * into item rows, tap a picker row by its label, hand a result back up the car-model chain and set
 * a date in the date dialog. Each edit test keeps one order: open the screen, wait for its data,
 * tap tv_login to edit, change fields, tap tv_finish, wait until tv_login is visible again, then
 * open a fresh screen to check the stored values come back.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.example.activity.CarBrandActivity;
import com.example.activity.CarSpecSelectActivity;
import com.example.activity.CarTypeActivity;
import com.example.activity.CarYearActivity;
import com.example.activity.HomeActivity;
import com.example.activity.MemberInfoActivity;
import com.example.activity.MyAutoCarActivity;
import com.example.piccclub.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Member profile, my car with the model picker chain, and the Home header of a member. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTest {

    /**
     * Reads the itemText view nested inside an item row, so callers pass the row's id, not the
     * text view's.
     */
    private static String field(Activity screen, int row) {
        return text(screen.findViewById(row), R.id.itemText);
    }

    /**
     * Writes straight into the row's itemText with setText, with no key events or typing involved.
     */
    private static void type(Activity screen, int row, String s) {
        ((TextView) screen.findViewById(row).findViewById(R.id.itemText)).setText(s);
    }

    /** Waits for a picker list, taps the row with that text and returns the screen the row started. */
    private static Intent pick(Activity screen, String row) {
        // Looks up the list every picker screen in the chain shares by the same id, listView.
        ListView list = screen.findViewById(R.id.listView);
        // The adapter can be absent until the screen's data has arrived, so counting rows before
        // this wait could see nothing.
        waitFor("the list of " + screen.getClass().getSimpleName(), () -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds each row's view from the adapter instead of the list's children, so rows that
            // are off screen or not yet laid out are still found.
            View v = list.getAdapter().getView(i, null, list);
            TextView tv = v.findViewById(R.id.itemTv);
            // Rows without an itemTv are skipped; the first exact match wins, so a duplicated
            // label always picks the earlier row.
            if (tv != null && row.equals(tv.getText().toString())) {
                // Passing i as both position and id runs the list's item-click listener just as a
                // tap on that row would.
                list.performItemClick(v, i, i);
                // Robolectric's record of the next started screen, or null when the click started
                // nothing, as with the last link of the chain.
                return shadowOf(screen).getNextStartedActivity();
            }
        }
        // A missing label fails the test here instead of leaving a null intent for the next open.
        throw new AssertionError(row + " not listed in " + screen.getClass().getSimpleName());
    }

    /** Hands a result from the screen started with that intent back to its caller; the caller's result. */
    private static int passBack(Activity caller, Intent request, int code, Intent data) {
        // Delivers the request, code and data to the caller's onActivityResult as if the screen it
        // started had returned them.
        shadowOf(caller).receiveResult(request, code, data);
        // Every picker link must finish itself once it has its result; MyAutoCarActivity, the root
        // of the chain, stays open.
        assertTrue(caller.isFinishing() || caller instanceof MyAutoCarActivity);
        // The code the caller set for its own caller; along the chain each is one less than the
        // code received, so 23 becomes 22, 21 and finally 20.
        return shadowOf(caller).getResultCode();
    }

    private static void pickDate(Activity screen, int row, int y, int m, int d) {
        click(screen, row);
        // Waits until the newest dialog is a DatePickerDialog and is actually showing, not merely
        // created.
        waitFor("the date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog
                && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero based, so 1990, 1, 3 is the date the row later shows as
        // 1990-02-03.
        picker.updateDate(y, m, d);
        // The positive button runs the dialog's date-set listener, which writes the chosen date
        // into the row.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work still posted on the main looper so the row holds the new date before the
        // caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void memberProfileLoadsEditsAndSaves() {
        login("13800000000", "123456");
        MemberInfoActivity screen = open(MemberInfoActivity.class);
        // The profile counts as loaded once the name row holds the stored name.
        waitFor("the profile", () -> "张三".equals(field(screen, R.id.in_member2)));
        ToggleButton sex = screen.findViewById(R.id.in_member7).findViewById(R.id.togglebutton);
        assertEquals("男", sex.getText().toString());
        // The sex toggle stays disabled until edit mode is entered.
        assertFalse(sex.isEnabled());

        click(screen, R.id.tv_login);
        assertTrue(sex.isEnabled());
        sex.performClick(); // one tap changes 男 to 女
        assertEquals("女", sex.getText().toString());
        pickDate(screen, R.id.in_member4, 1990, 1, 3);
        assertEquals("1990-02-03", text(screen.findViewById(R.id.in_member4), R.id.itemCont));
        type(screen, R.id.in_member5, "泉州");
        click(screen, R.id.tv_finish);
        // The save counts as done once the edit button is visible again.
        waitFor("the save", () -> screen.findViewById(R.id.tv_login).getVisibility() == View.VISIBLE);

        // A second instance shows what was stored, not what the first screen's views still hold.
        MemberInfoActivity again = open(MemberInfoActivity.class);
        waitFor("the saved profile", () -> "泉州".equals(field(again, R.id.in_member5)));
        assertEquals("1990-02-03", text(again.findViewById(R.id.in_member4), R.id.itemCont));
        assertEquals("女", ((ToggleButton) again.findViewById(R.id.in_member7).findViewById(R.id.togglebutton)).getText().toString());
        assertEquals("张三", field(again, R.id.in_member2));
    }

    @Test
    public void newMemberProfileIsCreated() {
        login("13900000000", "123456");
        MemberInfoActivity screen = open(MemberInfoActivity.class);
        // This member has no profile yet; loading is over when the edit button shows and no dialog
        // is still up.
        waitFor("the empty profile", () -> screen.findViewById(R.id.tv_login).getVisibility() == View.VISIBLE
                && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", field(screen, R.id.in_member2));
        click(screen, R.id.tv_login);
        type(screen, R.id.in_member2, "李四");
        click(screen, R.id.tv_finish);
        waitFor("the save", () -> screen.findViewById(R.id.tv_login).getVisibility() == View.VISIBLE);

        MemberInfoActivity again = open(MemberInfoActivity.class);
        waitFor("the new profile", () -> "李四".equals(field(again, R.id.in_member2)));
    }

    @Test
    public void myCarPicksAModelThroughTheChainAndSaves() {
        login("13900000000", "123456");
        MyAutoCarActivity car = open(MyAutoCarActivity.class);
        // This member has no car, so only the loading dialog closing signals that the screen is
        // ready.
        waitFor("the empty car", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", field(car, R.id.in_car1));
        click(car, R.id.in_car1);
        assertEquals(null, shadowOf(car).getNextStartedActivity()); // not in edit mode

        click(car, R.id.tv_login);
        click(car, R.id.in_car1);
        // Tapping the model row in edit mode starts the brand picker; that intent is kept so the
        // result can be passed back later.
        Intent toBrand = started(car);
        CarBrandActivity brand = open(CarBrandActivity.class, toBrand);
        // Each pick returns the intent for the next picker, and each screen is opened with that
        // intent so extras such as brandName travel along.
        Intent toType = pick(brand, "宝马");
        assertEquals("宝马", toType.getStringExtra("brandName"));
        CarTypeActivity type = open(CarTypeActivity.class, toType);
        Intent toYear = pick(type, "5系");
        CarYearActivity year = open(CarYearActivity.class, toYear);
        Intent toSpec = pick(year, "2014款");
        CarSpecSelectActivity spec = open(CarSpecSelectActivity.class, toSpec);
        // The last pick starts no screen; the spec screen sets result 23 with the chosen spec id
        // and finishes.
        pick(spec, "525Li 豪华设计套装");
        assertTrue(spec.isFinishing());
        assertEquals(23, shadowOf(spec).getResultCode());
        Intent choice = shadowOf(spec).getResultIntent();
        assertEquals("SP2002", choice.getStringExtra("carSpecId"));

        // Results go back innermost first, each screen's result intent forwarded as data to the
        // screen that started it.
        assertEquals(22, passBack(year, toSpec, 23, choice));
        assertEquals(21, passBack(type, toYear, 22, shadowOf(year).getResultIntent()));
        assertEquals(20, passBack(brand, toType, 21, shadowOf(type).getResultIntent()));
        passBack(car, toBrand, 20, shadowOf(brand).getResultIntent());
        assertEquals("525Li 豪华设计套装", field(car, R.id.in_car1));

        type(car, R.id.in_car2, "闽D54321");
        type(car, R.id.in_car3, "654321");
        click(car, R.id.checkBox3);
        // Month 5 is zero based, so the saved date shows as 2015-06-01.
        pickDate(car, R.id.in_car7, 2015, 5, 1);
        click(car, R.id.tv_finish);
        waitFor("the new car saved", () -> car.findViewById(R.id.tv_login).getVisibility() == View.VISIBLE);

        MyAutoCarActivity again = open(MyAutoCarActivity.class);
        waitFor("the saved car", () -> "闽D54321".equals(field(again, R.id.in_car2)));
        assertEquals("525Li 豪华设计套装", field(again, R.id.in_car1));
        assertEquals("654321", field(again, R.id.in_car3));
        assertEquals("2015-06-01", text(again.findViewById(R.id.in_car7), R.id.itemCont));
        assertTrue(((CheckBox) again.findViewById(R.id.checkBox3)).isChecked());

        // A second save on a car that already exists; the third instance must show the new plate
        // and the same model.
        click(again, R.id.tv_login); // now an update (0010)
        type(again, R.id.in_car2, "闽D00001");
        click(again, R.id.tv_finish);
        waitFor("the car updated", () -> again.findViewById(R.id.tv_login).getVisibility() == View.VISIBLE);
        MyAutoCarActivity third = open(MyAutoCarActivity.class);
        waitFor("the updated car", () -> "闽D00001".equals(field(third, R.id.in_car2)));
        assertEquals("525Li 豪华设计套装", field(third, R.id.in_car1));
    }

    /**
     * Colour of the centre pixel of the shown bitmap; the cast fails if the image is not a
     * BitmapDrawable.
     */
    private static int centre(ImageView v) {
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void homeHeaderShowsCarStarsAndCounters() {
        login("13800000000", "123456");
        gateway.holdImages(); // a slow network: the header shows while the logo is still loading
        HomeActivity home = open(HomeActivity.class);
        // The header text can appear while the logo is still held, so only its start is awaited.
        waitFor("the member header", () -> text(home, R.id.tv_car).startsWith("奥迪"));
        waitFor("the home offers", () -> home.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        assertEquals("奥迪2015款35 TFSI 自动舒适型", text(home, R.id.tv_car));
        gateway.releaseImages();
        // After the images are released the logo's centre pixel must match the gateway's image.
        waitFor("the brand logo", () -> centre(home.findViewById(R.id.image_car)) == 0xFFC8C8C8);
        assertEquals(3f, ((RatingBar) home.findViewById(R.id.rb_starts)).getRating(), 0);
        // The points text carries leading spaces, as the second member's padded value shows, so it
        // is trimmed here.
        assertEquals("120", text(home, R.id.tv_integral).trim());
        assertEquals("4", text(home, R.id.tv_coupon));
        assertEquals("2", text(home, R.id.tv_order));
        assertEquals("1", text(home, R.id.tv_tq));

        // Logging in as the other member and opening a new Home shows that member's stars and
        // counters.
        login("13900000000", "123456"); // no car
        HomeActivity other = open(HomeActivity.class);
        waitFor("the counters", () -> "     40".equals(text(other, R.id.tv_integral)));
        waitFor("the home offers", () -> other.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        assertEquals(2f, ((RatingBar) other.findViewById(R.id.rb_starts)).getRating(), 0);
        assertEquals("点击左方车标设置车型！", text(other, R.id.tv_car));
        assertEquals("1", text(other, R.id.tv_coupon));
        assertEquals("0", text(other, R.id.tv_order));
    }
}
