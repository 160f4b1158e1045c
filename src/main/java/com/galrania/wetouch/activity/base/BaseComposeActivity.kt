/*
 * Base for activities whose whole UI is Compose: onCreate sets the content to the app theme
 * wrapping the subclass's content(). Subclasses supply only that composable and must not set a
 * content view themselves.
 */
package com.galrania.wetouch.activity.base

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import com.galrania.wetouch.activity.ui.theme.WtAndroidTheme

abstract class BaseComposeActivity(): BaseComponentActivity(), IBaseActivity {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs after super.onCreate, so the base activity's setup is done before the Compose
        // content is installed.
        setContent {
            WtAndroidTheme {
                content()
            }
        }
    }

    @Composable
    abstract fun content()
}
