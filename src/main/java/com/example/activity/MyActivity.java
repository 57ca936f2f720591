/*
 * Builds a menu screen of icon-and-label rows and opens a separate screen for each tapped row.
 * onCreate inflates the layout, then findView fills each row and makes the activity its click
 * listener. onResume rewrites the first row's label from the user name held by the Tools
 * singleton. onClick reads the same name to choose between the login screen and the row's own
 * screen. Both methods compare against the same logged-out sentinel string, so they must stay in
 * step.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.Tools.ImageTools;
import com.example.Tools.Tools;
import com.example.piccclub.R;

public class MyActivity extends Activity implements View.OnClickListener {

    /**
     * Kept as a field because onResume relabels it each time the screen returns to the foreground.
     */
    private TextView tvMyInfo;
    /**
     * Kept as a field, unlike the other labels, because onClick reads its text back as an extra.
     */
    private TextView tvCoupon;
    private TextView tvMyVipCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The super call must come first, and the content view must be set before findView, or
        // every findViewById there returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        findView();
    }

    private void findView() {
        // The header is only given an image title and gets no click listener, so taps on it never
        // reach onClick.
        View headTitle = findViewById(R.id.tv_head);
        ImageTools.setImageTitle(this, R.drawable.ico_fx, headTitle);

        View item = findViewById(R.id.in_myinfo);
        item.setBackgroundResource(R.drawable.ico_bg_user);
        // The row's label is not set here; onResume fills it, so it reflects the login state each
        // time the screen is shown.
        tvMyInfo= (TextView) item.findViewById(R.id.title);
        ImageView image= (ImageView) item.findViewById(R.id.image);
        image.setImageResource(R.drawable.ico_head);
        item.setOnClickListener(this);

        item = findViewById(R.id.in_memberinfo);
        // Each row reuses the same child ids, so lookups go through item.findViewById to stay
        // inside that row's subtree instead of hitting the first match in the whole layout.
        TextView tvMyHomePage = (TextView) item.findViewById(R.id.title);
        image = (ImageView) item.findViewById(R.id.image);
        image.setImageResource(R.drawable.wd_grzl);
        tvMyHomePage.setText("会员资料");

        item.setOnClickListener(this);
        item = findViewById(R.id.in_mycar);
        tvMyHomePage = (TextView) item.findViewById(R.id.title);
        image = (ImageView) item.findViewById(R.id.image);
        image.setImageResource(R.drawable.wd_clzl);
        tvMyHomePage.setText("车辆资料");
        item.setOnClickListener(this);

        item = findViewById(R.id.in_myorders);
        tvMyHomePage = (TextView) item.findViewById(R.id.title);
        image = (ImageView) item.findViewById(R.id.image);
        image.setImageResource(R.drawable.wd_wddd);
        tvMyHomePage.setText("我的订单");
        item.setOnClickListener(this);

        item = findViewById(R.id.in_coupon);
        tvCoupon = (TextView) item.findViewById(R.id.title);
        image = (ImageView) item.findViewById(R.id.image);
        image.setImageResource(R.drawable.wd_yhq);
        tvCoupon.setText("优惠券");
        item.setOnClickListener(this);

        item = findViewById(R.id.in_myvipcard);
        tvMyVipCard = (TextView) item.findViewById(R.id.title);
        image = (ImageView) item.findViewById(R.id.image);
        image.setImageResource(R.drawable.wd_hyk);
        tvMyVipCard.setText("会员卡");
        // The row is hidden but still labelled and wired, so showing it again only needs this
        // visibility line changed.
        item.setVisibility(View.GONE);
        item.setOnClickListener(this);

        item = findViewById(R.id.in_mycollect);
        tvMyHomePage = (TextView) item.findViewById(R.id.title);
        image = (ImageView) item.findViewById(R.id.image);
        image.setImageResource(R.drawable.ico_coll);
        tvMyHomePage.setText("我的收藏");
        item.setOnClickListener(this);
        item.setVisibility(View.GONE);

        item = findViewById(R.id.in_myread);
        tvMyHomePage = (TextView) item.findViewById(R.id.title);
        image = (ImageView) item.findViewById(R.id.image);
        image.setImageResource(R.drawable.ico_read);
        tvMyHomePage.setText("我看过的");
        item.setOnClickListener(this);
        item.setVisibility(View.GONE);

        item = findViewById(R.id.in_getrecord);
        tvMyHomePage = (TextView) item.findViewById(R.id.title);
        image = (ImageView) item.findViewById(R.id.image);
        image.setImageResource(R.drawable.wd_zsjl);
        tvMyHomePage.setText("赠送记录");
        item.setOnClickListener(this);

        item = findViewById(R.id.in_reserverecord);
        tvMyHomePage = (TextView) item.findViewById(R.id.title);
        image = (ImageView) item.findViewById(R.id.image);
        image.setImageResource(R.drawable.wd_yyjl);
        tvMyHomePage.setText("预约记录");
        item.setOnClickListener(this);
        item.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both branches below overwrite this text, so the label shown is always either the user
        // name or the sentinel.
        tvMyInfo.setText("个人资料");
        // "未登录" is the value getUserName returns when nobody is logged in; any other value is
        // shown as the user's name.
        if (!"未登录".equals(Tools.getInstance().getUserName())) {
            tvMyInfo.setText(Tools.getInstance().getUserName());
        }else{
            tvMyInfo.setText("未登录");
        }
    }

    @Override
    public void onClick(View v) {
        // 判断是否登陆
        if ("未登录".equals(Tools.getInstance().getUserName())) {
            Intent loginIntent = new Intent(MyActivity.this,
                    LoginActivity.class);
            startActivity(loginIntent);
        }else{
            // Cases match the row ids registered in findView; hidden rows (set to GONE) cannot be
            // tapped, so their cases run only if those rows are made visible.
            switch (v.getId()) {
                case R.id.in_myinfo: {// 我的资料
                    Intent intent = new Intent(MyActivity.this, PersonalActivity.class);
                    startActivity(intent);
                    break;
                }
                case R.id.in_memberinfo: {// 会员资料
                    Intent intent = new Intent(MyActivity.this, MemberInfoActivity.class);
                    startActivity(intent);
                    break;
                }
                case R.id.in_mycar: {// 我的车辆
                    Intent intent = new Intent(MyActivity.this, MyAutoCarActivity.class);
                    startActivity(intent);
                    break;
                }
                case R.id.in_myorders: {// 我的订单
                    Intent intent = new Intent(MyActivity.this,
                            MyOrdersActivity.class);
                    startActivity(intent);
                    break;
                }
                case R.id.in_coupon: {
                    Intent intent = new Intent(this, MyCardActivity.class);
                    // The row's displayed label is passed as "title_name", so the opened screen
                    // can show the same title the user tapped.
                    intent.putExtra("title_name", tvCoupon.getText()
                            .toString());
                    startActivity(intent);
                    break;
                }
                case R.id.in_myvipcard: {
                    Intent intent = new Intent(this, MyVipActivity.class);
                    intent.putExtra("title_name", tvMyVipCard.getText()
                            .toString());
                    startActivity(intent);
                    break;
                }
                case R.id.in_mycollect: {// 我的收藏
                    Intent intent = new Intent(MyActivity.this,
                            MyCollectActivity.class);
                    startActivity(intent);
                    break;
                }
                case R.id.in_myread: {// 我看过的
                    Intent intent = new Intent(MyActivity.this,
                            MyReadActivity.class);
                    startActivity(intent);
                    break;
                }
                case R.id.in_reserverecord: {// 预约记录
                    Intent intent = new Intent(MyActivity.this,
                            MyReserveActivity.class);
                    startActivity(intent);
                    break;
                }
                case R.id.in_getrecord: {// 赠送记录
                    Intent intent = new Intent(MyActivity.this,
                            MyGetRecordsActivity.class);
                    startActivity(intent);
                    break;
                }
                // Only the rows from findView use this listener, so an unmatched id does nothing.
                default:
                    break;
            }
        }

    }
}
