/*
 * Gives typed access to every widget in one inflated layout whose root is a FrameLayout, so
 * callers use fields instead of repeated id lookups. inflate turns the layout resource into a view
 * tree and passes its root to bind. bind looks up each required child by id, stops at the first
 * one that is absent, and otherwise builds the binding through the private constructor. Every
 * field is final and set once, so a binding always matches the tree it was made from. getRoot
 * hands back that tree's root for placing in a container, and a missing child ends in a
 * NullPointerException naming its resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from bind, because the constructor is private, and no field changes after
 * construction, so one binding belongs to exactly one view tree.
 */
public final class CoinsLevelBinding {
  /**
   * Kept private and exposed through getRoot. bind casts the view it receives to FrameLayout, so a
   * layout with any other root class fails there with a ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field below is filled by bind from the child with one id. The declared class must
   * match the view class in the layout, because the generic lookup casts when the result is
   * assigned.
   */
  @NonNull
  public final LinearLayout RefreshLinearLayout;

  @NonNull
  public final TextView UnKnownRowError;

  @NonNull
  public final TextView addROWS;

  @NonNull
  public final FrameLayout addTextRoom;

  /**
   * Declared as SwitchCompat, so callers get toggle state such as isChecked on it rather than
   * layout methods.
   */
  @NonNull
  public final SwitchCompat addressLayout;

  @NonNull
  public final LinearLayout anotherRowLinearLayout;

  @NonNull
  public final TextView barcodeTitleText;

  @NonNull
  public final TextView barcodetext;

  /**
   * A ScrollView, so its contents scroll and it may hold only one direct child.
   */
  @NonNull
  public final ScrollView c20;

  @NonNull
  public final TextView colsRowTitle;

  @NonNull
  public final TextView colsShowROW;

  @NonNull
  public final FrameLayout colsSwitchRoom;

  @NonNull
  public final SwitchCompat colsSwitchROW;

  @NonNull
  public final TextView colsTextROW;

  @NonNull
  public final FrameLayout deleteImageRoom;

  @NonNull
  public final SwitchCompat deleteSwitchImage;

  @NonNull
  public final SwitchCompat displaySwitch;

  @NonNull
  public final FrameLayout displaySwitchRoom;

  @NonNull
  public final TextView displaySwitchRowTitle;

  /**
   * Typed as an image view rather than a TextView, so it takes drawables and has no setText.
   */
  @NonNull
  public final AppCompatImageView emojiText;

  @NonNull
  public final TextView emojiTitle;

  @NonNull
  public final FrameLayout frameLayoutRow;

  @NonNull
  public final SwitchCompat generateShowTextRowSwitch;

  /**
   * A FrameLayout container rather than a text view, so it cannot take text directly.
   */
  @NonNull
  public final FrameLayout generateShowTextRowTitle;

  @NonNull
  public final SwitchCompat lefBarcodeSwitchText;

  @NonNull
  public final FrameLayout lifBarcodeRoom;

  @NonNull
  public final LinearLayout linearLayoutRow;

  @NonNull
  public final TextView maxFileSize;

  @NonNull
  public final FrameLayout maxHeightTextRoom;

  @NonNull
  public final TextView maxSize;

  /**
   * A FrameLayout container, not a switch; toggle state is read from the SwitchCompat fields.
   */
  @NonNull
  public final FrameLayout maxSwitchCompat;

  @NonNull
  public final TextView minimizeTitle;

  @NonNull
  public final SwitchCompat minimizeswitch;

  @NonNull
  public final LinearLayout outsideTextLayout;

  /**
   * A plain LinearLayout, so it does not keep only one checked child the way RadioGroup would.
   */
  @NonNull
  public final LinearLayout radioGroup;

  @NonNull
  public final TextView rotateImageRowCols;

  @NonNull
  public final LinearLayout rotateImageRowLayout;

  @NonNull
  public final TextView stickColsHeight;

  @NonNull
  public final TextView stickameTitle;

  @NonNull
  public final FrameLayout stickerNbrFrame;

  @NonNull
  public final SwitchCompat stickerNbrSwitch;

  @NonNull
  public final TextView stickerQuantityTitle;

  @NonNull
  public final FrameLayout stickerQuantityFrame;

  @NonNull
  public final SwitchCompat stickerQuantitySwitch;

  @NonNull
  public final TextView withDeleteImageTitle;

  @NonNull
  public final FrameLayout withDeleteImageRoom;

  @NonNull
  public final TextView withDeleteImageText;

  @NonNull
  public final SwitchCompat withDeleteSwitchImage;

  @NonNull
  public final FrameLayout optionRoom;

  @NonNull
  public final TextView optionTitle;

  @NonNull
  public final SwitchCompat optionSwitch;

  @NonNull
  public final TextView footerTitle;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final FrameLayout upperToggleRoom;

  @NonNull
  public final SwitchCompat upperToggleSwitch;

  @NonNull
  public final FrameLayout lowerToggleRoom;

  @NonNull
  public final SwitchCompat lowerToggleSwitch;

  /**
   * Receives the views already found by bind, in the same order as the field declarations. Adding
   * a view means changing the field, this parameter list, the assignment and the call in bind
   * together, or the arguments shift onto the wrong fields.
   */
  private CoinsLevelBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout RefreshLinearLayout, @NonNull TextView UnKnownRowError,
      @NonNull TextView addROWS, @NonNull FrameLayout addTextRoom,
      @NonNull SwitchCompat addressLayout, @NonNull LinearLayout anotherRowLinearLayout,
      @NonNull TextView barcodeTitleText, @NonNull TextView barcodetext, @NonNull ScrollView c20,
      @NonNull TextView colsRowTitle, @NonNull TextView colsShowROW,
      @NonNull FrameLayout colsSwitchRoom, @NonNull SwitchCompat colsSwitchROW,
      @NonNull TextView colsTextROW, @NonNull FrameLayout deleteImageRoom,
      @NonNull SwitchCompat deleteSwitchImage, @NonNull SwitchCompat displaySwitch,
      @NonNull FrameLayout displaySwitchRoom, @NonNull TextView displaySwitchRowTitle,
      @NonNull AppCompatImageView emojiText, @NonNull TextView emojiTitle,
      @NonNull FrameLayout frameLayoutRow, @NonNull SwitchCompat generateShowTextRowSwitch,
      @NonNull FrameLayout generateShowTextRowTitle, @NonNull SwitchCompat lefBarcodeSwitchText,
      @NonNull FrameLayout lifBarcodeRoom, @NonNull LinearLayout linearLayoutRow,
      @NonNull TextView maxFileSize, @NonNull FrameLayout maxHeightTextRoom,
      @NonNull TextView maxSize, @NonNull FrameLayout maxSwitchCompat,
      @NonNull TextView minimizeTitle, @NonNull SwitchCompat minimizeswitch,
      @NonNull LinearLayout outsideTextLayout, @NonNull LinearLayout radioGroup,
      @NonNull TextView rotateImageRowCols, @NonNull LinearLayout rotateImageRowLayout,
      @NonNull TextView stickColsHeight, @NonNull TextView stickameTitle,
      @NonNull FrameLayout stickerNbrFrame, @NonNull SwitchCompat stickerNbrSwitch,
      @NonNull TextView stickerQuantityTitle, @NonNull FrameLayout stickerQuantityFrame,
      @NonNull SwitchCompat stickerQuantitySwitch, @NonNull TextView withDeleteImageTitle,
      @NonNull FrameLayout withDeleteImageRoom, @NonNull TextView withDeleteImageText,
      @NonNull SwitchCompat withDeleteSwitchImage, @NonNull FrameLayout optionRoom,
      @NonNull TextView optionTitle, @NonNull SwitchCompat optionSwitch,
      @NonNull TextView footerTitle, @NonNull TextView footerText,
      @NonNull FrameLayout upperToggleRoom, @NonNull SwitchCompat upperToggleSwitch,
      @NonNull FrameLayout lowerToggleRoom, @NonNull SwitchCompat lowerToggleSwitch) {
    // Plain assignments with no checks here; the non-null promise on each field rests on bind
    // having rejected every null lookup first.
    this.rootView = rootView;
    this.RefreshLinearLayout = RefreshLinearLayout;
    this.UnKnownRowError = UnKnownRowError;
    this.addROWS = addROWS;
    this.addTextRoom = addTextRoom;
    this.addressLayout = addressLayout;
    this.anotherRowLinearLayout = anotherRowLinearLayout;
    this.barcodeTitleText = barcodeTitleText;
    this.barcodetext = barcodetext;
    this.c20 = c20;
    this.colsRowTitle = colsRowTitle;
    this.colsShowROW = colsShowROW;
    this.colsSwitchRoom = colsSwitchRoom;
    this.colsSwitchROW = colsSwitchROW;
    this.colsTextROW = colsTextROW;
    this.deleteImageRoom = deleteImageRoom;
    this.deleteSwitchImage = deleteSwitchImage;
    this.displaySwitch = displaySwitch;
    this.displaySwitchRoom = displaySwitchRoom;
    this.displaySwitchRowTitle = displaySwitchRowTitle;
    this.emojiText = emojiText;
    this.emojiTitle = emojiTitle;
    this.frameLayoutRow = frameLayoutRow;
    this.generateShowTextRowSwitch = generateShowTextRowSwitch;
    this.generateShowTextRowTitle = generateShowTextRowTitle;
    this.lefBarcodeSwitchText = lefBarcodeSwitchText;
    this.lifBarcodeRoom = lifBarcodeRoom;
    this.linearLayoutRow = linearLayoutRow;
    this.maxFileSize = maxFileSize;
    this.maxHeightTextRoom = maxHeightTextRoom;
    this.maxSize = maxSize;
    this.maxSwitchCompat = maxSwitchCompat;
    this.minimizeTitle = minimizeTitle;
    this.minimizeswitch = minimizeswitch;
    this.outsideTextLayout = outsideTextLayout;
    this.radioGroup = radioGroup;
    this.rotateImageRowCols = rotateImageRowCols;
    this.rotateImageRowLayout = rotateImageRowLayout;
    this.stickColsHeight = stickColsHeight;
    this.stickameTitle = stickameTitle;
    this.stickerNbrFrame = stickerNbrFrame;
    this.stickerNbrSwitch = stickerNbrSwitch;
    this.stickerQuantityTitle = stickerQuantityTitle;
    this.stickerQuantityFrame = stickerQuantityFrame;
    this.stickerQuantitySwitch = stickerQuantitySwitch;
    this.withDeleteImageTitle = withDeleteImageTitle;
    this.withDeleteImageRoom = withDeleteImageRoom;
    this.withDeleteImageText = withDeleteImageText;
    this.withDeleteSwitchImage = withDeleteSwitchImage;
    this.optionRoom = optionRoom;
    this.optionTitle = optionTitle;
    this.optionSwitch = optionSwitch;
    this.footerTitle = footerTitle;
    this.footerText = footerText;
    this.upperToggleRoom = upperToggleRoom;
    this.upperToggleSwitch = upperToggleSwitch;
    this.lowerToggleRoom = lowerToggleRoom;
    this.lowerToggleSwitch = lowerToggleSwitch;
  }

  /**
   * Returns the same FrameLayout that was passed to bind, which is the view to add to a container
   * or set as content.
   */
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * parent supplies layout parameters for the new root even when attachToParent is false. When
   * attachToParent is true, parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static CoinsLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot set to false makes the call return the new layout root instead
    // of parent, which is the view bind needs; attaching is done separately below.
    View root = inflater.inflate(2131558713, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also works on a tree inflated elsewhere, such as an item view. Each lookup searches below
   * rootView and yields null when no child has the id. A child that has the id but a different
   * class fails the assignment with a ClassCastException instead.
   */
  @NonNull
  public static CoinsLevelBinding bind(@NonNull View rootView) {
    // Looks up each child view in turn; the first missing one breaks out with its id.
    int id;
    // Breaking out of this labeled block skips the return and leaves id holding the last value
    // tried. For example, if both addROWS and c20 are absent, the exception names the resource of
    // addROWS, because it is checked earlier.
    missingId: {
      // id is reassigned before every lookup, so at any break it holds exactly the id of the view
      // that was not found.
      id = 2131363531;
      LinearLayout RefreshLinearLayout = ViewBindings.findChildViewById(rootView, id);
      // Breaking at once means later views are never looked up after one is missing.
      if (RefreshLinearLayout == null) {
        break missingId;
      }

      id = 2131363532;
      TextView UnKnownRowError = ViewBindings.findChildViewById(rootView, id);
      if (UnKnownRowError == null) {
        break missingId;
      }

      id = 2131363533;
      TextView addROWS = ViewBindings.findChildViewById(rootView, id);
      if (addROWS == null) {
        break missingId;
      }

      id = 2131363534;
      FrameLayout addTextRoom = ViewBindings.findChildViewById(rootView, id);
      if (addTextRoom == null) {
        break missingId;
      }

      id = 2131363535;
      SwitchCompat addressLayout = ViewBindings.findChildViewById(rootView, id);
      if (addressLayout == null) {
        break missingId;
      }

      id = 2131363536;
      LinearLayout anotherRowLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (anotherRowLinearLayout == null) {
        break missingId;
      }

      id = 2131363537;
      TextView barcodeTitleText = ViewBindings.findChildViewById(rootView, id);
      if (barcodeTitleText == null) {
        break missingId;
      }

      id = 2131363538;
      TextView barcodetext = ViewBindings.findChildViewById(rootView, id);
      if (barcodetext == null) {
        break missingId;
      }

      // The ScrollView is checked by class like every other child; a view of another class under
      // this id fails the assignment before this null check is reached.
      id = 2131363539;
      ScrollView c20 = ViewBindings.findChildViewById(rootView, id);
      if (c20 == null) {
        break missingId;
      }

      id = 2131363540;
      TextView colsRowTitle = ViewBindings.findChildViewById(rootView, id);
      if (colsRowTitle == null) {
        break missingId;
      }

      id = 2131363541;
      TextView colsShowROW = ViewBindings.findChildViewById(rootView, id);
      if (colsShowROW == null) {
        break missingId;
      }

      id = 2131363542;
      FrameLayout colsSwitchRoom = ViewBindings.findChildViewById(rootView, id);
      if (colsSwitchRoom == null) {
        break missingId;
      }

      id = 2131363543;
      SwitchCompat colsSwitchROW = ViewBindings.findChildViewById(rootView, id);
      if (colsSwitchROW == null) {
        break missingId;
      }

      id = 2131363544;
      TextView colsTextROW = ViewBindings.findChildViewById(rootView, id);
      if (colsTextROW == null) {
        break missingId;
      }

      id = 2131363545;
      FrameLayout deleteImageRoom = ViewBindings.findChildViewById(rootView, id);
      if (deleteImageRoom == null) {
        break missingId;
      }

      id = 2131363546;
      SwitchCompat deleteSwitchImage = ViewBindings.findChildViewById(rootView, id);
      if (deleteSwitchImage == null) {
        break missingId;
      }

      id = 2131363547;
      SwitchCompat displaySwitch = ViewBindings.findChildViewById(rootView, id);
      if (displaySwitch == null) {
        break missingId;
      }

      id = 2131363548;
      FrameLayout displaySwitchRoom = ViewBindings.findChildViewById(rootView, id);
      if (displaySwitchRoom == null) {
        break missingId;
      }

      id = 2131363549;
      TextView displaySwitchRowTitle = ViewBindings.findChildViewById(rootView, id);
      if (displaySwitchRowTitle == null) {
        break missingId;
      }

      // Assigned to an image view type, so the layout must hold an image-capable view under this
      // id.
      id = 2131363550;
      AppCompatImageView emojiText = ViewBindings.findChildViewById(rootView, id);
      if (emojiText == null) {
        break missingId;
      }

      id = 2131363551;
      TextView emojiTitle = ViewBindings.findChildViewById(rootView, id);
      if (emojiTitle == null) {
        break missingId;
      }

      id = 2131363552;
      FrameLayout frameLayoutRow = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutRow == null) {
        break missingId;
      }

      id = 2131363553;
      SwitchCompat generateShowTextRowSwitch = ViewBindings.findChildViewById(rootView, id);
      if (generateShowTextRowSwitch == null) {
        break missingId;
      }

      id = 2131363554;
      FrameLayout generateShowTextRowTitle = ViewBindings.findChildViewById(rootView, id);
      if (generateShowTextRowTitle == null) {
        break missingId;
      }

      id = 2131363555;
      SwitchCompat lefBarcodeSwitchText = ViewBindings.findChildViewById(rootView, id);
      if (lefBarcodeSwitchText == null) {
        break missingId;
      }

      id = 2131363556;
      FrameLayout lifBarcodeRoom = ViewBindings.findChildViewById(rootView, id);
      if (lifBarcodeRoom == null) {
        break missingId;
      }

      id = 2131363557;
      LinearLayout linearLayoutRow = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutRow == null) {
        break missingId;
      }

      id = 2131363558;
      TextView maxFileSize = ViewBindings.findChildViewById(rootView, id);
      if (maxFileSize == null) {
        break missingId;
      }

      id = 2131363559;
      FrameLayout maxHeightTextRoom = ViewBindings.findChildViewById(rootView, id);
      if (maxHeightTextRoom == null) {
        break missingId;
      }

      id = 2131363560;
      TextView maxSize = ViewBindings.findChildViewById(rootView, id);
      if (maxSize == null) {
        break missingId;
      }

      // Assigned as FrameLayout, so the view under this id must be a FrameLayout or a subclass of
      // it.
      id = 2131363561;
      FrameLayout maxSwitchCompat = ViewBindings.findChildViewById(rootView, id);
      if (maxSwitchCompat == null) {
        break missingId;
      }

      id = 2131363562;
      TextView minimizeTitle = ViewBindings.findChildViewById(rootView, id);
      if (minimizeTitle == null) {
        break missingId;
      }

      id = 2131363563;
      SwitchCompat minimizeswitch = ViewBindings.findChildViewById(rootView, id);
      if (minimizeswitch == null) {
        break missingId;
      }

      id = 2131363564;
      LinearLayout outsideTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (outsideTextLayout == null) {
        break missingId;
      }

      id = 2131363565;
      LinearLayout radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = 2131363566;
      TextView rotateImageRowCols = ViewBindings.findChildViewById(rootView, id);
      if (rotateImageRowCols == null) {
        break missingId;
      }

      id = 2131363567;
      LinearLayout rotateImageRowLayout = ViewBindings.findChildViewById(rootView, id);
      if (rotateImageRowLayout == null) {
        break missingId;
      }

      id = 2131363568;
      TextView stickColsHeight = ViewBindings.findChildViewById(rootView, id);
      if (stickColsHeight == null) {
        break missingId;
      }

      id = 2131363569;
      TextView stickameTitle = ViewBindings.findChildViewById(rootView, id);
      if (stickameTitle == null) {
        break missingId;
      }

      // Later lookups run only when every earlier one succeeded, so a missing view here hides any
      // missing views after it.
      id = 2131363570;
      FrameLayout stickerNbrFrame = ViewBindings.findChildViewById(rootView, id);
      if (stickerNbrFrame == null) {
        break missingId;
      }

      id = 2131363571;
      SwitchCompat stickerNbrSwitch = ViewBindings.findChildViewById(rootView, id);
      if (stickerNbrSwitch == null) {
        break missingId;
      }

      id = 2131363572;
      TextView stickerQuantityTitle = ViewBindings.findChildViewById(rootView, id);
      if (stickerQuantityTitle == null) {
        break missingId;
      }

      id = 2131363573;
      FrameLayout stickerQuantityFrame = ViewBindings.findChildViewById(rootView, id);
      if (stickerQuantityFrame == null) {
        break missingId;
      }

      id = 2131363574;
      SwitchCompat stickerQuantitySwitch = ViewBindings.findChildViewById(rootView, id);
      if (stickerQuantitySwitch == null) {
        break missingId;
      }

      id = 2131363575;
      TextView withDeleteImageTitle = ViewBindings.findChildViewById(rootView, id);
      if (withDeleteImageTitle == null) {
        break missingId;
      }

      id = 2131363576;
      FrameLayout withDeleteImageRoom = ViewBindings.findChildViewById(rootView, id);
      if (withDeleteImageRoom == null) {
        break missingId;
      }

      id = 2131363577;
      TextView withDeleteImageText = ViewBindings.findChildViewById(rootView, id);
      if (withDeleteImageText == null) {
        break missingId;
      }

      id = 2131363578;
      SwitchCompat withDeleteSwitchImage = ViewBindings.findChildViewById(rootView, id);
      if (withDeleteSwitchImage == null) {
        break missingId;
      }

      // From here on each checked view still feeds one constructor argument; keeping lookup order
      // and argument order aligned makes the two lists easy to compare.
      id = 2131363579;
      FrameLayout optionRoom = ViewBindings.findChildViewById(rootView, id);
      if (optionRoom == null) {
        break missingId;
      }

      id = 2131363580;
      TextView optionTitle = ViewBindings.findChildViewById(rootView, id);
      if (optionTitle == null) {
        break missingId;
      }

      id = 2131363581;
      SwitchCompat optionSwitch = ViewBindings.findChildViewById(rootView, id);
      if (optionSwitch == null) {
        break missingId;
      }

      id = 2131363582;
      TextView footerTitle = ViewBindings.findChildViewById(rootView, id);
      if (footerTitle == null) {
        break missingId;
      }

      id = 2131363583;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = 2131363584;
      FrameLayout upperToggleRoom = ViewBindings.findChildViewById(rootView, id);
      if (upperToggleRoom == null) {
        break missingId;
      }

      id = 2131363585;
      SwitchCompat upperToggleSwitch = ViewBindings.findChildViewById(rootView, id);
      if (upperToggleSwitch == null) {
        break missingId;
      }

      id = 2131363586;
      FrameLayout lowerToggleRoom = ViewBindings.findChildViewById(rootView, id);
      if (lowerToggleRoom == null) {
        break missingId;
      }

      // This is the last lookup; passing it means every required child exists with the expected
      // class.
      id = 2131363587;
      SwitchCompat lowerToggleSwitch = ViewBindings.findChildViewById(rootView, id);
      if (lowerToggleSwitch == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded. The cast of rootView to FrameLayout happens after
      // the lookups, so when the root class is wrong and children are also missing, the missing id
      // is reported first.
      return new CoinsLevelBinding((FrameLayout) rootView, RefreshLinearLayout, UnKnownRowError,
          addROWS, addTextRoom, addressLayout, anotherRowLinearLayout, barcodeTitleText,
          barcodetext, c20, colsRowTitle, colsShowROW, colsSwitchRoom, colsSwitchROW, colsTextROW,
          deleteImageRoom, deleteSwitchImage, displaySwitch, displaySwitchRoom,
          displaySwitchRowTitle, emojiText, emojiTitle, frameLayoutRow, generateShowTextRowSwitch,
          generateShowTextRowTitle, lefBarcodeSwitchText, lifBarcodeRoom, linearLayoutRow,
          maxFileSize, maxHeightTextRoom, maxSize, maxSwitchCompat, minimizeTitle, minimizeswitch,
          outsideTextLayout, radioGroup, rotateImageRowCols, rotateImageRowLayout, stickColsHeight,
          stickameTitle, stickerNbrFrame, stickerNbrSwitch, stickerQuantityTitle,
          stickerQuantityFrame, stickerQuantitySwitch, withDeleteImageTitle, withDeleteImageRoom,
          withDeleteImageText, withDeleteSwitchImage, optionRoom, optionTitle, optionSwitch,
          footerTitle, footerText, upperToggleRoom, upperToggleSwitch, lowerToggleRoom,
          lowerToggleSwitch);
    }
    // getResourceName turns the numeric id into its package, type and entry name for the message.
    // The local variable missingId does not clash with the label of the same name, because Java
    // keeps labels in a separate namespace.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null makes a layout without a required child fail when it
    // is bound, not later at the first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
