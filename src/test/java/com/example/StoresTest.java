/*
 * Runs the store screens against the gateway that AppTest provides: store list paging and filters,
 * store detail, the nearby and single-store maps, the stores of an offer, bookings, and the store
 * page of the offers screen. Failed loads come from pointing the gateway system property at an
 * address where nothing answers, then pointing it back at gateway.url(). Lists are checked by the
 * names in their rows, which stores() builds from store numbers through STORE. Started intents and
 * their extras, map markers and info windows, and toast texts make up the other checks. choose()
 * drives the filter popups that the list screens share.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.example.activity.BrandInfoActivity;
import com.example.activity.CouponItemActivity;
import com.example.activity.LoginActivity;
import com.example.activity.MapActivity;
import com.example.activity.MyReserveActivity;
import com.example.activity.ReserveActivity;
import com.example.activity.ShoppingActivity;
import com.example.activity.StoreInformationActivity;
import com.example.activity.StoreMapActivity;
import com.example.activity.StoresActivity;
import com.example.model.AllStoresInfo;
import com.example.model.CouponInfo;
import com.example.piccclub.R;
import com.example.piccclub.SplashActivity;
import com.example.util.MyLatLng;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Store list, store detail, maps, the stores of an offer and reservations, on the gateway's twelve stores. */
public class StoresTest extends AppTest {
    /** The gateway's stores B001..B012 by number. */
    private static final String[] STORE = { "", "洁车坊(中山路店)", "洁车坊(湖滨店)", "洁车坊(会展店)", "车之家保养(湖里店)",
            "车之家保养(集美店)", "途安汽车用品(海沧店)", "途安汽车用品(湖里店)", "车之家保养(思明店)", "洁车坊(集美店)",
            "途安汽车用品(集美店)", "车之家保养(海沧店)", "洁车坊(湖里店)" };

    /**
     * ShoppingActivity: paging, a failed first load and a failed load-more, then the region,
     * category and sort filters, a row tap and the locate button.
     */
    @Test
    public void storeListPagesFiltersSortsAndOpensStoresAndTheMap() {
        // The start caches the regions (109014) and categories (108014) the filters read from SQLite.
        started(open(SplashActivity.class));
        System.setProperty("gateway", "http://127.0.0.1:9"); // nothing answers there: the first load fails
        ShoppingActivity shop = open(ShoppingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShoppingActivity.class).putExtra("title", "附近商家"));
        assertEquals("附近商家", text(shop, R.id.tv_title));
        // The toast count runs over the whole test, so 1 here and 2 below each mean exactly one
        // new failure toast.
        waitFor("the failed load", () -> ShadowToast.shownToastCount() == 1);
        System.setProperty("gateway", gateway.url());
        ListView list = shop.findViewById(R.id.autoListView1);
        // A tap on the list header with no rows loaded is ignored (was `|`: NullPointerException).
        list.performItemClick(null, 0, 0);
        // That tap must not start any activity.
        assertNull(shadowOf(shop).getNextStartedActivity());
        // 118033 from the reported position, 10 a page, nearest first.
        List<String> firstPage = stores(1, 2, 8, 7, 3, 12, 4, 6, 5, 9);
        pull(list);
        waitFor("the first page", () -> names(list).size() == 10);
        assertEquals(firstPage, names(list));
        assertEquals("0.30km", text(rows(list).get(0), R.id.tv_distance));
        // A failed load-more leaves the footer ready to load again (was stuck loading).
        System.setProperty("gateway", "http://127.0.0.1:9");
        // With the gateway unreachable again, this tap must end in the second failure toast.
        assertTrue(footer(list).performClick());
        waitFor("the failed second page", () -> ShadowToast.shownToastCount() == 2);
        System.setProperty("gateway", gateway.url());
        // The footer shows its load-more text again, so it can be tapped once more.
        assertEquals("查看更多", ((TextView) footer(list)).getText().toString());
        assertTrue(footer(list).performClick());
        waitFor("the second page", () -> names(list).size() == 12);
        // Rows 10 and 11 form the second page: 12 rows in all, the gateway's twelve stores.
        assertEquals(stores(11, 10), names(list).subList(10, 12));
        // A pull reloads from the start and drops back to 10 rows, so the filters below start from
        // the first page.
        pull(list);
        waitFor("the refreshed first page", () -> names(list).size() == 10);

        choose(shop, R.id.ly_area, "思明区");
        // Only four stores lie in 思明区: B001, B002, B008 and B003, nearest first.
        waitFor("the stores of 思明区", () -> names(list).equals(stores(1, 2, 8, 3)));
        assertEquals("思明区", text(shop, R.id.tv_area));
        choose(shop, R.id.ly_area, "全部地区");
        // Going back to all regions gives the same first page as before.
        waitFor("the stores of all regions", () -> names(list).equals(firstPage));
        // The category's type_code goes with the request (was thrown away).
        choose(shop, R.id.ly_class, "保养维修");
        // The category leaves four stores, still nearest first.
        waitFor("the stores of 保养维修", () -> names(list).equals(stores(8, 4, 5, 11)));
        choose(shop, R.id.ly_sort, "销售");
        // The same four stores ordered by sales: B004 moves ahead of B008.
        waitFor("best sellers first", () -> names(list).equals(stores(4, 8, 5, 11)));
        choose(shop, R.id.ly_sort, "搜索");
        // Ordered by searches, B008 leads again.
        waitFor("most searched first", () -> names(list).equals(stores(8, 4, 5, 11)));

        // Position 2 is the second row because the header takes position 0; in the 搜索 order that
        // row is B004, the branch checked below.
        list.performItemClick(rows(list).get(1), 2, 0);
        Intent store = started(shop);
        assertEquals(StoreInformationActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("B004", ((AllStoresInfo) store.getSerializableExtra("StoresInfo")).getBranch_id());
        // bt_locate opens the nearby map.
        click(shop, R.id.bt_locate);
        assertEquals(MapActivity.class.getName(), started(shop).getComponent().getClassName());
    }

    /**
     * Store detail of B001: title, phone and address, the first offer's price colour and link,
     * then taps on phone, address and reserve, the last one both before and after logging in.
     */
    @Test
    public void storeDetailShowsTheStoreAndItsOffersCallsMapsAndReserves() {
        StoreInformationActivity info = open(StoreInformationActivity.class, nearestStore());
        assertEquals(STORE[1], text(info.findViewById(R.id.store_bar), R.id.tv_title));
        assertEquals("电话：05921234501", text(info, R.id.tv_phone));
        assertEquals("地址：厦门市思明区中山路1号", text(info, R.id.tv_addr));
        ListView offers = info.findViewById(R.id.listView1);
        // 128012: the store's six offers, member cards first, free and paid coupons last.
        waitFor("the store's offers", () -> offers.getAdapter() != null && offers.getAdapter().getCount() == 7);
        View first = offers.getAdapter().getView(0, null, offers);
        assertEquals("洁车坊储值会员卡", text(first, R.id.title));
        // The original price is styled text; its first colour span must use price_org_color.
        Spanned org = (Spanned) ((TextView) first.findViewById(R.id.itemCount1)).getText();
        assertEquals(info.getResources().getColor(R.color.price_org_color),
                org.getSpans(0, org.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        assertTrue(first.findViewById(R.id.itemContainer).performClick());
        Intent offer = started(info);
        assertEquals(CouponItemActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals("C4001", ((CouponInfo) offer.getSerializableExtra("couponInfo")).getContent_id());

        // Tapping the phone line starts an intent whose data is the tel: URI of the number alone,
        // without the 电话： label.
        click(info, R.id.tv_phone);
        assertEquals("tel:05921234501", started(info).getDataString());
        click(info, R.id.tv_addr);
        Intent map = started(info);
        assertEquals(StoreMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("B001", ((AllStoresInfo) map.getSerializableExtra("allStoresInfo")).getBranch_id());
        // When logged out, reserve leads to LoginActivity with isBack set; after login the same
        // tap opens ReserveActivity.
        click(info, R.id.tv_reserve);
        Intent login = started(info);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isBack", false));
        login("13800000000", "123456");
        click(info, R.id.tv_reserve);
        assertEquals(ReserveActivity.class.getName(), started(info).getComponent().getClassName());
    }

    /**
     * Nearby map: markers for the stores within 5 km, popups for two of them, a map tap that
     * closes the popup, and the own-position popup; then the same map opened at another position.
     */
    @Test
    public void nearbyMapShowsMyPositionStoresWithinFiveKmAndTheirPopups() {
        MapActivity map = open(MapActivity.class);
        BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        // 108033 around the reported position: the seven stores within 5 km, nearest first.
        waitFor("the store markers", () -> baidu.getMarkers().size() == 7);
        // Markers come in the gateway's order, nearest first, so index 0 is B001 and index 2 is
        // B008, as on the list's first page.
        Marker nearest = baidu.getMarkers().get(0);
        assertEquals(24.48852, nearest.getPosition().latitude, 1e-9);
        // The first tap on a marker shows its popup.
        assertTrue(baidu.clickMarker(nearest));
        View popup = baidu.getInfoWindow().getView();
        assertEquals(STORE[1], text(popup, R.id.tv_storename));
        assertEquals("05921234501", text(popup, R.id.tv_phone));
        // Tapping the popup opens the store; its phone icon dials the store.
        assertTrue(popup.performClick());
        Intent store = started(map);
        assertEquals(StoreInformationActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("B001", ((AllStoresInfo) store.getSerializableExtra("StoresInfo")).getBranch_id());
        assertTrue(popup.findViewById(R.id.image_tel).performClick());
        assertEquals("tel:05921234501", started(map).getDataString());
        assertTrue(baidu.clickMarker(baidu.getMarkers().get(2)));
        assertEquals(STORE[8], text(baidu.getInfoWindow().getView(), R.id.tv_storename));
        // A tap on the map itself removes the info window.
        baidu.clickMap(nearest.getPosition());
        assertNull(baidu.getInfoWindow());
        assertTrue(baidu.clickMyLocation());
        // The own-position popup is a plain TextView holding the address kept in MyLatLng.
        assertEquals(MyLatLng.getInstance().getAddr(), ((TextView) baidu.getInfoWindow().getView()).getText().toString());

        // Elsewhere (集美), other stores are near.
        System.setProperty("location.lat", "24.54582");
        System.setProperty("location.lon", "118.09282");
        try {
            BaiduMap jimei = ((MapView) open(MapActivity.class).findViewById(R.id.bmapView)).getMap();
            // Near 集美 only two stores lie within 5 km; index 1 is B009.
            waitFor("the stores near 集美", () -> jimei.getMarkers().size() == 2);
            assertTrue(jimei.clickMarker(jimei.getMarkers().get(1)));
            assertEquals(STORE[9], text(jimei.getInfoWindow().getView(), R.id.tv_storename));
        } finally {
            System.clearProperty("location.lat");
            System.clearProperty("location.lon");
        }
    }

    /**
     * A region picked before any position arrives is held until one does, and a failed location
     * result is not taken as the position.
     */
    @Test
    public void aChoiceBeforeTheFirstFixAndAFailedFixWaitForARealFix() throws Exception {
        started(open(SplashActivity.class)); // the regions
        // Built without visible(), so no position has arrived yet when the region is picked.
        ActivityController<ShoppingActivity> shop = Robolectric.buildActivity(ShoppingActivity.class).create().start().postCreate(null).resume();
        choose(shop.get(), R.id.ly_area, "思明区"); // was NullPointerException: no station yet
        shop.visible(); // the fix comes
        ListView list = shop.get().findViewById(R.id.autoListView1);
        waitFor("the stores of 思明区", () -> names(list).equals(stores(1, 2, 8, 3)));

        ActivityController<MapActivity> map = Robolectric.buildActivity(MapActivity.class).create().start().postCreate(null).resume();
        // BDLocation's constructor taking latitude, longitude, two floats, a location type and a
        // string is not public, so it is reached by reflection.
        Constructor<BDLocation> fix = BDLocation.class.getDeclaredConstructor(double.class, double.class, float.class, float.class, int.class, String.class);
        fix.setAccessible(true);
        // Baidu's failed result (62: no permission, signal or network) was taken as the position.
        map.get().new MyLocationListenner().onReceiveLocation(fix.newInstance(4.9E-324, 4.9E-324, 0f, 0f, 62, null));
        map.visible(); // the real fix comes
        BaiduMap baidu = ((MapView) map.get().findViewById(R.id.bmapView)).getMap();
        answered();
        // The map centres on the position that arrived after visible(), with all seven nearby
        // stores marked.
        assertEquals(24.48582, baidu.getMapStatus().target.latitude, 1e-9);
        assertEquals(7, baidu.getMarkers().size());
    }

    /**
     * A map screen destroyed before its store reply arrives must not add markers afterwards.
     */
    @Test
    public void aMapLeftBeforeItsStoresArriveGetsNoMarkers() {
        ActivityController<MapActivity> map = Robolectric.buildActivity(MapActivity.class);
        BaiduMap baidu;
        synchronized (gateway) { // holds the stores' reply until the screen is gone
            baidu = ((MapView) map.setup().get().findViewById(R.id.bmapView)).getMap();
            // Pause, stop and destroy all run while the lock is held, so the screen is gone before
            // the reply can be handled.
            map.pause().stop().destroy();
        }
        answered();
        assertTrue(baidu.getMarkers().isEmpty()); // were added to the destroyed map
    }

    /**
     * Lists the stores of offer C1001 and opens one on StoreMapActivity, which shows a single
     * marker and its popup; the popup links on to the store, and the own-position popup works
     * there too.
     */
    @Test
    public void storesOfAnOfferOpenOnTheMapWithTheirPopup() {
        // CouponItemActivity's "适用门店" sends the offer's content_id.
        StoresActivity stores = open(StoresActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StoresActivity.class).putExtra("content_id", "C1001"));
        ListView list = stores.findViewById(R.id.customListView1);
        // Header and footer views are left out of the count: three stores.
        waitFor("the offer's stores", () -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3);
        assertEquals(STORE[2], text(list.getAdapter().getView(2, null, list), R.id.tv_branch_desc));
        // The tap carries no view, only the position, and must still start StoreMapActivity.
        list.performItemClick(null, 2, 0);
        Intent onMap = started(stores);
        assertEquals(StoreMapActivity.class.getName(), onMap.getComponent().getClassName());

        StoreMapActivity map = open(StoreMapActivity.class, onMap);
        BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        // StoreMapActivity shows only the store it was given, B002, and centres on that store's
        // longitude.
        assertEquals(1, baidu.getMarkers().size());
        assertEquals(118.19764, baidu.getMapStatus().target.longitude, 1e-9);
        assertTrue(baidu.clickMarker(baidu.getMarkers().get(0)));
        View popup = baidu.getInfoWindow().getView();
        assertEquals(STORE[2], text(popup, R.id.tv_storename));
        assertTrue(popup.performClick());
        Intent store = started(map);
        assertEquals(StoreInformationActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("B002", ((AllStoresInfo) store.getSerializableExtra("StoresInfo")).getBranch_id());
        assertTrue(baidu.clickMyLocation());
        assertEquals(MyLatLng.getInstance().getAddr(), ((TextView) baidu.getInfoWindow().getView()).getText().toString());
    }

    /**
     * A logged-in booking at B001 passes the form's checks one by one and then shows in
     * MyReserveActivity.
     */
    @Test
    public void aBookingMadeShowsInMyReservations() {
        login("13800000000", "123456");
        StoreInformationActivity info = open(StoreInformationActivity.class, nearestStore());
        answered(); // the store's offers
        click(info, R.id.tv_reserve);
        ReserveActivity reserve = open(ReserveActivity.class, started(info));
        click(reserve, R.id.bt_reserve);
        // The checks run in the order contact, phone, content; each stops the submit with its own
        // toast.
        assertEquals("联系人不能为空！", toast());
        ((TextView) reserve.findViewById(R.id.et_name)).setText("李四");
        ((TextView) reserve.findViewById(R.id.et_phone)).setText("12345678901");
        // 12345678901 has eleven digits yet is refused; 13912345678 is accepted below.
        click(reserve, R.id.bt_reserve);
        assertEquals("手机号不合法！", toast());
        ((TextView) reserve.findViewById(R.id.et_phone)).setText("13912345678");
        click(reserve, R.id.bt_reserve);
        assertEquals("请输入预约内容！", toast());
        ((TextView) reserve.findViewById(R.id.et_content)).setText("周日下午洗车");
        click(reserve, R.id.bt_reserve);
        // The screen finishes once the booking succeeds; the toast is read after that.
        waitFor("the booking", reserve::isFinishing);
        assertEquals("预约成功！", toast());

        MyReserveActivity mine = open(MyReserveActivity.class);
        ListView list = mine.findViewById(R.id.customListView1);
        // Three reservations are listed once header and footer are left out.
        waitFor("my reservations", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3);
        // The gateway lists a user's reservations newest first, so the booking just made is the
        // row checked here.
        View newest = list.getAdapter().getView(1, null, list);
        assertEquals(STORE[1], text(newest, R.id.tv_shopname));
        assertEquals("周日下午洗车", text(newest, R.id.tv_content));
        assertEquals("等待受理...", text(newest, R.id.tv_reservestaus));
        assertEquals("李四", text(newest, R.id.tv_name));
    }

    /**
     * On BrandInfoActivity's store page, a sort picked before any position is known must still
     * apply to the first load.
     */
    @Test
    public void offersScreenStorePageKeepsASortPickedBeforeItsFirstPosition() {
        BrandInfoActivity brand = open(BrandInfoActivity.class); // no activityType: offers, then stores
        answered(); // the offers page
        ((ViewPager) brand.findViewById(R.id.vPager)).setCurrentItem(1);
        // No position yet (was NullPointerException): the first load takes the pick.
        choose(brand, R.id.ly_sort, "销售");
        // The sort tab shows the pick at once, before any load.
        assertEquals("销售", text(brand, R.id.tv_sort));
        ListView list = brand.findViewById(R.id.autoListView1);
        pull(list);
        waitFor("the stores", () -> names(list).size() == 10);
        assertEquals(STORE[2], names(list).get(0)); // the best seller, not the nearest (STORE[1])
    }

    /** The store list's first row (B001, the nearest) tapped: StoreInformationActivity's intent. */
    private static Intent nearestStore() {
        ShoppingActivity shop = open(ShoppingActivity.class);
        ListView list = shop.findViewById(R.id.autoListView1);
        waitFor("the store list", () -> !rows(list).isEmpty());
        // Position 1 is the first row because the header takes position 0; waiting for a non-empty
        // list makes sure B001 has loaded.
        list.performItemClick(rows(list).get(0), 1, 0);
        return started(shop);
    }

    /** Opens a filter popup and taps one of its entries. */
    private static void choose(Activity shop, int tab, String entry) {
        click(shop, tab);
        // The popup is taken as the latest one the application shadow recorded, so it must be the
        // one opened by the click just made.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView entries = popup.getContentView().findViewById(R.id.listView1);
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            View row = entries.getAdapter().getView(i, null, entries);
            if (entry.equals(text(row, R.id.textView1))) {
                // performClick returns true only when textView1 has a click listener, so the
                // entry's handler must sit on that view.
                assertTrue(row.findViewById(R.id.textView1).performClick());
                // Choosing an entry must close the popup.
                assertFalse(popup.isShowing());
                return;
            }
        }
        // When no entry's text matches, the test fails with the wanted name.
        throw new AssertionError("no entry " + entry);
    }

    /**
     * STORE[0] is empty, so number n gives the name of the store numbered n (B001 to B012).
     */
    private static List<String> stores(int... numbers) {
        List<String> names = new ArrayList<>();
        for (int n : numbers)
            names.add(STORE[n]);
        return names;
    }

    /**
     * Reads tv_name from each row that rows() returns.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (View row : rows(list))
            names.add(text(row, R.id.tv_name));
        return names;
    }

    private static View footer(ListView list) {
        // ListView wraps its adapter in HeaderViewListAdapter once footers exist, and that adapter
        // returns the footer's own view for the last position, so clicking its first child acts on
        // the live footer.
        return ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
    }

    /** The latest toast's text, also for MyToast's own layout. */
    private static String toast() {
        // MyToast sets a custom view containing textView1; a plain toast has no such view, and its
        // text comes from ShadowToast.
        Toast latest = ShadowToast.getLatestToast();
        View custom = latest.getView() == null ? null : latest.getView().findViewById(R.id.textView1);
        return custom != null ? ((TextView) custom).getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
