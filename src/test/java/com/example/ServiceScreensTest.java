/*
 * Robolectric tests open service, privilege, web, info and other screens declared in the manifest,
 * each usually with an intent from intent(), and check titles, the intents their buttons start,
 * dial actions, finishing, web addresses and image sizes. Local helpers do the repeated checks:
 * dials taps a button and checks the started intent's action and tel: URI, closes taps and checks
 * that the screen finishes, pressBack sends Back first to the web page's key listener and then to
 * the screen, happyPage finds a pager page's WebView, and store builds a shop record. Some tests
 * log in first to see member-specific addresses, favourites and the banner. Static flags on
 * HappyFragmentSec, HomePageActivity and the Tools singleton are set before opening the screens
 * under test.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.Tools.Tools;
import com.example.activity.*;
import com.example.application.FreeApplication;
import com.example.fragment.HappyFragmentSec;
import com.example.model.AllStoresInfo;
import com.example.piccclub.R;
import com.example.piccclub.VipPrivilegeActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Issue 11: car services, privileges, web pages, info screens, ServiceActivity, manifest-only screens. */
public class ServiceScreensTest extends AppTest {

    @Test
    public void carServicesOpenTheirPagesAndDial() {
        // hideTitle is passed as the string false, not a boolean, the same value
        // HomePageActivity's button is later checked to send.
        LaunchActivity launch = open(LaunchActivity.class, intent(LaunchActivity.class).putExtra("hideTitle", "false"));
        assertEquals("PICC车管家", text(launch, R.id.tv_title));
        // The started intent's serviceType decides which title and background the server page
        // shows.
        Intent page = opens(launch, R.id.image_bxdb, PiccServerActivity.class);
        assertEquals("bxdb", page.getStringExtra("serviceType"));
        PiccServerActivity server = open(PiccServerActivity.class, page);
        assertEquals("保修代办", text(server, R.id.tv_title));
        // getCreatedFromResId shows which drawable resource the background was built from.
        assertEquals(R.drawable.cms_bxdb, shadowOf(server.findViewById(R.id.ll_service).getBackground()).getCreatedFromResId());
        dials(server, R.id.callServer, Intent.ACTION_DIAL, "05550100000");
        // The service centre passes no type: the page keeps the layout's plain background.
        Intent centre = opens(launch, R.id.serviceCenter, PiccServerActivity.class);
        assertNull(centre.getStringExtra("serviceType"));
        assertTrue(open(PiccServerActivity.class, centre).findViewById(R.id.ll_service).getBackground() instanceof ColorDrawable);

        // Opened with the very intent the launch button started, so its extras pick the
        // road-rescue title.
        SecretaryServiceActivity road = open(SecretaryServiceActivity.class, opens(launch, R.id.image_dljy, SecretaryServiceActivity.class));
        assertEquals("道路救援", text(road, R.id.tv_title));
        dials(road, R.id.callServer, Intent.ACTION_DIAL, "5550100");

        dials(open(SelfDrivingAllianceActivity.class), R.id.callServer, Intent.ACTION_DIAL, "5550199");

        BJDBActivity bjdb = open(BJDBActivity.class);
        assertEquals("便捷代办", text(bjdb, R.id.tv_title));
        dials(bjdb, R.id.bt_tele, Intent.ACTION_DIAL, "05550100000");
    }

    @Test
    public void privilegesOpenTravelAndFiveStarPages() {
        PrivilegeActivity plain = open(PrivilegeActivity.class);
        assertEquals("我的特权", text(plain, R.id.tv_title));
        // Without a TQ extra the five-star entry and its divider are hidden.
        assertEquals(View.GONE, plain.findViewById(R.id.image_vip).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.line_vip).getVisibility());
        TravelActivity travel = open(TravelActivity.class, opens(plain, R.id.image_yyl, TravelActivity.class));
        assertEquals("旅游", text(travel, R.id.tv_title));

        // HomeActivity sends TQ=2 for five-star members.
        PrivilegeActivity five = open(PrivilegeActivity.class, intent(PrivilegeActivity.class).putExtra("TQ", 2));
        assertEquals(View.VISIBLE, five.findViewById(R.id.image_vip).getVisibility());
        assertEquals(View.VISIBLE, five.findViewById(R.id.line_vip).getVisibility());
        VipPrivilegeActivity vip = open(VipPrivilegeActivity.class, opens(five, R.id.image_vip, VipPrivilegeActivity.class));
        assertEquals("五星级特权", text(vip, R.id.tv_title));
        // Each image is scaled to the screen's width, its height in the art's proportion.
        ImageView image = vip.findViewById(R.id.image_vip1);
        assertEquals(R.drawable.ico_vip_image1, shadowOf(image.getDrawable()).getCreatedFromResId());
        Bitmap bitmap = ((BitmapDrawable) vip.getResources().getDrawable(R.drawable.ico_vip_image1)).getBitmap();
        // Expected height is screen width times art height over art width in integer arithmetic;
        // for example a 480 wide screen and a 640 by 320 art give 480 * 320 / 640 = 240.
        assertEquals(FreeApplication.getScreenWidth() * bitmap.getHeight() / bitmap.getWidth(), image.getLayoutParams().height);
        // The ninth image is checked against its own art, separately from the first.
        Bitmap ninth = ((BitmapDrawable) vip.getResources().getDrawable(R.drawable.ico_vip_image9)).getBitmap();
        assertEquals(FreeApplication.getScreenWidth() * ninth.getHeight() / ninth.getWidth(),
                vip.findViewById(R.id.image_vip9).getLayoutParams().height); // was the eighth art's proportion
    }

    @Test
    public void webPagesLoadAndGoBack() throws Exception {
        String wash = "http://wash-service.example/index.php/app/index/mobile/";
        WashCarActivity guest = open(WashCarActivity.class);
        assertEquals("上门洗车", text(guest, R.id.tv_title));
        // A guest gets the base address with nothing appended; a member's address ends with the
        // phone number.
        assertEquals(wash, shadowOf((WebView) guest.findViewById(R.id.sv_webview)).getLastLoadedUrl());

        login("13800000000", "123456");
        WashCarActivity member = open(WashCarActivity.class);
        WebView web = member.findViewById(R.id.sv_webview);
        ShadowWebView page = shadowOf(web);
        assertEquals(wash + "13800000000", page.getLastLoadedUrl());
        // With history reported, Back must go back in the page and leave the screen open.
        page.setCanGoBack(true);
        pressBack(member, web);
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(member.isFinishing());
        // With no history the listener leaves the key to the screen, which finishes, and goBack is
        // not called again.
        page.setCanGoBack(false);
        pressBack(member, web);
        assertEquals(1, page.getGoBackInvocations());
        assertTrue(member.isFinishing());

        // Static flag shared across tests, reset before the screen is created.
        HappyFragmentSec.isResume = false;
        HappyActivity happy = open(HappyActivity.class);
        assertEquals("吃喝玩乐游", text(happy, R.id.tv_title));
        String lists = "http://203.0.113.10/index.php?g=Wap&m=activities&a=lists&token=TOKEN_PLACEHOLDER&classid=";
        // The first page loads its list, classid 24, at once; the second has loaded nothing yet.
        assertEquals(lists + "24", shadowOf(happyPage(happy, 0)).getLastLoadedUrl());
        assertNull(shadowOf(happyPage(happy, 1)).getLastLoadedUrl());
        ((ViewPager) happy.findViewById(R.id.vPager)).setCurrentItem(1);
        waitFor("page 2", () -> shadowOf(happyPage(happy, 1)).getLastLoadedUrl() != null);
        assertEquals(lists + "19", shadowOf(happyPage(happy, 1)).getLastLoadedUrl());
    }

    @Test
    public void infoScreensDialSwitchAndList() {
        MoreActivity more = open(MoreActivity.class);
        assertEquals("更多", text(more, R.id.tv_title));
        // The More screen hides its back button.
        assertEquals(View.INVISIBLE, more.findViewById(R.id.tv_back).getVisibility());
        // The shown number keeps its dash, while the dial intent carries digits only.
        assertEquals("010-12345678", text(more.findViewById(R.id.in_more3), R.id.itemCount));
        dials(more, R.id.in_more3, Intent.ACTION_DIAL, "01012345678");
        // Each tap flips the switch, so the toasts alternate between 开 and 关.
        more.findViewById(R.id.switchButton1).performClick();
        assertEquals("开", ShadowToast.getTextOfLatestToast());
        more.findViewById(R.id.switchButton1).performClick();
        assertEquals("关", ShadowToast.getTextOfLatestToast());

        // Favourites: StoreInformationActivity's collect toggle writes them to SQLite for the member.
        login("13800000000", "123456");
        // The store screen takes the whole store record as a serialised extra.
        StoreInformationActivity store = open(StoreInformationActivity.class,
                intent(StoreInformationActivity.class).putExtra("StoresInfo", store("B004", "车之家保养(湖里店)")));
        click(store, R.id.imag_toinfo);
        answered(); // the store's offers
        MyCollectActivity collect = open(MyCollectActivity.class);
        assertEquals("我的收藏", text(collect, R.id.tv_title));
        ListView list = collect.findViewById(R.id.customListView1);
        // The list has a header, so the adapter is a HeaderViewListAdapter; the wrapped adapter
        // counts favourites only.
        assertEquals(1, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        // Position 1 is the first favourite, as position 0 is the header.
        assertTrue(list.performItemClick(null, 1, 0)); // below the list's header
        Intent detail = started(collect);
        assertEquals(StoreInformationActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("B004", ((AllStoresInfo) detail.getSerializableExtra("StoresInfo")).getBranch_id());
        assertEquals("车之家保养(湖里店)", text(open(StoreInformationActivity.class, detail), R.id.tv_title));
        answered();

        MyReadActivity read = open(MyReadActivity.class);
        assertEquals("我看过的", text(read, R.id.tv_title));
        // The read history list stays empty in this test.
        assertEquals(0, ((ListView) read.findViewById(R.id.listView)).getAdapter().getCount());

        WaitDevActivity wait = open(WaitDevActivity.class, intent(WaitDevActivity.class).putExtra("WDTITLE", "自助移车"));
        assertEquals("自助移车", text(wait, R.id.tv_title));
        assertEquals("该功能正在开发中，敬请期待！", text(wait, R.id.tv_content));
        // Without WDTITLE the screen falls back to its default title.
        assertEquals("敬请期待", text(open(WaitDevActivity.class), R.id.tv_title));

        assertEquals("私家车94", text(open(PrivateCarActivity.class), R.id.tv_title));
    }

    @Test
    public void serviceScreenCallsAndGoesBack() {
        // With CALL_PHONE granted the call button starts a direct call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ServiceActivity service = open(ServiceActivity.class, intent(ServiceActivity.class).putExtra("serviceType", "bxdb"));
        dials(service, R.id.imag_call, Intent.ACTION_CALL, "5550100");
        // Not granted at run time: the dialer shows the number (was SecurityException).
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        dials(service, R.id.imag_call, Intent.ACTION_DIAL, "5550100");
        closes(open(ServiceActivity.class), R.id.tv_back); // this back button had no listener
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void manifestOnlyScreensOpenAndTheirButtonsWork() {
        // Each button of this screen is checked only for the screen it starts.
        AppActivity app = open(AppActivity.class);
        opens(app, R.id.image_byjsq, WaitDevActivity.class);
        opens(app, R.id.image_sslk, MapActivity.class);
        opens(app, R.id.image_xmrbzjlm, SelfDrivingAllianceActivity.class);
        opens(app, R.id.image_yy94, PrivateCarActivity.class);

        // A leftover test screen: 0005 without a user id, then the reply's password text.
        CalculatorActivity calculator = open(CalculatorActivity.class);
        // The calculator screen sends its own request; the test waits for the reply's text.
        waitFor("the 0005 reply", () -> text(calculator, R.id.textView1).startsWith("车险保费"));

        DiscoverActivity discover = open(DiscoverActivity.class);
        assertEquals("附近商家", opens(discover, R.id.image_fjsj, ShoppingActivity.class).getStringExtra("title"));
        assertEquals("1", opens(discover, R.id.image_sjyhhd, BrandInfoActivity.class).getStringExtra("activityType"));
        assertEquals("2", opens(discover, R.id.image_mftyj, BrandInfoActivity.class).getStringExtra("activityType"));
        opens(discover, R.id.image_jdyyl, TravelActivity.class);

        assertEquals("", text(open(GiftShopActivity.class), R.id.tv_title));

        // The promotion pages: "go shopping" asks BrandInfoActivity for page 2; back does not.
        Class<?>[] promos = { FootActivity.class, PlayActivity.class, RefuleActivity.class, SuperActivity.class };
        String[] titles = { "美食", "休闲娱乐", "加油", "商超" };
        for (int i = 0; i < promos.length; i++)
            assertEquals(titles[i], text(open(promos[i].asSubclass(Activity.class)), R.id.tv_title));
        // Cleared first so the two closes show which button sets the flag.
        Tools.getInstance().setSuper(false);
        closes(open(FootActivity.class), R.id.tv_back);
        assertFalse(Tools.getInstance().isSuper());
        closes(open(FootActivity.class), R.id.bt_shop);
        assertTrue(Tools.getInstance().isSuper());

        // Set before each HomePageActivity is opened, for a guest here and for a member below.
        HomePageActivity.setBimap = true;
        // As a guest, the coupon button leads to login instead of the coupon screen.
        opens(open(HomePageActivity.class), R.id.in_mycoupon, LoginActivity.class);
        answered(); // the guest's banner
        login("13800000000", "123456");
        HomePageActivity.setBimap = true;
        gateway.holdImages(); // a slow network: the screen goes on while the logo is still loading
        HomePageActivity home = open(HomePageActivity.class);
        // The logo request must be held before release, so the release lets that request through.
        waitFor("the logo request", () -> gateway.imagesWaiting() > 0);
        gateway.releaseImages();
        // Banner: car logo (the gateway's placeholder image) and 3 of 5 stars lit (user 10000001 has 3 stars).
        int[] colours = new int[3];
        // Counts pixels of the logo colour and the lit and unlit star colours in the shown banner;
        // the wait ends once any logo pixel appears.
        waitFor("the car banner", () -> {
            View banner = ((org.taptwo.android.widget.ViewFlow) home.findViewById(R.id.viewflow)).getSelectedView();
            Bitmap b = ((BitmapDrawable) ((ImageView) banner.findViewById(R.id.img_banner_View)).getDrawable()).getBitmap();
            int[] px = new int[b.getWidth() * b.getHeight()];
            b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
            java.util.Arrays.fill(colours, 0);
            for (int c : px)
                if (c == 0xFFC8C8C8) colours[0]++;
                else if (c == 0xFFFFB300) colours[1]++;
                else if (c == 0xFFE0E0E0) colours[2]++;
            return colours[0] > 0;
        });
        // Three lit stars of 24 by 24 pixels give 3 * 576 = 1728 pixels; the two unlit ones give
        // 1152.
        assertEquals(3 * 24 * 24, colours[1]);
        assertEquals(2 * 24 * 24, colours[2]);
        opens(home, R.id.in_washcar, WashCarActivity.class);
        // The move-car button sends no WDTITLE, so the waiting screen shows its default title.
        assertNull(opens(home, R.id.in_movecar, WaitDevActivity.class).getStringExtra("WDTITLE"));
        assertEquals("优惠券", opens(home, R.id.in_mycoupon, MyCardActivity.class).getStringExtra("title_name"));
        assertEquals("false", opens(home, R.id.in_piccmanager, LaunchActivity.class).getStringExtra("hideTitle"));
        assertEquals("0", opens(home, R.id.in_priceplan, BrandInfoActivity.class).getStringExtra("activityType"));
        opens(home, R.id.in_happy, HappyActivity.class);
    }

    private static Intent intent(Class<?> screen) {
        // An explicit intent built on the application context, to be extended with putExtra by
        // callers.
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static void dials(Activity screen, int button, String action, String number) {
        click(screen, button);
        // The intent the tap started must carry that action and a tel: URI with exactly those
        // digits.
        Intent call = started(screen);
        assertEquals(action, call.getAction());
        assertEquals("tel:" + number, call.getDataString());
    }

    private static void closes(Activity screen, int button) {
        click(screen, button);
        // Finishing, not only hiding, is what the back and shop buttons must do.
        assertTrue(screen.isFinishing());
    }

    /**
     * The hardware Back key: on a device the page has the focus, so its key listener sees the key first
     * (the shadow WebView can take no focus); what the listener leaves goes to the screen.
     */
    private static void pressBack(Activity screen, View page) throws Exception {
        // Reads View's private listener holder by reflection, so this depends on the framework's
        // field names and on the page having a key listener set.
        Field info = View.class.getDeclaredField("mListenerInfo");
        info.setAccessible(true);
        Object listeners = info.get(page);
        Field onKey = listeners.getClass().getDeclaredField("mOnKeyListener");
        onKey.setAccessible(true);
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // If the listener consumes the key the screen never sees it; otherwise both down and up
        // are sent, since an Activity acts on Back when the key comes up.
        if (!((View.OnKeyListener) onKey.get(listeners)).onKey(page, KeyEvent.KEYCODE_BACK, down)) {
            screen.dispatchKeyEvent(down);
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
    }

    private static WebView happyPage(FragmentActivity happy, int page) {
        // Pager fragments are tagged android:switcher: plus the pager's id and the page index;
        // getView is null until that page's fragment has built its view.
        return happy.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":" + page)
                .getView().findViewById(R.id.sv_webview);
    }

    /**
     * A minimal store record; the logo path is built from the id, so B004 gives
     * /images/store/B004.png.
     */
    private static AllStoresInfo store(String id, String name) {
        AllStoresInfo s = new AllStoresInfo();
        s.setBranch_id(id);
        s.setBranch_desc(name);
        s.setAddress("厦门市");
        s.setLogo("/images/store/" + id + ".png");
        s.setAllow_advance(1);
        return s;
    }
}
