/*
 * Fragment for the offer list hosted by BrandInfoActivity: it shows a progress dialog, sends a
 * coupon request and fills a pull-to-refresh XListView from the reply. Every network reply comes
 * back through one of the delegate callbacks, which only saves the result in a field and posts a
 * numbered message. The Handler then cancels the dialog and either updates the list, shows the
 * saved error, or replaces the ClassType or AreaInfo table in the local database. A stored
 * class-type reply also triggers the area-type request, so the two table refreshes happen one
 * after the other. Taps on list items, the locate icon and the all-stores icon open other
 * activities.
 */
package com.example.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.Tools.HttpsNetWork;
import com.example.Tools.MyToast;
import com.example.Tools.SQLTools;
import com.example.Tools.Tools;
import com.example.activity.BrandInfoActivity;
import com.example.activity.CouponItemActivity;
import com.example.activity.MapActivity;
import com.example.activity.ShoppingActivity;
import com.example.model.AgencyInfo;
import com.example.model.AreaInfo;
import com.example.model.ClassType;
import com.example.model.CouponInfo;
import com.example.piccclub.R;
import com.example.protocols.ProtocolAgency;
import com.example.protocols.ProtocolClass;
import com.example.protocols.ProtocolType;
import com.example.view.AgencyAdapter;
import com.example.view.MyProgressDialog;
import com.example.view.XListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own delegate for all three protocol requests, its own list listener and its
 * own click and adapter listener, so each reply and tap ends up in a method of this class.
 */
public class AgencyFragment extends Fragment implements XListView.IXListViewListener,
        AgencyAdapter.setIncontent, View.OnClickListener,
        TextView.OnEditorActionListener, ProtocolAgency.ProtocolAgencyDelegate,
        ProtocolClass.ProtocolClassDelegate, ProtocolType.ProtocolTypeDelegate {
    private MyProgressDialog progressDialog;

    private AgencyAdapter adapter;
    private XListView listView;
    /**
     * Shared by all three failure callbacks; case 1 shows whichever message was stored last.
     */
    private String errorMessage = "";
    private ArrayList<AgencyInfo> agencyInfos;
    private ArrayList<ClassType> classTypes;
    private InputMethodManager manager;
    private ArrayList<String> types;
    private ArrayList<String> className = new ArrayList<>();
    private ArrayList<AreaInfo> areaInfos = new ArrayList<>();
    private int isBack;

    /**
     * Read by getNetWork from onCreateView and onRefresh, so it has to be set before the view is
     * created to affect the first request.
     */
    private boolean isCommActivity = false;
    /**
     * Read only in findView, so setTitleName changes the shown title only when it is called before
     * onCreateView.
     */
    private String titleName = "CHE优惠套餐";

    /**
     * Message codes: 0 is a coupon reply, 1 any failure, 2 a class-type reply and 3 an area-type
     * reply. The callbacks store their data in fields before posting, so each case reads the
     * latest values here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    progressDialog.cancel();
                    listView.stopRefresh();
                    // A success callback may deliver null, in which case the list keeps its
                    // current contents.
                    if (agencyInfos != null) {
                        adapter.setList(agencyInfos);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 1:
                    MyToast.ShowToast(getActivity(), errorMessage);
                    progressDialog.cancel();
                    listView.stopRefresh();
                    break;
                case 2:
                    // Truncate followed by insert replaces the whole ClassType table with the
                    // reply. The area request is sent only after that, so the two tables are
                    // refreshed one after the other.
                    progressDialog.cancel();
                    SQLTools.getInstance().Truncate(ClassType.class,
                            SQLTools.getInstance().getDB());
                    SQLTools.getInstance().insert(classTypes, "",
                            SQLTools.getInstance().getDB());
                    getNetWortType();
                    break;
                case 3:
                    progressDialog.cancel();
                    // Each returned string becomes one AreaInfo row; the list is then written into
                    // the AreaInfo table after the table is emptied.
                    for (String area : types) {
                        AreaInfo areaInfo = new AreaInfo();
                        areaInfo.setArea(area);
                        areaInfos.add(areaInfo);
                    }
                    SQLTools.getInstance().Truncate(AreaInfo.class,
                            SQLTools.getInstance().getDB());
                    SQLTools.getInstance().insert(areaInfos, "",
                            SQLTools.getInstance().getDB());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.activity_agency, null);
        manager = ((InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE));
        // The dialog stays up until the first handler message cancels it, whether that message
        // reports success or failure.
        progressDialog = MyProgressDialog.createDialog(getActivity());
        progressDialog.show();
        findView(inflate);
        // The cast needs the host activity to be BrandInfoActivity; with any other host this
        // throws ClassCastException after the request has already been sent.
        getNetWork();
        ((BrandInfoActivity) getActivity())
                .registerMyOnTouchListener(myOnTouchListener);
        return inflate;
    }

    private void findView(View inflate) {
        View btBack = inflate.findViewById(R.id.bt_back);
        btBack.setOnClickListener(this);
        TextView tvTitle = (TextView) inflate.findViewById(R.id.tv_title);
        tvTitle.setText(titleName);

        ImageView btLocate = (ImageView) inflate.findViewById(R.id.bt_locate);
        ImageView btStores = (ImageView) inflate
                .findViewById(R.id.image_all_stores);
        listView = (XListView) inflate.findViewById(R.id.customListView1);
        // Pulling the list down calls onRefresh, which sends the same request again.
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);

        adapter = new AgencyAdapter(getActivity());
        // The adapter reports item taps through setContent1, setContent2 and setContent3 below.
        adapter.setOnListener(this);
        listView.setAdapter(adapter);

        btLocate.setOnClickListener(this);
        btStores.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getNetWork() {
        // Picks between two requests that differ only in content type: N004, or N001 with
        // free_flag set to 1.
        if (isCommActivity) {
            getCommActivity();
        } else {
            ProtocolAgency agency = new ProtocolAgency()
                    .setDelegate(AgencyFragment.this);
            agency.setMAC(Tools.getMac(""));
            agency.setMarked(Tools.getMarked(""));
            // Tools.getJson supplies the base request object, and the message id and content
            // fields are added to it.
            JSONObject json = Tools.getJson(getActivity());
            try {
                json.put("messageid", "118034");
                json.put("content_type", "N001");
                json.put("free_flag", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            agency.setJsonToStr(json.toString());
            HttpsNetWork netWork = new HttpsNetWork();
            netWork.send(agency, 1);
        }
    }

    private void getCommActivity() {
        // Sends the same message id as getNetWork, but with content type N004 and no free_flag.
        ProtocolAgency agency = new ProtocolAgency()
                .setDelegate(AgencyFragment.this);
        agency.setMAC(Tools.getMac(""));
        agency.setMarked(Tools.getMarked(""));
        JSONObject json = Tools.getJson(getActivity());
        try {
            json.put("messageid", "118034");
            json.put("content_type", "N004");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        agency.setJsonToStr(json.toString());
        HttpsNetWork netWork = new HttpsNetWork();
        netWork.send(agency, 1);
    }

    private void getNetWortClassType() {
        // Unlike the other requests, MAC and marked are sent as empty strings, and the area is a
        // fixed value.
        ProtocolClass classType = new ProtocolClass()
                .setDelegate(AgencyFragment.this);
        classType.setMAC("");
        classType.setMarked("");
        JSONObject json = Tools.getJson(getActivity());
        try {
            json.put("messageid", "108014");
            json.put("area", "3610");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        classType.setJsonToStr(json.toString());

        HttpsNetWork netWork = new HttpsNetWork();
        netWork.send(classType, 1);

    }

    private void getNetWortType() {
        // The reply arrives in getProtocolAddrSuccess, which leads to handler case 3.
        ProtocolType type = new ProtocolType().setDelegate(AgencyFragment.this);
        type.setMAC(Tools.getMac(""));
        type.setMarked(Tools.getMarked(""));
        JSONObject json = Tools.getJson(getActivity());
        try {
            json.put("messageid", "109014");
            json.put("area", "3610");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        type.setJsonToStr(json.toString());

        HttpsNetWork netWork = new HttpsNetWork();
        netWork.send(type, 1);
    }

    @Override
    public void onRefresh() {
        // Does not show the progress dialog again; the handler's cancel on the reply then acts on
        // the dialog that is already closed.
        getNetWork();
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void setContent1(CouponInfo agencyContent) {
        Intent intent = new Intent(getActivity(), CouponItemActivity.class);
        intent.putExtra("couponInfo", agencyContent);
        startActivity(intent);
    }

    @Override
    public void setContent2(CouponInfo agencyContent) {
        Intent intent = new Intent(getActivity(), CouponItemActivity.class);
        intent.putExtra("couponInfo", agencyContent);
        startActivity(intent);
    }

    @Override
    public void setContent3(CouponInfo agencyContent, int tag) {
        Intent intent = new Intent(getActivity(), CouponItemActivity.class);
        intent.putExtra("couponInfo", agencyContent);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back:
                getActivity().finish();
                break;
            case R.id.bt_locate:
                Intent intent = new Intent(getActivity(), MapActivity.class);
                startActivity(intent);
                break;
            case R.id.image_all_stores:
                Intent intent2 = new Intent(getActivity(),
                        ShoppingActivity.class);
                startActivity(intent2);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action hides the keyboard; any other action is ignored.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodManager imm = (InputMethodManager) v.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Returning false lets the text view's default editor action run as well.
        return false;
    }

    @Override
    public void getProtocolAgencySuccess(ArrayList<AgencyInfo> agencyInfos) {
        this.agencyInfos = agencyInfos;
        handler.sendEmptyMessage(0);
    }

    @Override
    public void getProtocolAgencyFailed(String errorMessage) {
        this.errorMessage = errorMessage;
        handler.sendEmptyMessage(1);
    }

    @Override
    public void getProtocolClassSuccess(ArrayList<ClassType> classTypes) {
        this.classTypes = classTypes;
        handler.sendEmptyMessage(2);
    }

    @Override
    public void getProtocolClassFailed(String errorMessage) {
        this.errorMessage = errorMessage;
        handler.sendEmptyMessage(1);
    }

    @Override
    public void getProtocolAddrSuccess(ArrayList<String> types) {
        this.types = types;
        handler.sendEmptyMessage(3);
    }

    @Override
    public void getProtocolAddrFailed(String errorMessage) {
        this.errorMessage = errorMessage;
        handler.sendEmptyMessage(1);
    }


    @Override
    public void onDestroyView() {
        // Registered with the view in onCreateView, so it goes with the view.
        ((BrandInfoActivity) getActivity())
                .unregisterMyOnTouchListener(myOnTouchListener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Dismissing here closes the dialog before the fragment goes away, even if no reply ever
        // cancelled it.
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }

    // hides the soft keyboard when the user touches down anywhere on the screen
    BrandInfoActivity.MyOnTouchListener myOnTouchListener = new BrandInfoActivity.MyOnTouchListener() {
        @Override
        public boolean onTouch(MotionEvent ev) {
            // Only ACTION_DOWN is acted on, and false is always returned, so the touch still
            // reaches the rest of the screen.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Both the focused view and its window token are checked first, because
                    // hideSoftInputFromWindow needs a window token.
                    if (getActivity().getCurrentFocus() != null
                            && getActivity().getCurrentFocus().getWindowToken() != null) {
                        manager.hideSoftInputFromWindow(getActivity()
                                .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    break;
            }
            return false;
        }
    };

    /**
     * Accessors for the flag that selects the request kind in getNetWork.
     */
    public boolean isCommActivity() {
        return isCommActivity;
    }

    public void setCommActivity(boolean isCommActivity) {
        this.isCommActivity = isCommActivity;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }
}
