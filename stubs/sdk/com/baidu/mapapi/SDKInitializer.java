// Stand-in for the Baidu map SDK initializer: the stand-in map needs no engine, key or network,
// so there is nothing to set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
