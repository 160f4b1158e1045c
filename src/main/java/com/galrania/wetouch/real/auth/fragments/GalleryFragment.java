/*
 * The camera destination (cameraFragment) of RealPersonAuthActivity's navigation graph. The
 * capture and gallery pages of the verification flow come with a later issue; until then the page
 * is empty and has nothing of its own to close, so handleBackPressed leaves Back to the activity.
 */
package com.galrania.wetouch.real.auth.fragments;

import androidx.fragment.app.Fragment;

public class GalleryFragment extends Fragment {

    /**
     * True when the fragment used the Back press itself.
     */
    public boolean handleBackPressed() {
        return false;
    }
}
