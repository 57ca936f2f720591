// Stand-in for the Baidu map SDK: options of something drawn on the map (only markers here).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Marker toOverlay();
}
