/*
 * Walks the buying path from a store's page to an offer's detail, order submission, payment and
 * the orders list; each screen is opened with the Intent the previous one started rather than
 * through a real task stack. Rows are located by searching the view tree for a ListView whose
 * adapter builds a row showing the text, waiting until the reply that fills the list has arrived.
 * What the payment plug-in answers comes from the static UPPayAssistEx.paidForTests flag, reset
 * after each test, while an order moves to the paid tab only once gateway.markPaid is called.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.activity.CouponItemActivity;
import com.example.activity.ImageDetailsActivity;
import com.example.activity.LoginActivity;
import com.example.activity.MyCardActivity;
import com.example.activity.MyOrdersActivity;
import com.example.activity.OrdersInfoActivity;
import com.example.activity.PaymentActivity;
import com.example.activity.StoreInformationActivity;
import com.example.activity.StoresActivity;
import com.example.activity.SubmitOrderActivity;
import com.example.model.AllStoresInfo;
import com.example.piccclub.R;
import com.unionpay.UPPayAssistEx;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Buying (issue 8): offer detail, free download, submit order, pay through the UnionPay stand-in, my orders. */
public class BuyingTest extends AppTest {

    @After
    public void unpaid() {
        // The flag is static, so a paid answer set by one test would otherwise carry into the next
        // test.
        UPPayAssistEx.paidForTests = false;
    }

    @Test
    public void offerDetailShowsPricesStoresAndImageDetail() {
        StoreInformationActivity store = store("B001");
        CouponItemActivity offer = offer(store, "精洗套餐");
        assertEquals("精洗套餐", text(offer, R.id.tv_title));
        assertEquals("￥50.00", text(offer, R.id.tv_price));
        assertEquals("2015.01.01-2030.12.31", text(offer, R.id.tv_date));
        // The original price is styled text; the check below takes the first ForegroundColorSpan
        // over its whole length and compares it with the price_org_color resource.
        Spanned org = (Spanned) ((TextView) offer.findViewById(R.id.tv_org)).getText();
        assertEquals("80.00", org.toString());
        assertEquals(offer.getResources().getColor(R.color.price_org_color),
                org.getSpans(0, org.length(), ForegroundColorSpan.class)[0].getForegroundColor());

        click(offer, R.id.in_stores);
        Intent stores = started(offer);
        // The stores link passes the offer's content id, which the store list needs to load the
        // stores for this offer.
        assertEquals("C2001", stores.getStringExtra("content_id"));
        // Opening StoresActivity with that Intent shows that the id it carries is enough to list
        // the offer's stores.
        StoresActivity storeList = open(StoresActivity.class, stores);
        row(storeList, "洁车坊(中山路店)");
        row(storeList, "洁车坊(会展店)");

        click(offer, R.id.bt_buy); // logged out: the login screen first
        Intent login = started(offer);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is asked to return to this offer rather than go elsewhere after logging
        // in.
        assertTrue(login.getBooleanExtra("isBack", false));

        CouponItemActivity activity = offer(store, "周末洗车8折"); // N004: a merchant activity
        assertEquals(View.GONE, activity.findViewById(R.id.layout_down).getVisibility());
        // The heading text begins with two spaces, so the comparison includes them.
        assertEquals("  活动说明", text(activity, R.id.tv_use_title_text));
        click(activity, R.id.in_image_detail);
        // The detail screen is opened with the Intent the tap started and its WebView is taken to
        // watch the page load.
        WebView page = open(ImageDetailsActivity.class, started(activity)).findViewById(R.id.pgwebview);
        waitFor("the image detail", () -> page.getVisibility() == View.VISIBLE);
        // The shadow records the last loadDataWithBaseURL call, whose HTML must contain the
        // activity's description.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("每周六、周日到店洗车享8折优惠"));
    }

    @Test
    public void freeDownloadLandsAmongMyCards() {
        login("13800000000", "123456");
        CouponItemActivity offer = offer(store("B004"), "免费内饰清洁体验券");
        assertEquals("免费下载", text(offer, R.id.bt_buy));
        click(offer, R.id.bt_buy);
        // Both Toasts follow server replies, so each is waited for; the second tap is refused
        // because the coupon was already taken.
        waitFor("the download", () -> "已经成功下载到你的卡包".equals(ShadowToast.getTextOfLatestToast()));
        click(offer, R.id.bt_buy);
        waitFor("the refusal", () -> "您已领取过该券".equals(ShadowToast.getTextOfLatestToast()));

        // The card screen reads its title from the title_name extra.
        MyCardActivity cards = open(MyCardActivity.class, new Intent().putExtra("title_name", "优惠券"));
        Row second = row(cards, "车之家保养(2)");
        assertTrue(shows(second.view, "免费内饰清洁体验券"));
        // A pack row recycled for the first pack expands on a tap, and recycled back it shows its own pack folded.
        ListAdapter packs = second.list.getAdapter();
        // position - 1 is the pack above; passing the second row's view as convertView makes the
        // adapter rebind that view for the other pack.
        View pack = packs.getView(second.position - 1, second.view, second.list);
        assertTrue(pack.findViewById(R.id.packbg).performClick());
        assertEquals(View.VISIBLE, pack.findViewById(R.id.hide_layout).getVisibility());
        // Rebinding the expanded view to its own pack must fold it again, so the expanded state
        // follows the pack rather than the recycled view.
        packs.getView(second.position, pack, second.list);
        assertEquals(View.GONE, pack.findViewById(R.id.hide_layout).getVisibility());
    }

    @Test
    public void submitOrderCountsAndGoesOnToPayment() {
        login("13800000000", "123456");
        SubmitOrderActivity submit = open(SubmitOrderActivity.class, buy("B001", "精洗套餐"));
        assertEquals("￥50.00", text(submit, R.id.tv_total));
        // At quantity 1 the minus button is refused locally, so the Toast is there at once.
        click(submit, R.id.tv_min);
        assertEquals("数量最小为1", ShadowToast.getTextOfLatestToast());
        // 1 goes to 2, then 3, then back to 2, and the total becomes 2 × ￥50.00 = ￥100.00.
        click(submit, R.id.tv_add);
        click(submit, R.id.tv_add);
        click(submit, R.id.tv_min);
        assertEquals("2", text(submit, R.id.tv_num));
        assertEquals("￥100.00", text(submit, R.id.tv_total));

        click(submit, R.id.bt_sumbit);
        Intent pay = started(submit);
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        // The payment screen gets a non-empty certNo for the order just submitted.
        assertTrue(pay.getStringExtra("certNo").length() > 0);
        PaymentActivity payment = open(PaymentActivity.class, pay);
        assertEquals("精洗套餐", text(payment, R.id.tv_name));
        assertEquals("x2", text(payment, R.id.tv_num));
        assertEquals("￥100.00", text(payment, R.id.tv_total));
        row(payment, "银联支付");
    }

    @Test
    public void payStaysUnpaidUntilTheBankSaysPaid() {
        login("13800000000", "123456");
        SubmitOrderActivity submit = open(SubmitOrderActivity.class, buy("B004", "小保养套餐"));
        click(submit, R.id.bt_sumbit);
        PaymentActivity payment = open(PaymentActivity.class, started(submit));
        Row channel = row(payment, "银联支付");
        // The channel row shows its selection mark before the tap selects it.
        assertEquals(View.VISIBLE, channel.view.findViewById(R.id.tv_select).getVisibility());
        channel.tap();

        click(payment, R.id.bt_payment); // the stand-in answers not paid
        // With null any result dialog counts, since none has been shown yet.
        assertEquals("支付失败！", payResult(null));
        // A failed payment leaves the order payable in my orders.
        assertEquals(View.VISIBLE, row(open(MyOrdersActivity.class), "小保养套餐").view.findViewById(R.id.bt_pay).getVisibility());

        // The failed dialog is kept so that the next payResult waits for a new dialog instead of
        // reading this one again.
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        UPPayAssistEx.paidForTests = true;
        click(payment, R.id.bt_payment);
        assertEquals("支付成功！", payResult(failed));
        // The plug-in's answer is not the bank's: my orders still lists the order among the unpaid.
        MyOrdersActivity before = open(MyOrdersActivity.class);
        Row stillUnpaid = row(before, "小保养套餐");
        // Both orders sit in the same list, the unpaid tab.
        assertSame(row(before, "精洗套餐").list, stillUnpaid.list);
        assertEquals(View.VISIBLE, stillUnpaid.view.findViewById(R.id.bt_pay).getVisibility());

        assertTrue(gateway.markPaid(gateway.lastPaySeq())); // the bank's notice
        MyOrdersActivity orders = open(MyOrdersActivity.class);
        ListView unpaidTab = row(orders, "精洗套餐").list;
        // After the gateway's notice the order drops out of the unpaid tab.
        assertNull(find(unpaidTab, "小保养套餐"));
        ((ViewPager) orders.findViewById(R.id.page_info)).setCurrentItem(1);
        // Page 1 of the ViewPager holds the paid orders; the row found there is in a different
        // list and has no pay button.
        Row paid = row(orders, "小保养套餐");
        assertNotSame(unpaidTab, paid.list);
        assertEquals(View.GONE, paid.view.findViewById(R.id.bt_pay).getVisibility());
    }

    @Test
    public void myOrdersPayAgainAndShowPaidOrder() {
        login("13800000000", "123456");
        MyOrdersActivity orders = open(MyOrdersActivity.class);
        Row unpaid = row(orders, "精洗套餐");
        answered(); // the other tab's page too
        // The order total is shown with its prefix and currency sign in the row.
        assertEquals("总价:￥100.00", text(unpaid.view, R.id.tv_much));
        unpaid.tap();
        Intent pay = started(orders);
        // The payment screen receives quantity and total as string extras, not numbers.
        assertEquals("2", pay.getStringExtra("num"));
        assertEquals("￥100.00", pay.getStringExtra("total"));
        PaymentActivity payment = open(PaymentActivity.class, pay);
        assertEquals("精洗套餐", text(payment, R.id.tv_name));
        row(payment, "银联支付");

        ((ViewPager) orders.findViewById(R.id.page_info)).setCurrentItem(1);
        // A paid order's tap opens the order detail rather than the payment screen.
        row(orders, "洗车十次卡").tap();
        Intent detail = started(orders);
        assertEquals(OrdersInfoActivity.class.getName(), detail.getComponent().getClassName());
        OrdersInfoActivity info = open(OrdersInfoActivity.class, detail);
        assertEquals("洗车十次卡", text(info.findViewById(R.id.in_orders2), R.id.itemCount));
        assertEquals("1", text(info.findViewById(R.id.in_orders3), R.id.itemCount));
        assertEquals("￥300.00", text(info.findViewById(R.id.in_orders4), R.id.itemCount));
        // The fifth detail row is only checked for being filled, not for its exact value.
        assertFalse(text(info.findViewById(R.id.in_orders5), R.id.itemCount).isEmpty());
        assertEquals("交易成功", text(info.findViewById(R.id.in_orders7), R.id.itemCount));
    }

    // ------------------------------------------------------------------ helpers

    /** A store's page (its offers come from the gateway), opened as the store list opens it. */
    private static StoreInformationActivity store(String branchId) {
        // Only the fields the store page reads are set; the branch id serves as both id and
        // description.
        AllStoresInfo s = new AllStoresInfo();
        s.setBranch_id(branchId);
        s.setBranch_desc(branchId);
        s.setAllow_advance(1);
        return open(StoreInformationActivity.class, new Intent().putExtra("StoresInfo", s));
    }

    /** Taps the store's offer and opens its detail screen with what the tap started. */
    private static CouponItemActivity offer(StoreInformationActivity store, String name) {
        // The tap goes to the row's itemContainer view, not through the list's item click.
        assertTrue(row(store, name).view.findViewById(R.id.itemContainer).performClick());
        return open(CouponItemActivity.class, started(store));
    }

    /** Buy on the offer's detail screen (logged in): the SubmitOrderActivity intent. */
    private static Intent buy(String branchId, String name) {
        // Expects a logged-in member, otherwise the buy button starts the login screen instead.
        CouponItemActivity offer = offer(store(branchId), name);
        click(offer, R.id.bt_buy);
        return started(offer);
    }

    /** Message of the payment result dialog once it replaces the given one. */
    private static String payResult(AlertDialog before) {
        // Waits for a dialog that is not the given one; with null, any dialog will do.
        waitFor("the payment result", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The title check makes sure the dialog read is the payment result and not some other
        // alert.
        assertEquals("支付结果通知", shadowOf(d).getTitle().toString());
        return shadowOf(d).getMessage().toString();
    }

    /** A list row on a screen: its list, position (header rows count, as the screens expect) and view. */
    private record Row(ListView list, int position, View view) {
        void tap() {
            // The position doubles as the row id; the assertion fails if the list has no item
            // click listener to handle the tap.
            assertTrue(list.performItemClick(view, position, position));
        }
    }

    /** Waits until a list on the screen has a row showing the text. */
    private static Row row(Activity screen, String shown) {
        // The one-element array carries the row out of the lambda that waitFor polls.
        Row[] found = new Row[1];
        waitFor("a row showing " + shown, () -> (found[0] = find(screen.getWindow().getDecorView(), shown)) != null);
        return found[0];
    }

    /**
     * Depth-first through the view tree, returning the first match in child order.
     */
    private static Row find(View v, String shown) {
        if (v instanceof ListView l) {
            // Every adapter position is built fresh, headers and footers included, so the position
            // matches what the screen's item click handler receives; a list still without an
            // adapter is skipped.
            for (int p = 0; l.getAdapter() != null && p < l.getAdapter().getCount(); p++) {
                View r = l.getAdapter().getView(p, null, l);
                if (shows(r, shown))
                    return new Row(l, p, r);
            }
        } else if (v instanceof ViewGroup g) {
            // A ListView's own children are never searched, since its rows come from the adapter
            // above.
            for (int i = 0; i < g.getChildCount(); i++) {
                Row r = find(g.getChildAt(i), shown);
                if (r != null)
                    return r;
            }
        }
        return null;
    }

    /**
     * True when the view, or any view below it, is a TextView whose whole text equals the given
     * one.
     */
    private static boolean shows(View v, String shown) {
        if (v instanceof TextView t)
            return t.getText().toString().equals(shown);
        // The pattern variable in the loop condition makes a view that is not a ViewGroup skip the
        // loop and return false.
        for (int i = 0; v instanceof ViewGroup g && i < g.getChildCount(); i++)
            if (shows(g.getChildAt(i), shown))
                return true;
        return false;
    }
}
