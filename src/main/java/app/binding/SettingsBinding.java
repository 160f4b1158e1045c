/*
 * Binding of fragment_settings, the settings screen of NotificationSettingFragment: a FrameLayout
 * root holding the scrolling list of switch rows, time rows and navigation rows. inflate creates
 * the tree and hands its root to bind, which looks up every child by id and throws a
 * NullPointerException naming the first one not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;

import com.galrania.wetouch.R;

/**
 * Holds one final reference for each view that bind finds in fragment_settings. The constructor is
 * private, so bind is the only way to get an instance, and bind returns one only after every
 * lookup has succeeded.
 */
public final class SettingsBinding {
  /**
   * Only getRoot exposes this view. It is typed FrameLayout because bind casts the root it is
   * given, so binding a layout whose root is another type throws ClassCastException, not the
   * NullPointerException for a missing id.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The public fields are set once in the constructor and never changed. They are never null for a
   * binding that bind returned, because any missing id ends bind with an exception first.
   */
  @NonNull
  public final TextView captionView;

  @NonNull
  public final LinearLayout firstFrame;

  @NonNull
  public final SwitchCompat firstSwitch;

  @NonNull
  public final LinearLayout frameB;

  @NonNull
  public final LinearLayout frameC;

  @NonNull
  public final LinearLayout frameD;

  @NonNull
  public final LinearLayout frameE;

  @NonNull
  public final LinearLayout frameF;

  @NonNull
  public final LinearLayout frameG;

  @NonNull
  public final LinearLayout frameH;

  @NonNull
  public final LinearLayout frameI;

  @NonNull
  public final LinearLayout frameJ;

  @NonNull
  public final LinearLayout frameK;

  @NonNull
  public final LinearLayout frameL;

  @NonNull
  public final LinearLayout frameM;

  @NonNull
  public final LinearLayout layoutF;

  @NonNull
  public final LinearLayout rowFrame;

  @NonNull
  public final TextView rowLabel;

  @NonNull
  public final LinearLayout rowLayout;

  @NonNull
  public final TextView rowSummary;

  @NonNull
  public final SwitchCompat rowSwitch;

  @NonNull
  public final TextView rowTitle;

  @NonNull
  public final TextView rowValue;

  /**
   * The fields follow the ids' alphabetical order, not the order of the views on screen.
   */
  @NonNull
  public final LinearLayout superLikeFrame;

  @NonNull
  public final SwitchCompat switchA;

  @NonNull
  public final SwitchCompat switchB;

  @NonNull
  public final SwitchCompat switchC;

  @NonNull
  public final SwitchCompat switchD;

  @NonNull
  public final SwitchCompat switchE;

  @NonNull
  public final SwitchCompat switchF;

  @NonNull
  public final LinearLayout switchFrame;

  @NonNull
  public final SwitchCompat switchG;

  @NonNull
  public final SwitchCompat switchH;

  @NonNull
  public final SwitchCompat switchI;

  @NonNull
  public final SwitchCompat switchJ;

  @NonNull
  public final SwitchCompat switchK;

  @NonNull
  public final TextView textF;

  @NonNull
  public final TextView textG;

  @NonNull
  public final TextView textI;

  @NonNull
  public final TextView textN;

  @NonNull
  public final TextView textP;

  @NonNull
  public final TextView titleView;

  /**
   * The parameters come in the same order as the fields, and bind's call must match that order
   * exactly. Many parameters share a type (LinearLayout, SwitchCompat, TextView), so swapping two
   * neighbours still compiles but wires the wrong view into a field. Only rootView is annotated,
   * but bind passes only values it has already checked for null.
   */
  private SettingsBinding(@NonNull FrameLayout rootView, TextView captionView, LinearLayout firstFrame, SwitchCompat firstSwitch, LinearLayout frameB, LinearLayout frameC, LinearLayout frameD, LinearLayout frameE, LinearLayout frameF, LinearLayout frameG, LinearLayout frameH, LinearLayout frameI, LinearLayout frameJ, LinearLayout frameK, LinearLayout frameL, LinearLayout frameM, LinearLayout layoutF, LinearLayout rowFrame, TextView rowLabel, LinearLayout rowLayout, TextView rowSummary, SwitchCompat rowSwitch, TextView rowTitle, TextView rowValue, LinearLayout superLikeFrame, SwitchCompat switchA, SwitchCompat switchB, SwitchCompat switchC, SwitchCompat switchD, SwitchCompat switchE, SwitchCompat switchF, LinearLayout switchFrame, SwitchCompat switchG, SwitchCompat switchH, SwitchCompat switchI, SwitchCompat switchJ, SwitchCompat switchK, TextView textF, TextView textG, TextView textI, TextView textN, TextView textP, TextView titleView) {
    this.rootView = rootView;
    this.captionView = captionView;
    this.firstFrame = firstFrame;
    this.firstSwitch = firstSwitch;
    this.frameB = frameB;
    this.frameC = frameC;
    this.frameD = frameD;
    this.frameE = frameE;
    this.frameF = frameF;
    this.frameG = frameG;
    this.frameH = frameH;
    this.frameI = frameI;
    this.frameJ = frameJ;
    this.frameK = frameK;
    this.frameL = frameL;
    this.frameM = frameM;
    this.layoutF = layoutF;
    this.rowFrame = rowFrame;
    this.rowLabel = rowLabel;
    this.rowLayout = rowLayout;
    this.rowSummary = rowSummary;
    this.rowSwitch = rowSwitch;
    this.rowTitle = rowTitle;
    this.rowValue = rowValue;
    this.superLikeFrame = superLikeFrame;
    this.switchA = switchA;
    this.switchB = switchB;
    this.switchC = switchC;
    this.switchD = switchD;
    this.switchE = switchE;
    this.switchF = switchF;
    this.switchFrame = switchFrame;
    this.switchG = switchG;
    this.switchH = switchH;
    this.switchI = switchI;
    this.switchJ = switchJ;
    this.switchK = switchK;
    this.textF = textF;
    this.textG = textG;
    this.textI = textI;
    this.textN = textN;
    this.textP = textP;
    this.titleView = titleView;
  }

  /**
   * Returns the same FrameLayout each time, ready to hand to setContentView or to return from
   * onCreateView.
   */
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * The parent may be null only when attachToParent is false. With true and a null parent, addView
   * throws a NullPointerException after the tree has already been inflated.
   */
  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while attaching false lets the inflater build layout params that fit the
    // parent but leaves the tree detached. The add then happens below only when it was asked for.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Either returns a complete binding or throws; no partly filled binding reaches the caller.
    return bind(root);
  }

  /**
   * Public, unlike bind in the dialog bindings, so a view inflated elsewhere, such as a fragment's
   * already created view, can be bound without inflating again. Calling it twice on the same root
   * gives two bindings that share the same views.
   */
  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    // Always holds the id of the most recent lookup, so when a break leaves the block it names
    // exactly the view that was not found.
    int id;
    // Labeled block: a successful run returns from inside it at the end, and any break skips the
    // return and falls through to the error path after the block.
    missingId: {
      // Lookups stop at the first miss, so only one missing view is reported. If frame_c and
      // switch_a were both absent, the check on frame_c breaks first and switch_a is never looked
      // up.
      id = R.id.caption_view;
      TextView captionView = ViewBindings.findChildViewById(rootView, id);
      if (captionView == null) {
        break missingId;
      }

      id = R.id.first_frame;
      LinearLayout firstFrame = ViewBindings.findChildViewById(rootView, id);
      if (firstFrame == null) {
        break missingId;
      }

      id = R.id.first_switch;
      // The generic lookup casts to the declared type. A view with this id that is not a
      // SwitchCompat therefore fails with ClassCastException here instead of taking the null path.
      SwitchCompat firstSwitch = ViewBindings.findChildViewById(rootView, id);
      if (firstSwitch == null) {
        break missingId;
      }

      id = R.id.frame_b;
      LinearLayout frameB = ViewBindings.findChildViewById(rootView, id);
      if (frameB == null) {
        break missingId;
      }

      id = R.id.frame_c;
      LinearLayout frameC = ViewBindings.findChildViewById(rootView, id);
      if (frameC == null) {
        break missingId;
      }

      id = R.id.frame_d;
      LinearLayout frameD = ViewBindings.findChildViewById(rootView, id);
      if (frameD == null) {
        break missingId;
      }

      id = R.id.frame_e;
      LinearLayout frameE = ViewBindings.findChildViewById(rootView, id);
      if (frameE == null) {
        break missingId;
      }

      id = R.id.frame_f;
      LinearLayout frameF = ViewBindings.findChildViewById(rootView, id);
      if (frameF == null) {
        break missingId;
      }

      id = R.id.frame_g;
      LinearLayout frameG = ViewBindings.findChildViewById(rootView, id);
      if (frameG == null) {
        break missingId;
      }

      id = R.id.frame_h;
      LinearLayout frameH = ViewBindings.findChildViewById(rootView, id);
      if (frameH == null) {
        break missingId;
      }

      id = R.id.frame_i;
      LinearLayout frameI = ViewBindings.findChildViewById(rootView, id);
      if (frameI == null) {
        break missingId;
      }

      id = R.id.frame_j;
      LinearLayout frameJ = ViewBindings.findChildViewById(rootView, id);
      if (frameJ == null) {
        break missingId;
      }

      id = R.id.frame_k;
      LinearLayout frameK = ViewBindings.findChildViewById(rootView, id);
      if (frameK == null) {
        break missingId;
      }

      id = R.id.frame_l;
      LinearLayout frameL = ViewBindings.findChildViewById(rootView, id);
      if (frameL == null) {
        break missingId;
      }

      id = R.id.frame_m;
      LinearLayout frameM = ViewBindings.findChildViewById(rootView, id);
      if (frameM == null) {
        break missingId;
      }

      id = R.id.layout_f;
      LinearLayout layoutF = ViewBindings.findChildViewById(rootView, id);
      if (layoutF == null) {
        break missingId;
      }

      id = R.id.row_frame;
      LinearLayout rowFrame = ViewBindings.findChildViewById(rootView, id);
      if (rowFrame == null) {
        break missingId;
      }

      // The row_* lookups sit in alphabetical order between layout_f and super_like_frame; any
      // added view must fit the same order here, in the fields and in the constructor call.
      id = R.id.row_label;
      TextView rowLabel = ViewBindings.findChildViewById(rootView, id);
      if (rowLabel == null) {
        break missingId;
      }

      id = R.id.row_layout;
      LinearLayout rowLayout = ViewBindings.findChildViewById(rootView, id);
      if (rowLayout == null) {
        break missingId;
      }

      id = R.id.row_summary;
      TextView rowSummary = ViewBindings.findChildViewById(rootView, id);
      if (rowSummary == null) {
        break missingId;
      }

      id = R.id.row_switch;
      SwitchCompat rowSwitch = ViewBindings.findChildViewById(rootView, id);
      if (rowSwitch == null) {
        break missingId;
      }

      id = R.id.row_title;
      TextView rowTitle = ViewBindings.findChildViewById(rootView, id);
      if (rowTitle == null) {
        break missingId;
      }

      id = R.id.row_value;
      TextView rowValue = ViewBindings.findChildViewById(rootView, id);
      if (rowValue == null) {
        break missingId;
      }

      id = R.id.super_like_frame;
      LinearLayout superLikeFrame = ViewBindings.findChildViewById(rootView, id);
      if (superLikeFrame == null) {
        break missingId;
      }

      id = R.id.switch_a;
      SwitchCompat switchA = ViewBindings.findChildViewById(rootView, id);
      if (switchA == null) {
        break missingId;
      }

      id = R.id.switch_b;
      SwitchCompat switchB = ViewBindings.findChildViewById(rootView, id);
      if (switchB == null) {
        break missingId;
      }

      id = R.id.switch_c;
      SwitchCompat switchC = ViewBindings.findChildViewById(rootView, id);
      if (switchC == null) {
        break missingId;
      }

      id = R.id.switch_d;
      SwitchCompat switchD = ViewBindings.findChildViewById(rootView, id);
      if (switchD == null) {
        break missingId;
      }

      id = R.id.switch_e;
      SwitchCompat switchE = ViewBindings.findChildViewById(rootView, id);
      if (switchE == null) {
        break missingId;
      }

      id = R.id.switch_f;
      SwitchCompat switchF = ViewBindings.findChildViewById(rootView, id);
      if (switchF == null) {
        break missingId;
      }

      // switch_frame is a LinearLayout placed among the switch lookups only because its id sorts
      // between switch_f and switch_g.
      id = R.id.switch_frame;
      LinearLayout switchFrame = ViewBindings.findChildViewById(rootView, id);
      if (switchFrame == null) {
        break missingId;
      }

      id = R.id.switch_g;
      SwitchCompat switchG = ViewBindings.findChildViewById(rootView, id);
      if (switchG == null) {
        break missingId;
      }

      id = R.id.switch_h;
      SwitchCompat switchH = ViewBindings.findChildViewById(rootView, id);
      if (switchH == null) {
        break missingId;
      }

      id = R.id.switch_i;
      SwitchCompat switchI = ViewBindings.findChildViewById(rootView, id);
      if (switchI == null) {
        break missingId;
      }

      id = R.id.switch_j;
      SwitchCompat switchJ = ViewBindings.findChildViewById(rootView, id);
      if (switchJ == null) {
        break missingId;
      }

      id = R.id.switch_k;
      SwitchCompat switchK = ViewBindings.findChildViewById(rootView, id);
      if (switchK == null) {
        break missingId;
      }

      id = R.id.text_f;
      TextView textF = ViewBindings.findChildViewById(rootView, id);
      if (textF == null) {
        break missingId;
      }

      id = R.id.text_g;
      TextView textG = ViewBindings.findChildViewById(rootView, id);
      if (textG == null) {
        break missingId;
      }

      id = R.id.text_i;
      TextView textI = ViewBindings.findChildViewById(rootView, id);
      if (textI == null) {
        break missingId;
      }

      id = R.id.text_n;
      TextView textN = ViewBindings.findChildViewById(rootView, id);
      if (textN == null) {
        break missingId;
      }

      id = R.id.text_p;
      TextView textP = ViewBindings.findChildViewById(rootView, id);
      if (textP == null) {
        break missingId;
      }

      // Last check. Reaching the return below means all 42 child views were found.
      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The root is cast only after every lookup has passed. So when an id is missing, the
      // NullPointerException wins even if the root is not a FrameLayout.
      return new SettingsBinding((FrameLayout) rootView, captionView, firstFrame, firstSwitch, frameB, frameC, frameD, frameE, frameF, frameG, frameH, frameI, frameJ, frameK, frameL, frameM, layoutF, rowFrame, rowLabel, rowLayout, rowSummary, rowSwitch, rowTitle, rowValue, superLikeFrame, switchA, switchB, switchC, switchD, switchE, switchF, switchFrame, switchG, switchH, switchI, switchJ, switchK, textF, textG, textI, textN, textP, titleView);
    }
    // getResourceName gives the package:type/entry form. In the frame_c example the message ends
    // with id/frame_c, and a maintainer can match that entry to the layout file.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception: callers of inflate or bind that catch nothing crash at once, when
    // the screen's view is created, rather than on the first use of a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
