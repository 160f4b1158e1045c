/*
 * The setup steps a screen of the app's later activity bases (BaseComposeActivity,
 * AbstractAppActivity) declares: its views, then its data.
 */
package com.galrania.wetouch.activity.base;

public interface IBaseActivity {
    void initView();

    void initData();
}
