/*
 * Inflates the detail layout, rooted at a FrameLayout, and binds nineteen required descendants to
 * public final fields: text views, containers, a Toolbar, a CustomerSurfaceView and a plain
 * divider View. The inflate overloads always inflate detached, optionally add the root to the
 * parent themselves, and then hand it to bind. bind checks the views in a fixed order and stops at
 * the first one that yields null, so the constructor runs only once every field has a value.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.galrania.wetouch.R;
import com.galrania.wetouch.ui.surfaceview.CustomerSurfaceView;

public final class DetailBinding {
  /**
   * Held privately and exposed through getRoot; it is the same view that was passed to bind, cast
   * to FrameLayout.
   */
  private final FrameLayout rootView;

  public final TextView titleView;

  public final LinearLayout infoContainer;

  public final FrameLayout frameContainer;

  public final TextView subtitleView;

  public final TextView valueView;

  public final LinearLayout detailContainer;

  public final CustomerSurfaceView surfaceView;

  public final TextView captionView;

  public final ConstraintLayout contentLayout;

  public final View dividerView;

  public final LinearLayout footerContainer;

  public final FrameLayout overlayContainer;

  public final TextView labelView;

  public final TextView summaryView;

  public final Toolbar toolbar;

  public final LinearLayout actionContainer;

  public final TextView hintView;

  public final TextView statusView;

  public final TextView counterView;

  /**
   * Private, so instances come only from bind, which has already checked every child argument for
   * null.
   */
  private DetailBinding(FrameLayout rootView, TextView titleView,
      LinearLayout infoContainer, FrameLayout frameContainer,
      TextView subtitleView, TextView valueView,
      LinearLayout detailContainer, CustomerSurfaceView surfaceView,
      TextView captionView, ConstraintLayout contentLayout,
      View dividerView, LinearLayout footerContainer,
      FrameLayout overlayContainer, TextView labelView,
      TextView summaryView, Toolbar toolbar,
      LinearLayout actionContainer, TextView hintView,
      TextView statusView, TextView counterView) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.infoContainer = infoContainer;
    this.frameContainer = frameContainer;
    this.subtitleView = subtitleView;
    this.valueView = valueView;
    this.detailContainer = detailContainer;
    this.surfaceView = surfaceView;
    this.captionView = captionView;
    this.contentLayout = contentLayout;
    this.dividerView = dividerView;
    this.footerContainer = footerContainer;
    this.overlayContainer = overlayContainer;
    this.labelView = labelView;
    this.summaryView = summaryView;
    this.toolbar = toolbar;
    this.actionContainer = actionContainer;
    this.hintView = hintView;
    this.statusView = statusView;
    this.counterView = counterView;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static DetailBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent serves as the inflation parent and, only when attachToParent is true, as the target of
   * addView, which throws NullPointerException if parent is null.
   */
  public static DetailBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DetailBinding bind(View rootView) {
    // Each id is recorded before its lookup so a missing view can be reported by name.
    int id;
    missingId: {
      // Several ids carry a detail prefix that their fields drop: detailTitleView,
      // detailFrameContainer, detailToolbar and detailCounterView. Renaming a field therefore does
      // not change the id that is checked.
      id = R.id.detailTitleView;
      TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.infoContainer;
      LinearLayout infoContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (infoContainer == null) {
        break missingId;
      }

      id = R.id.detailFrameContainer;
      FrameLayout frameContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = R.id.subtitleView;
      TextView subtitleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.valueView;
      TextView valueView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (valueView == null) {
        break missingId;
      }

      id = R.id.detailContainer;
      LinearLayout detailContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (detailContainer == null) {
        break missingId;
      }

      // A view of an incompatible type under this id fails at the cast with ClassCastException,
      // because the cast runs before the null test and the break is never reached.
      id = R.id.surfaceView;
      CustomerSurfaceView surfaceView = (CustomerSurfaceView) ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.captionView;
      TextView captionView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (captionView == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // Being a plain View, the result is stored without a cast, but it must still be non-null;
      // removing this view from the layout makes bind throw.
      id = R.id.dividerView;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.footerContainer;
      LinearLayout footerContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (footerContainer == null) {
        break missingId;
      }

      id = R.id.overlayContainer;
      FrameLayout overlayContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (overlayContainer == null) {
        break missingId;
      }

      id = R.id.labelView;
      TextView labelView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = R.id.summaryView;
      TextView summaryView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (summaryView == null) {
        break missingId;
      }

      id = R.id.detailToolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.actionContainer;
      LinearLayout actionContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (actionContainer == null) {
        break missingId;
      }

      id = R.id.hintView;
      TextView hintView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (hintView == null) {
        break missingId;
      }

      id = R.id.statusView;
      TextView statusView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      // This is the last check. When several views are missing, the earliest in this sequence is
      // named: for example, a missing subtitleView hides a missing counterView.
      id = R.id.detailCounterView;
      TextView counterView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (counterView == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly. Many of them share the
      // TextView type, so swapping two would still compile but bind views to the wrong fields.
      return new DetailBinding((FrameLayout) rootView, titleView, infoContainer, frameContainer,
          subtitleView, valueView, detailContainer, surfaceView, captionView, contentLayout,
          dividerView, footerContainer, overlayContainer, labelView, summaryView, toolbar,
          actionContainer, hintView, statusView, counterView);
    }
    // Reached only by a break out of the labelled block, with id naming the failing view;
    // getResourceName turns it into the full resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
