/*
 * Opens the home screen, the Discover screen, BrandInfoActivity in its three activityType modes
 * and the merchants screen, then checks the offers they show and the intents their taps launch.
 * Tile checks go through opens from AppTest, which returns the started intent for the extras to be
 * checked. List checks read row views through a rows(ListView) helper and the local headerText,
 * both built on adapter positions where position 0 is the header. Two tests tear screens down with
 * requests or fragments still live and only require that nothing throws.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.activity.AgencyActivity;
import com.example.activity.BJDBActivity;
import com.example.activity.BrandInfoActivity;
import com.example.activity.CouponItemActivity;
import com.example.activity.HappyActivity;
import com.example.activity.HomeActivity;
import com.example.activity.LaunchActivity;
import com.example.activity.LoginActivity;
import com.example.activity.LogingActivity;
import com.example.activity.MyCardActivity;
import com.example.activity.MyOrdersActivity;
import com.example.activity.NewDiscoverActivity;
import com.example.activity.PrivilegeActivity;
import com.example.activity.SecretaryServiceActivity;
import com.example.activity.ShoppingActivity;
import com.example.activity.TravelActivity;
import com.example.activity.WaitDevActivity;
import com.example.activity.WashCarActivity;
import com.example.model.CouponInfo;
import com.example.piccclub.R;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Home offers and tiles, Discover, the offer lists (BrandInfoActivity/AgencyFragment) and the merchants screen. */
public class HomeOffersTest extends AppTest {
    /**
     * The three home offer slot views in on-screen order. slots reads each one's name text in this
     * order.
     */
    private static final int[] SLOTS = { R.id.in_act_one, R.id.in_act_two, R.id.in_act_the };

    /**
     * Checks that the first three offers show, that the shuffle button cycles through all four of
     * the merchant's offers while the three slots stay distinct, and that tapping a slot opens its
     * offer.
     */
    @Test
    public void homeShowsThreeOffersShufflesThemAndOpensOne() {
        HomeActivity home = open(HomeActivity.class);
        waitFor("the home offers", () -> home.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        // 118034 N004: the first merchant's first three offers, until shuffled.
        assertEquals(List.of("周末洗车8折", "新店开业送打蜡", "会员日双倍积分"), slots(home));
        // The merchant has four: each shuffle flips the three views in turn to three of them.
        for (int i = 0; i < 20 && !slots(home).contains("洗车送香薰"); i++) {
            click(home, R.id.bt_hyh);
            // Advancing the main looper by two seconds lets the slots' delayed flips finish before
            // they are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // A set of size 3 means no offer shows in two slots at once.
            assertEquals(3, new HashSet<>(slots(home)).size());
        }
        assertTrue(slots(home).contains("洗车送香薰"));

        click(home, R.id.in_act_two);
        Intent offer = started(home);
        assertEquals(CouponItemActivity.class.getName(), offer.getComponent().getClassName());
        // The second slot's intent must carry the CouponInfo whose name is the text shown in that
        // slot.
        assertEquals(slots(home).get(1), ((CouponInfo) offer.getSerializableExtra("couponInfo")).getContent_name());
    }

    /**
     * Checks each home tile's target, first logged out and then logged in. The coupon tile sends a
     * guest to login and a member to their cards.
     */
    @Test
    public void homeTilesOpenTheirScreens() {
        HomeActivity home = open(HomeActivity.class);
        waitFor("the home offers", () -> home.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        opens(home, R.id.bt_home_login, LoginActivity.class);
        opens(home, R.id.bt_home_loging, LogingActivity.class);
        opens(home, R.id.tv_coupon, LoginActivity.class); // members only
        opens(home, R.id.image_bt1, BJDBActivity.class);
        opens(home, R.id.image_bt2, WashCarActivity.class);
        opens(home, R.id.image_bt3, SecretaryServiceActivity.class);
        // Both tiles open the same screen, and only the WDTITLE extra tells them apart.
        assertEquals("自助移车", opens(home, R.id.image_bt4, WaitDevActivity.class).getStringExtra("WDTITLE"));
        assertEquals("酒后代驾", opens(home, R.id.image_bt5, WaitDevActivity.class).getStringExtra("WDTITLE"));
        // D7: these three had cases in onClick but no listener.
        assertEquals("false", opens(home, R.id.in_piccmanager, LaunchActivity.class).getStringExtra("hideTitle"));
        assertEquals("0", opens(home, R.id.in_priceplan, BrandInfoActivity.class).getStringExtra("activityType"));
        opens(home, R.id.in_happy, HappyActivity.class);

        // After this login, tv_coupon opens MyCardActivity instead of LoginActivity.
        login("13800000000", "123456");
        assertEquals("优惠券", opens(home, R.id.tv_coupon, MyCardActivity.class).getStringExtra("title_name"));
        opens(home, R.id.tv_tq, PrivilegeActivity.class);
        opens(home, R.id.tv_order, MyOrdersActivity.class);
    }

    /**
     * Each Discover tile opens its screen. The two BrandInfoActivity tiles differ only in
     * activityType: "1" for merchant offers and "2" for free trials.
     */
    @Test
    public void discoverTilesOpenShopsOffersFreeTrialsAndTopUp() {
        NewDiscoverActivity discover = open(NewDiscoverActivity.class);
        assertEquals("附近商家", opens(discover, R.id.image_shop, ShoppingActivity.class).getStringExtra("title"));
        assertEquals("1", opens(discover, R.id.image_pre, BrandInfoActivity.class).getStringExtra("activityType"));
        assertEquals("2", opens(discover, R.id.image_free, BrandInfoActivity.class).getStringExtra("activityType"));
        opens(discover, R.id.image_pay, TravelActivity.class);
    }

    /**
     * Free trial mode lists one row per merchant with the free offer in the first slot only. It
     * also refreshes on pull and opens an offer.
     */
    @Test
    public void freeTrialListLoadsRefreshesAndOpensAnOffer() {
        BrandInfoActivity brand = open(BrandInfoActivity.class, brandInfo("2"));
        assertEquals("免费体验券", text(brand, R.id.tv_title));
        ListView list = brand.findViewById(R.id.customListView1);
        waitFor("the free offers", () -> rows(list).size() == 2);
        // 118034 N001 free_flag 1: one free offer per merchant, in the first slot only.
        View first = rows(list).get(0);
        assertEquals("洁车坊", text(first, R.id.tv_name));
        assertEquals("免费洗车券", text(first.findViewById(R.id.in_content1), R.id.tv_content_name));
        assertFalse(first.findViewById(R.id.in_content2).isShown());
        assertEquals("免费内饰清洁体验券", text(rows(list).get(1).findViewById(R.id.in_content1), R.id.tv_content_name));

        // pull from AppTest drags the list. The header then shows the refreshing text until the
        // reload completes, and the row count must be unchanged.
        pull(list);
        assertEquals("正在刷新...", headerText(list));
        waitFor("the refreshed list", () -> !"正在刷新...".equals(headerText(list)));
        assertEquals(2, rows(list).size());

        // The click goes to the coupon item inside row 1's first slot, so that row's content_id
        // must arrive in the intent.
        assertTrue(rows(list).get(1).findViewById(R.id.in_content1).findViewById(R.id.item_coupon).performClick());
        Intent offer = started(brand);
        assertEquals(CouponItemActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals("C1002", ((CouponInfo) offer.getSerializableExtra("couponInfo")).getContent_id());
    }

    /**
     * A row view reused for a merchant with fewer offers must hide the second slot and the extra
     * rows, and show them again when bound back.
     */
    @Test
    public void merchantOffersListAndRecycledRowsKeepTheirSlots() {
        BrandInfoActivity brand = open(BrandInfoActivity.class, brandInfo("1"));
        assertEquals("商家优惠活动", text(brand, R.id.tv_title));
        ListView list = brand.findViewById(R.id.customListView1);
        waitFor("the merchant offers", () -> rows(list).size() == 2);
        // 洁车坊 has four N004 offers (two slots and two extra rows), 车之家保养 one.
        View row = list.getAdapter().getView(1, null, list);
        ViewGroup extra = row.findViewById(R.id.item_all);
        assertEquals(View.VISIBLE, extra.getVisibility());
        assertEquals(2, extra.getChildCount());
        // D20: the row recycled for the one-offer merchant shows neither the second slot nor the old extras.
        assertTrue(row == list.getAdapter().getView(2, row, list));
        assertEquals("轮胎买三送一", text(row.findViewById(R.id.in_content1), R.id.tv_content_name));
        assertEquals(View.GONE, row.findViewById(R.id.in_content2).getVisibility());
        assertEquals(View.GONE, extra.getVisibility());
        // Binding back to position 1 must make both visible again, so the adapter has to set
        // visibility both ways on every bind.
        list.getAdapter().getView(1, row, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.in_content2).getVisibility());
        assertEquals(View.VISIBLE, extra.getVisibility());

        // The second extra row is that merchant's fourth offer, and it must open too.
        assertTrue(extra.getChildAt(1).findViewById(R.id.item_coupon).performClick());
        assertEquals("洗车送香薰", ((CouponInfo) started(brand).getSerializableExtra("couponInfo")).getContent_name());
    }

    /**
     * activityType "0" puts two offer lists in the pager: the free page first, then the merchant
     * page.
     */
    @Test
    public void packagesModeHasTheFreeAndTheMerchantOfferPages() {
        BrandInfoActivity brand = open(BrandInfoActivity.class, brandInfo("0"));
        List<ListView> pages = new ArrayList<>();
        // collect finds the pager's ListViews by walking its view tree, so the order of pages is
        // the order of the children.
        collect(brand.findViewById(R.id.vPager), pages);
        assertEquals(2, pages.size());
        waitFor("both pages", () -> !rows(pages.get(0)).isEmpty() && !rows(pages.get(1)).isEmpty());
        List<String> firstOffers = new ArrayList<>();
        for (ListView page : pages)
            firstOffers.add(text(rows(page).get(0).findViewById(R.id.in_content1), R.id.tv_content_name));
        assertEquals(List.of("免费洗车券", "周末洗车8折"), firstOffers);
    }

    /**
     * On the merchants screen, both a slot offer and the extra rows below the slots open their own
     * offers.
     */
    @Test
    public void merchantsScreenOpensEveryOfferOfAMerchant() {
        AgencyActivity merchants = open(AgencyActivity.class);
        ListView list = merchants.findViewById(R.id.customListView1);
        waitFor("the merchants", () -> rows(list).size() == 2);
        // 118080: all current offers of 洁车坊, the first two in the slots, the rest below.
        View row = rows(list).get(0);
        assertTrue(row.findViewById(R.id.in_content1).findViewById(R.id.item_coupon).performClick());
        assertEquals("C1001", ((CouponInfo) started(merchants).getSerializableExtra("couponInfo")).getContent_id());
        ViewGroup extra = row.findViewById(R.id.item_all);
        // Five extra rows after the two slots means the first merchant has seven current offers.
        assertEquals(5, extra.getChildCount());
        // D11: the third and later offers open too.
        assertTrue(extra.getChildAt(0).findViewById(R.id.item_coupon).performClick());
        assertEquals("C4001", ((CouponInfo) started(merchants).getSerializableExtra("couponInfo")).getContent_id());
    }

    /**
     * A removed offer page must not be reached by the screen's touches, and a request that fails
     * after the screen is destroyed must not throw.
     */
    @Test
    public void offerPagesLetGoOfTheScreenWhenGone() throws Exception {
        BrandInfoActivity brand = open(BrandInfoActivity.class, brandInfo("2"));
        answered();
        FragmentManager pages = brand.getSupportFragmentManager();
        // Removes the fragment held in the pager container, then runs the transaction at once so
        // the removal is complete before the touch.
        pages.beginTransaction().remove(pages.findFragmentById(R.id.vPager)).commit();
        pages.executePendingTransactions();
        // The removed page no longer hears the screen's touches (was NullPointerException).
        brand.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));

        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            System.setProperty("gateway", "http://127.0.0.1:" + silent.getLocalPort());
            // The full lifecycle runs with the free-trial request still pending against the silent
            // socket. The failure arrives only once the socket closes.
            Robolectric.buildActivity(BrandInfoActivity.class, brandInfo("2")).setup().pause().stop().destroy();
        } // closed unanswered: the request fails after the screen is gone (was NullPointerException in the toast)
        answered();
    }

    private static List<String> slots(HomeActivity home) {
        List<String> names = new ArrayList<>();
        for (int slot : SLOTS)
            names.add(text(home.findViewById(slot), R.id.tv_name));
        return names;
    }

    /**
     * An explicit intent for BrandInfoActivity. The tests pass "0" for both pages, "1" for
     * merchant offers and "2" for free trials.
     */
    private static Intent brandInfo(String type) {
        return new Intent(RuntimeEnvironment.getApplication(), BrandInfoActivity.class).putExtra("activityType", type);
    }

    private static String headerText(ListView list) {
        // Builds a fresh view for position 0, the pull header, whose first child is the label.
        return ((TextView) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0)).getText().toString();
    }

    /**
     * Depth-first, so lists are added in child order. It does not descend into a ListView, so
     * nested lists are not collected.
     */
    private static void collect(View view, List<ListView> lists) {
        if (view instanceof ListView)
            lists.add((ListView) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), lists);
    }
}
