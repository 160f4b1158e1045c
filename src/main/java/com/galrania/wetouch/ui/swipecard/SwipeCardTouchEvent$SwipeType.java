package com.galrania.wetouch.ui.swipecard;

/**
 * 滑動類型
 */
public enum SwipeCardTouchEvent$SwipeType {
    /**
     * 滑至上方
     */
    TOP,
    /**
     * 滑至左方
     */
    LEFT,
    /**
     * 滑至右方
     */
    RIGHT,
    /**
     * 選擇的滑至上方
     */
    SELECT_TOP,
    /**
     * 選擇的滑至左方
     */
    SELECT_LEFT,
    /**
     * 選擇的滑至右方
     */
    SELECT_RIGHT
}
