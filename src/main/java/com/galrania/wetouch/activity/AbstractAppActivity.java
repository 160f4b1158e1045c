/*
 * Abstract SessionActivity subclass that adds no members of its own.
 */
package com.galrania.wetouch.activity;

import com.galrania.wetouch.activity.base.SessionActivity;

public abstract class AbstractAppActivity extends SessionActivity {
}
