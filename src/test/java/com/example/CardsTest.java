/*
 * Drives the card and gift screens through Robolectric, logging in and opening activities with
 * helpers inherited from AppTest, then reading and tapping their views. The private helpers work
 * on tabbed screens. page reaches into the screen's "fragments" list, tab takes that fragment's
 * list, and rows, row and tapRow wait for adapter data and scroll a row into view before reading
 * or clicking it. Every list here is wrapped in a HeaderViewListAdapter with a header at position
 * 0, so data row i sits at list position i + 1. Gift tests switch accounts with login partway
 * through, so each user's screens are opened after that user's login.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.activity.BalanceActivity;
import com.example.activity.CardDetailActivity;
import com.example.activity.GetDetailActivity;
import com.example.activity.GiveActivity;
import com.example.activity.MyCardActivity;
import com.example.activity.MyGetRecordsActivity;
import com.example.activity.MyVipActivity;
import com.example.activity.StoresActivity;
import com.example.activity.UseCouponActivity;
import com.example.activity.VipCardInfoActivity;
import com.example.model.MyCardInfo;
import com.example.piccclub.R;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Cards and gifts against the replacement back end: my cards, card detail and use, giving, gift records, VIP cards. */
public class CardsTest extends AppTest {

    /** The fragment of tab i of a tabbed screen (its fragments are kept in tab order). */
    @SuppressWarnings("unchecked")
    private static Fragment page(Activity screen, int i) {
        try {
            // getDeclaredField looks only at the concrete activity class, not its superclasses, so
            // the list must be declared there.
            Field f = screen.getClass().getDeclaredField("fragments");
            f.setAccessible(true);
            // Unchecked cast: the field is taken to be a List of Fragment in tab order, and get(i)
            // throws past the last tab. Any reflection failure becomes an AssertionError, so the
            // test fails instead of needing a checked exception.
            return ((List<Fragment>) f.get(screen)).get(i);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The list of tab i of a tabbed screen. */
    private static ListView tab(Activity screen, int i) {
        // getView() returns the fragment's view only after it has been created, so this works only
        // for tabs whose fragment has been laid out.
        return (ListView) page(screen, i).getView().findViewById(R.id.customListView1);
    }

    /** Selects tab i by tapping it in the tab strip. */
    private static void selectTab(Activity screen, int i) {
        // The strip's first child holds one view per tab, with index i standing for tab i.
        // performClick returns true only when a listener is set, so the assert also checks that
        // the tab reacts.
        ViewGroup strip = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.ind_tab)).getChildAt(0);
        assertTrue(strip.getChildAt(i).performClick());
    }

    /** Number of data rows (header and footer left out), once at least min are there. */
    private static int rows(ListView list, int min) {
        // The result can exceed min. rows(used, 11) returns 12 once the whole second page has
        // arrived.
        waitFor(min + " rows", () -> data(list) >= min);
        return data(list);
    }

    private static int data(ListView list) {
        HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
        // A list with no adapter yet counts as zero, so polling before the first load does not
        // throw. With one header and one footer, an adapter count of 12 gives 10 data rows.
        return a == null ? 0 : a.getCount() - a.getHeadersCount() - a.getFootersCount();
    }

    /** The first pack's name once the list has data; null while a reload shows no pack row. */
    private static String packName(ListView list) {
        rows(list, 1);
        // During a reload, row 0 may not be a pack row, so the lookup gives null and this returns
        // null. Callers compare the expected text with equals, so null just keeps them waiting.
        TextView name = row(list, 0).findViewById(R.id.tv_pack_name);
        return name == null ? null : name.getText().toString();
    }

    /** The shown view of data row i (list position i + 1). */
    private static View row(ListView list, int i) {
        // A ListView has child views only for visible positions, so the selection scrolls position
        // i + 1 into the laid-out range first.
        list.setSelection(i + 1);
        // Children are indexed from the first visible position. With a first visible position of
        // 3, data row 11 (position 12) is child 9.
        waitFor("row " + i, () -> list.getChildAt(i + 1 - list.getFirstVisiblePosition()) != null);
        return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
    }

    private static TextView footer(ListView list) {
        HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
        // Builds a fresh view for the last adapter position, the footer, instead of reading the
        // on-screen child. The footer's label is its first child.
        return (TextView) ((ViewGroup) a.getView(a.getCount() - 1, null, list)).getChildAt(0);
    }

    /** Taps data row i of a list as a user would. */
    private static void tapRow(ListView list, int i) {
        View v = row(list, i);
        // The position passed includes the header, matching what a real tap would report. The call
        // returns true only if an item click listener handled it.
        assertTrue(list.performItemClick(v, i + 1, 0));
    }

    private static Intent myCardsIntent() {
        // The screen shows this title in its title bar, and myCardsByStateWithPagedUsedTab asserts
        // on it.
        return new Intent().putExtra("title_name", "优惠券");
    }

    private static MyCardActivity myCards() {
        return open(MyCardActivity.class, myCardsIntent());
    }

    /** The detail intent of card i of the first pack on the usable tab. */
    private static Intent usableCard(MyCardActivity screen, int i) {
        ListView usable = tab(screen, 0);
        rows(usable, 1);
        View pack = row(usable, 0);
        // Tapping the pack background opens the pack's hidden layout, which holds one child per
        // card. Card i's item is then clicked, and started returns the intent the screen launched.
        pack.findViewById(R.id.packbg).performClick();
        assertTrue(((ViewGroup) pack.findViewById(R.id.hide_layout)).getChildAt(i).findViewById(R.id.pack_item).performClick());
        return started(screen);
    }

    /** Text of the rows of a gift list, joined: who, item and status of each. */
    private static String giftRows(ListView list) {
        // Each row becomes one line: the user text, the content name, the status only when it is
        // visible, and the accept/refuse marker only when those buttons are visible. This lets
        // tests tell pending gifts from settled ones with contains.
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < data(list); i++) {
            View r = row(list, i);
            b.append(text(r, R.id.tv_user_id)).append(' ').append(text(r, R.id.tv_content_name));
            if (r.findViewById(R.id.tv_status).getVisibility() == View.VISIBLE)
                b.append(' ').append(text(r, R.id.tv_status));
            if (r.findViewById(R.id.layout_btall).getVisibility() == View.VISIBLE)
                b.append(" [接受|拒绝]");
            b.append('\n');
        }
        return b.toString();
    }

    /**
     * Walks the card screen's three tabs in order: usable (open a card's detail), used (two pages
     * through the footer), expired, and then a view re-creation of the last two tabs.
     */
    @Test
    public void myCardsByStateWithPagedUsedTab() {
        login("13800000000", "123456");
        MyCardActivity screen = myCards();
        assertEquals("优惠券", text(screen.findViewById(R.id.mycard_title), R.id.tv_title));
        // usableCard is called before packName, so the pack is already expanded. The pack name
        // carries the card count in parentheses.
        Intent detail = usableCard(screen, 2);
        assertEquals("洁车坊(3)", packName(tab(screen, 0)));
        assertEquals(CardDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("洁车坊储值会员卡", ((MyCardInfo) detail.getSerializableExtra("myCardInfo")).getContent_name());
        // The default passed is true, so the assert holds only if the intent explicitly carries
        // false.
        assertFalse(detail.getBooleanExtra("isUsed", true));

        // used: 12 cards, 10 a page; the footer loads the rest, then nothing more
        selectTab(screen, 1);
        ListView used = tab(screen, 1);
        // Exactly one page of 10 is expected before the footer is used, and the footer label shows
        // that more can be loaded.
        assertEquals(10, rows(used, 10));
        assertEquals("查看更多", footer(used).getText().toString());
        assertTrue(footer(used).performClick());
        // Waiting for 11 rows shows the second page has arrived, and the count must then be all
        // 12.
        assertEquals(12, rows(used, 11));
        assertEquals("已加载全部", footer(used).getText().toString());
        // A click after everything has loaded must not load more, so the label stays the same.
        footer(used).performClick();
        assertEquals("已加载全部", footer(used).getText().toString());
        // Row 11 is the last row of the second page, so tapping it proves paged rows open with the
        // right card.
        tapRow(used, 11);
        detail = started(screen);
        assertEquals("免费内饰清洁体验券", ((MyCardInfo) detail.getSerializableExtra("myCardInfo")).getContent_name());
        // The default is false, so isUsed must be set explicitly to true for used cards.
        assertTrue(detail.getBooleanExtra("isUsed", false));

        selectTab(screen, 2);
        ListView expired = tab(screen, 2);
        assertEquals(1, rows(expired, 1));
        // Only the first 15 characters of the time text are compared: the label and the date.
        assertEquals("过期时间：2015-06-30", text(row(expired, 0), R.id.tv_time).substring(0, 15));
        // The host re-creates the used and expired tabs' views: their lists show again (were empty).
        FragmentManager pages = screen.getSupportFragmentManager();
        // Detaching destroys the two fragments' views and attaching re-creates them, so the tab
        // calls below return new ListViews.
        pages.beginTransaction().detach(page(screen, 1)).detach(page(screen, 2)).commit();
        pages.executePendingTransactions();
        pages.beginTransaction().attach(page(screen, 1)).attach(page(screen, 2)).commit();
        pages.executePendingTransactions();
        // data is read without waiting, so the rows must already be in the re-created lists once
        // the transactions have run.
        assertEquals(12, data(tab(screen, 1)));
        assertEquals(1, data(tab(screen, 2)));
    }

    /**
     * Tears the records screen down while both tabs' requests are still open. Closing the socket
     * only afterwards makes those requests fail against a destroyed screen.
     */
    @Test
    public void giftRecordsLeftBeforeTheirRepliesFail() throws Exception {
        login("13800000000", "123456");
        // Port 0 lets the system choose a free port on loopback. Nothing ever accepts on this
        // socket, so connections just queue in the backlog of 50 until it closes.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            System.setProperty("gateway", "http://127.0.0.1:" + silent.getLocalPort());
            // setup() runs create, start and resume, so the first tab's request goes out here.
            // Selecting tab 1 sends the second before the teardown.
            ActivityController<MyGetRecordsActivity> records = Robolectric.buildActivity(MyGetRecordsActivity.class).setup();
            selectTab(records.get(), 1);
            records.pause().stop().destroy();
        } // closed unanswered: both tabs' requests fail after the screen is gone (was NullPointerException in their toast)
        answered();
    }

    /**
     * Checks the card detail's price text, then each of the three ways out of the screen: stores,
     * use and share.
     */
    @Test
    public void cardDetailStoresUseAndShare() {
        login("13800000000", "123456");
        CardDetailActivity detail = open(CardDetailActivity.class, usableCard(myCards(), 0));
        assertEquals("免费洗车券", text(detail.findViewById(R.id.in_detailbar), R.id.tv_title));
        assertEquals("￥0.00", text(detail, R.id.tv_price));
        // The original price must be a Spanned whose first ForegroundColorSpan uses the
        // price_org_color resource. A plain String would fail the cast.
        Spanned org = (Spanned) ((TextView) detail.findViewById(R.id.tv_org)).getText();
        assertEquals("30.00", org.toString());
        assertEquals(detail.getResources().getColor(R.color.price_org_color),
                org.getSpans(0, org.length(), ForegroundColorSpan.class)[0].getForegroundColor());

        click(detail, R.id.in_stores);
        // The launched intent is opened as a real StoresActivity, so its list loads from the
        // server.
        StoresActivity stores = open(StoresActivity.class, started(detail));
        ListView storeList = (ListView) stores.findViewById(R.id.customListView1);
        rows(storeList, 1);
        assertEquals("洁车坊(中山路店)", text(row(storeList, 0), R.id.tv_branch_desc));

        click(detail, R.id.bt_use);
        UseCouponActivity use = open(UseCouponActivity.class, started(detail));
        assertEquals("免费洗车券", text(use.findViewById(R.id.in_usecoupon), R.id.tv_title));
        // The barcode is set on the image asynchronously, so the test polls until a drawable is
        // present.
        waitFor("the barcode", () -> ((ImageView) use.findViewById(R.id.image_coupon)).getDrawable() != null);

        click(detail, R.id.imag_toinfo);
        // The info button opens a dialog, and its share item launches an ACTION_SEND intent and
        // dismisses the dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_shore).performClick());
        Intent share = started(detail);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("【名称】免费洗车券"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * One account gives a card to another, the sender's counts and records update, then the
     * recipient accepts from the list and receives the card.
     */
    @Test
    public void giveCardAndFriendAcceptsInTheList() {
        login("13800000000", "123456");
        // Built with a controller instead of open, so the same screen can later be paused and
        // resumed to make it reload.
        ActivityController<MyCardActivity> cards = Robolectric.buildActivity(MyCardActivity.class, myCardsIntent()).setup();
        CardDetailActivity detail = open(CardDetailActivity.class, usableCard(cards.get(), 0));
        click(detail, R.id.imag_toinfo);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_get).performClick());
        Intent giveIntent = started(detail);
        assertNotNull(giveIntent.getStringExtra("crertNo"));
        GiveActivity give = open(GiveActivity.class, giveIntent);
        ((TextView) give.findViewById(R.id.et_phone)).setText("13900000000");
        click(give, R.id.bt_ok);
        // GiveActivity finishes itself once the gift goes through, and the detail screen must be
        // finishing too.
        waitFor("the gift", give::isFinishing);
        assertTrue(detail.isFinishing());
        // Pause and resume make the card screen reload, so the pack count drops by one.
        cards.pause().resume();
        waitFor("one card fewer", () -> "洁车坊(2)".equals(packName(tab(cards.get(), 0))));

        MyGetRecordsActivity sent = open(MyGetRecordsActivity.class);
        answered(); // the gifts to me
        selectTab(sent, 1);
        rows(tab(sent, 1), 2);
        // The sender's second tab must show the gift as waiting for the recipient.
        assertTrue(giftRows(tab(sent, 1)).contains("送给\"13900000000\" 免费洗车券 请等待对方接受..."));

        // Switches to the recipient's account. Screens opened from here on load that user's data.
        login("13900000000", "123456");
        MyGetRecordsActivity got = open(MyGetRecordsActivity.class);
        ListView toMe = tab(got, 0);
        rows(toMe, 2);
        answered(); // the other tab's page too
        String before = giftRows(toMe);
        assertTrue(before, before.contains("来自\"13800000000\"的赠送 免费洗车券 [接受|拒绝]"));
        // Finds the first row with visible accept/refuse buttons. The contains check above
        // guarantees one exists, so the loop stops.
        int pending = 0;
        while (row(toMe, pending).findViewById(R.id.layout_btall).getVisibility() != View.VISIBLE)
            pending++;
        assertTrue(row(toMe, pending).findViewById(R.id.bt_ok).performClick());
        waitFor("the accepted gift", () -> !giftRows(toMe).contains("[接受"));
        assertTrue(giftRows(toMe).contains("来自\"13800000000\"的赠送 免费洗车券 已接受赠送"));
        // A new card screen opened as the recipient must show the accepted card in the pack.
        ListView usable = tab(myCards(), 0);
        waitFor("the accepted card", () -> "洁车坊(2)".equals(packName(usable)));
    }

    /**
     * Without a login, and with a card built by hand from a name, id and dates, the give item must
     * show the login toast and keep the dialog open.
     */
    @Test
    public void refusedGiftNumberIsShown() {
        MyCardInfo card = new MyCardInfo();
        card.setContent_name("免费洗车券");
        card.setContent_id("C1001");
        card.setStart_date("20150101");
        card.setExpire_date("20301231");
        CardDetailActivity detail = open(CardDetailActivity.class,
                new Intent().putExtra("myCardInfo", card).putExtra("isUsed", false));
        click(detail, R.id.imag_toinfo);
        // The reset comes before the click, so no earlier toast can satisfy the wait.
        ShadowToast.reset();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_get).performClick());
        waitFor("the refusal", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The recipient refuses a gift from its detail screen, and then the sender's sent tab shows
     * the refusal.
     */
    @Test
    public void refuseGiftInDetailAndSenderSeesIt() {
        login("13800000000", "123456");
        MyGetRecordsActivity got = open(MyGetRecordsActivity.class);
        ListView toMe = tab(got, 0);
        assertEquals(1, rows(toMe, 1));
        answered(); // the other tab's page too
        assertEquals("来自\"13900000000\"的赠送 精洗套餐 [接受|拒绝]\n", giftRows(toMe));
        tapRow(toMe, 0);
        GetDetailActivity detail = open(GetDetailActivity.class, started(got));
        assertEquals("来自\"13900000000\"的赠送", text(detail, R.id.tv_who));
        click(detail, R.id.bt_no);
        // The refusal is done once the detail screen hides its button layout.
        waitFor("the refusal", () -> detail.findViewById(R.id.layout_btall).getVisibility() == View.GONE);
        assertEquals("已拒绝接受赠送", text(detail, R.id.tv_status));
        click(detail, R.id.tv_back);
        // Going back after the refusal sets result code 1 for the records screen.
        assertEquals(1, shadowOf(detail).getResultCode());

        login("13900000000", "123456");
        MyGetRecordsActivity sent = open(MyGetRecordsActivity.class);
        answered(); // the gifts to me
        selectTab(sent, 1);
        rows(tab(sent, 1), 1);
        assertTrue(giftRows(tab(sent, 1)).contains("送给\"13800000000\" 精洗套餐 对方已拒绝接受赠送"));
    }

    /**
     * Covers the VIP card list, the card info balance load, the stores and use buttons, and the
     * balance screen.
     */
    @Test
    public void vipCardBalanceStoresUseAndBalanceScreen() {
        login("13800000000", "123456");
        MyVipActivity vip = open(MyVipActivity.class, new Intent().putExtra("title_name", "会员卡"));
        ListView list = (ListView) vip.findViewById(R.id.customListView1);
        assertEquals(2, rows(list, 2));
        assertEquals("洁车坊储值会员卡", text(row(list, 0), R.id.tv_name));
        tapRow(list, 0);
        // The reset comes after the row tap and before the info screen loads, so only toasts from
        // the balance load are counted. None are expected.
        ShadowToast.reset();
        VipCardInfoActivity info = open(VipCardInfoActivity.class, started(vip));
        // The balance load shows a dialog, and the balance is read only after that dialog has
        // closed.
        waitFor("the balance", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("￥320.00", text(info.findViewById(R.id.in_balance), R.id.itemCount));

        click(info, R.id.in_stores);
        // The stores intent carries the card's content_id.
        assertEquals("C4001", started(info).getStringExtra("content_id"));
        click(info, R.id.bt_usevip);
        assertEquals(UseCouponActivity.class.getName(), started(info).getComponent().getClassName());
        click(info, R.id.in_balance);
        BalanceActivity balance = open(BalanceActivity.class, started(info));
        assertEquals("余额：320.00", text(balance.findViewById(R.id.in_balance2), R.id.itemCount));
    }
}
