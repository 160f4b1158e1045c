/*
 * Inflates the fragment_card layout and binds its root ConstraintLayout and three required
 * children to final fields: a FragmentContainerView, a FrameLayout and a CardView. Both inflate
 * overloads funnel into bind, which checks each child in turn and throws as soon as one is absent.
 * A returned binding therefore never holds a null child view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import com.galrania.wetouch.R;

public final class FragmentCardBinding {
  private final ConstraintLayout rootView;

  public final FragmentContainerView fragmentContainer;

  public final FrameLayout frameContainer;

  public final CardView cardView;

  private FragmentCardBinding(ConstraintLayout rootView,
      FragmentContainerView fragmentContainer, FrameLayout frameContainer,
      CardView cardView) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.frameContainer = frameContainer;
    this.cardView = cardView;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentCardBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentCardBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached and attached below through addView, so passing
    // attachToParent as true with a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.fragment_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentCardBinding bind(View rootView) {
    // Each id is recorded before its lookup so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.fragmentContainer;
      FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.frameContainer;
      FrameLayout frameContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout; otherwise this cast throws ClassCastException
      // even when all three children were found.
      return new FragmentCardBinding((ConstraintLayout) rootView, fragmentContainer,
          frameContainer, cardView);
    }
    // Reached only through a break, with id holding the first failing check; if frameContainer and
    // cardView are both absent, only frameContainer's name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
