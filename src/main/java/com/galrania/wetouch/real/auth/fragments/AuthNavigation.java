/*
 * Builds a navigation action that carries no arguments and targets the
 * fragment_real_auth_fragmentholder id, for a NavController to follow.
 */
package com.galrania.wetouch.real.auth.fragments;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.galrania.wetouch.R;

public abstract class AuthNavigation {

    public static NavDirections createNavigationAction() {
        return new ActionOnlyNavDirections(R.id.fragment_real_auth_fragmentholder);
    }


}
