/*
 * Application subclass that runs once per process: it stores itself for static access, starts the
 * push and map SDKs, sets up the Tools singleton and a local database with four model tables, and
 * records the screen size as fixed portrait dimensions.
 */
package com.example.application;

import android.app.Application;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.example.Tools.SQLTools;
import com.example.Tools.Tools;
import com.example.model.AllStoresInfo;
import com.example.model.AreaInfo;
import com.example.model.ClassType;
import com.example.model.OfflineMessage;

public class FreeApplication extends Application {
    private static FreeApplication mInstance = null;

    private static int ndispWidth;
    private static int ndispHeight;

    public boolean m_bKeyRight = true;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so getInstance returns null until this method has run.
        mInstance = this;
        //极光推送
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        SDKInitializer.initialize(this);
        Tools.getInstance(this);
        SQLTools sqlTools = SQLTools.getInstance();
        sqlTools.createDB(this);
        sqlTools.creatTab(this, OfflineMessage.class);
        sqlTools.creatTab(this, AllStoresInfo.class);
        sqlTools.creatTab(this, ClassType.class);
        sqlTools.creatTab(this, AreaInfo.class);


        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Width always holds the short side and height the long side, whatever the orientation;
        // for example a 1920 by 1080 landscape screen is stored as width 1080 and height 1920.
        boolean ifLand = dm.widthPixels > dm.heightPixels;
        ndispWidth = ifLand ? dm.heightPixels : dm.widthPixels;
        ndispHeight = ifLand ? dm.widthPixels : dm.heightPixels;
    }

    public static int getScreenWidth() {
        return ndispWidth;
    }

    public static int getScreenHeight() {
        return ndispHeight;
    }

    public static FreeApplication getInstance() {
        return mInstance;
    }

}
