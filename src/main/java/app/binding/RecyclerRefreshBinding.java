/*
 * Inflates the recycler_refresh layout and binds its root LinearLayout together with a
 * CustomRecyclerView, a SwipeRefreshLayout and a Toolbar. inflate delegates to bind, which checks
 * the three children in that order. It either returns a fully populated binding or throws, naming
 * the first absent id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.galrania.wetouch.R;
import com.galrania.wetouch.ui.CustomRecyclerView;

public final class RecyclerRefreshBinding {
  private final LinearLayout rootView;

  public final CustomRecyclerView recyclerView;

  public final SwipeRefreshLayout refreshLayout;

  public final Toolbar toolbar;

  private RecyclerRefreshBinding(LinearLayout rootView,
      CustomRecyclerView recyclerView, SwipeRefreshLayout refreshLayout,
      Toolbar toolbar) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.toolbar = toolbar;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static RecyclerRefreshBinding inflate(LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the inflated tree stays unattached for the caller
    // to place.
    return inflate(inflater, null, false);
  }

  public static RecyclerRefreshBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recycler_refresh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RecyclerRefreshBinding bind(View rootView) {
    // Each id is recorded before its lookup so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.recyclerView;
      CustomRecyclerView recyclerView = (CustomRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // A root of any type other than LinearLayout fails this cast with ClassCastException.
      return new RecyclerRefreshBinding((LinearLayout) rootView, recyclerView, refreshLayout,
          toolbar);
    }
    // The block labelled missingId and this local String missingId can share a name, because Java
    // keeps statement labels in their own namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
