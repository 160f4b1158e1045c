/*
 * Empty abstract base over ComponentActivity; it declares nothing of its own.
 */
package com.galrania.wetouch.activity.base;

import androidx.activity.ComponentActivity;

public abstract class BaseComponentActivity extends ComponentActivity {
}
