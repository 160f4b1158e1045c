/*
 * Hosts a navigation-based authentication flow. launch packs a tip, a drawable id and a
 * tag into the intent, and onCreate copies them into the activity's private preferences before
 * inflating the layout whose nav_host_fragment holds the fragments. While it is shown, the
 * activity hides system UI on every resume and turns volume-down presses into a local broadcast.
 * It lets the current fragment intercept back on the camera destination and fades out when
 * finished.
 */
package com.galrania.wetouch.real.auth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController
import androidx.localbroadcastmanager.content.LocalBroadcastManager as BroadcastManager
import com.galrania.wetouch.R
import com.galrania.wetouch.real.auth.fragments.GalleryFragment
import java.io.File

open class RealPersonAuthActivity : AppCompatActivity() {
    companion object {
        /**
         * Returns an auth subdirectory of the cache dir, creating it if needed; if cacheDir is
         * null or the directory still does not exist after mkdirs, the app's files dir is used
         * instead.
         */
        fun getAuthCacheDir(context: Context): File {
            val appCacheDir = context.cacheDir?.let { File(it, "auth").apply { mkdirs() } }
            return if (appCacheDir != null && appCacheDir.exists()) appCacheDir else context.applicationContext.filesDir
        }

        @JvmStatic
        fun launch(context: Context, tip: String, drawableId: Int, tag: String) {
            val intent = Intent(context, RealPersonAuthActivity::class.java)
            intent.putExtra("INPUT_STRING_TIP", tip)
            intent.putExtra("INPUT_INT_DRAWABLE_ID", drawableId)
            intent.putExtra("INPUT_STRING_TAG", tag)
            context.startActivity(intent)
        }
    }

    /**
     * Writes synchronously with commit, so the values are stored before onCreate goes on; with no
     * extras nothing is written, and a missing drawable id is stored as 0 because Bundle.getInt
     * defaults to 0.
     */
    private fun saveInputExtras() {
        intent?.extras?.let {
            val sharedPref = getPreferences(Context.MODE_PRIVATE)
            sharedPref.edit().apply {
                putString("INPUT_STRING_TIP", it.getString("INPUT_STRING_TIP"))
                putString("INPUT_STRING_TAG", it.getString("INPUT_STRING_TAG"))
                putInt("INPUT_INT_DRAWABLE_ID", it.getInt("INPUT_INT_DRAWABLE_ID"))
                commit()
            }
        }
    }

    private lateinit var container: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        saveInputExtras()
        setContentView(R.layout.layout_real_person_auth)
        container = findViewById<FrameLayout>(R.id.nav_host_fragment)!!
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Volume-down is consumed, so the system volume does not change, and its key code is
        // broadcast for listeners instead.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            val intent = Intent("key_event_action")
            intent.putExtra("key_event_extra", keyCode)
            BroadcastManager.getInstance(this).sendBroadcast(intent)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun hideSystemUi() {
        // Low profile, fullscreen, hidden navigation bar, layout stable, immersive sticky
        container.systemUiVisibility = 4871
    }

    override fun finish() {
        super.finish()
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onBackPressed() {
        val navController = findNavController(R.id.nav_host_fragment)
        val destId = navController.currentDestination?.id
        // On the camera destination the first child of the nav host gets the first chance at back;
        // if handleBackPressed returns true, the default handling is skipped.
        if (destId == R.id.cameraFragment) {
            supportFragmentManager.primaryNavigationFragment?.childFragmentManager
                ?.fragments
                ?.firstOrNull()
                ?.let {
                    if ((it as GalleryFragment).handleBackPressed()) {
                        return
                    }
                }
        }
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()

        // A zero delay still queues the call, so hiding runs after onResume returns.
        this.container.postDelayed(
            Runnable { this.hideSystemUi() },
            0L,
        )
    }
}
