package com.example.view;

/**
 * 按照指定轨迹移动View的动画监听器
 */
public interface MoveAnimationListener {
	/**
	 * @param left 计算出的左边界
	 * @param top 计算出的上边界
	 */
	public void onMove(float left,float top);
}
