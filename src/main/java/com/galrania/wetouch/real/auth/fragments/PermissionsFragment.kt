/*
 * Gates the auth flow on the camera permission. On creation it navigates straight to
 * AuthNavigation's action if the permission is already held; otherwise it requests it, and the
 * result either performs the same navigation or finishes the host activity. Navigation always goes
 * through the activity's nav_host_fragment controller.
 */
package com.galrania.wetouch.real.auth.fragments

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import com.galrania.wetouch.R
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission as RequestPermissionContract

class PermissionsFragment : Fragment() {
    private lateinit var requestPermissionLauncher: ActivityResultLauncher<String>

    companion object {
        fun hasCameraPermission(context: Context) =
            ContextCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * A denial closes the whole activity rather than just this fragment.
     */
    private fun onPermissionResult(granted: Boolean) {
        if (granted) {
            val navigationAction = AuthNavigation.createNavigationAction()
            Navigation.findNavController(requireActivity(), R.id.nav_host_fragment).navigate(navigationAction)
        } else {
            requireActivity().finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The launcher is registered in onCreate, before any launch, because
        // registerForActivityResult must be called before the fragment is started.
        requestPermissionLauncher = registerForActivityResult(RequestPermissionContract()) { isGranted: Boolean ->
            this.onPermissionResult(isGranted)
        }

        val context = requireContext()

        if (!hasCameraPermission(context)) {
            requestPermissionLauncher.launch(android.Manifest.permission.CAMERA)
        } else {
            Navigation.findNavController(requireActivity(), R.id.nav_host_fragment).navigate(
                AuthNavigation.createNavigationAction())
        }
    }
}
