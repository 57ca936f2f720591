package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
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
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Cards and gifts against the replacement back end: my cards, card detail and use, giving, gift records, VIP cards. */
public class CardsTest extends AppTest {

    /** The list of tab i of a tabbed screen (its fragments are kept in tab order). */
    @SuppressWarnings("unchecked")
    private static ListView tab(Activity screen, int i) {
        try {
            Field f = screen.getClass().getDeclaredField("fragments");
            f.setAccessible(true);
            return (ListView) ((List<Fragment>) f.get(screen)).get(i).getView().findViewById(R.id.customListView1);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Selects tab i by tapping it in the tab strip. */
    private static void selectTab(Activity screen, int i) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.ind_tab)).getChildAt(0);
        assertTrue(strip.getChildAt(i).performClick());
    }

    /** Number of data rows (header and footer left out), once at least min are there. */
    private static int rows(ListView list, int min) {
        waitFor(min + " rows", () -> data(list) >= min);
        return data(list);
    }

    private static int data(ListView list) {
        HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
        return a.getCount() - a.getHeadersCount() - a.getFootersCount();
    }

    /** The shown view of data row i (list position i + 1). */
    private static View row(ListView list, int i) {
        list.setSelection(i + 1);
        waitFor("row " + i, () -> list.getChildAt(i + 1 - list.getFirstVisiblePosition()) != null);
        return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
    }

    private static TextView footer(ListView list) {
        HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
        return (TextView) ((ViewGroup) a.getView(a.getCount() - 1, null, list)).getChildAt(0);
    }

    /** Taps data row i of a list as a user would. */
    private static void tapRow(ListView list, int i) {
        View v = row(list, i);
        assertTrue(list.performItemClick(v, i + 1, 0));
    }

    private static MyCardActivity myCards() {
        return open(MyCardActivity.class, new Intent().putExtra("title_name", "优惠券"));
    }

    @Test
    public void myCardsByStateWithPagedUsedTab() {
        login("13800000000", "123456");
        MyCardActivity screen = myCards();
        assertEquals("优惠券", text(screen.findViewById(R.id.mycard_title), R.id.tv_title));
        ListView usable = tab(screen, 0);
        rows(usable, 1);
        View pack = row(usable, 0);
        assertEquals("洁车坊(3)", text(pack, R.id.tv_pack_name));
        assertTrue(pack.findViewById(R.id.packbg).performClick());
        assertEquals(View.VISIBLE, pack.findViewById(R.id.hide_layout).getVisibility());
        View card = ((ViewGroup) pack.findViewById(R.id.hide_layout)).getChildAt(0);
        assertTrue(card.findViewById(R.id.pack_item).performClick());
        Intent detail = started(screen);
        assertEquals(CardDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertFalse(detail.getBooleanExtra("isUsed", true));

        // used: 12 cards, 10 a page; the footer loads the rest, then nothing more
        selectTab(screen, 1);
        ListView used = tab(screen, 1);
        assertEquals(10, rows(used, 10));
        assertEquals("查看更多", footer(used).getText().toString());
        assertTrue(footer(used).performClick());
        assertEquals(12, rows(used, 11));
        assertEquals("已加载全部", footer(used).getText().toString());
        footer(used).performClick();
        assertEquals("已加载全部", footer(used).getText().toString());
        tapRow(used, 11);
        detail = started(screen);
        assertEquals("免费内饰清洁体验券", ((MyCardInfo) detail.getSerializableExtra("myCardInfo")).getContent_name());
        assertTrue(detail.getBooleanExtra("isUsed", false));

        selectTab(screen, 2);
        ListView expired = tab(screen, 2);
        assertEquals(1, rows(expired, 1));
        assertEquals("过期时间：2015-06-30", text(row(expired, 0), R.id.tv_time).substring(0, 15));
    }
}
