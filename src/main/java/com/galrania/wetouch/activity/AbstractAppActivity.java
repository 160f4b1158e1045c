/*
 * Abstract SessionActivity subclass that adds no members of its own; its screens set up their
 * views and data as IBaseActivity declares.
 */
package com.galrania.wetouch.activity;

import com.galrania.wetouch.activity.base.IBaseActivity;
import com.galrania.wetouch.activity.base.SessionActivity;

public abstract class AbstractAppActivity extends SessionActivity implements IBaseActivity {
}
