/*
 * Empty abstract Application base with no members of its own.
 */
package com.galrania.wetouch.activity.base;

import android.app.Application;

public abstract class BaseApplication extends Application {
}
