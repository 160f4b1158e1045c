/*
 * Inflates the form_screen layout, rooted at a LinearLayout, and binds forty-seven required
 * descendants to public final fields. These range from text views and images to guidelines,
 * recycler views, an edit field, a seek bar and a button. The inflate overloads always inflate
 * without attaching, optionally add the root to the parent themselves, and then call bind. bind
 * checks the views in one fixed sequence and aborts at the first null with a NullPointerException
 * naming that id. Otherwise it builds the binding through the private constructor, so every field
 * of a returned instance is non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.galrania.wetouch.R;
import com.galrania.wetouch.ui.CustomRecyclerView;
import com.galrania.wetouch.ui.FrescoImageView;

public final class FormScreenBinding {
  /**
   * Kept private and reachable only through getRoot. It is the very view passed to bind, cast to
   * LinearLayout, so a layout whose root has another type fails inside bind.
   */
  private final LinearLayout rootView;

  public final FrameLayout frameContainer;

  public final LinearLayout formContainer;

  public final AppCompatSeekBar seekBar;

  public final TextView titleView;

  /**
   * Declared as the library RecyclerView, while gridRecycler is a CustomRecyclerView. The cast in
   * bind accepts any RecyclerView here, but gridRecycler must be a CustomRecyclerView or a
   * subclass.
   */
  public final RecyclerView recyclerView;

  public final LinearLayout buttonRow;

  public final AppCompatEditText inputField;

  public final AppCompatImageView iconView;

  public final FrescoImageView avatarImage;

  public final View dividerTop;

  public final FrescoImageView bannerImage;

  public final View dividerBottom;

  public final ConstraintLayout headerLayout;

  public final TextView headerTitle;

  public final TextView headerSubtitle;

  public final Guideline guideStart;

  public final Guideline guideEnd;

  public final Guideline guideTop;

  public final Guideline guideBottom;

  public final LinearLayout actionRow;

  public final CustomRecyclerView gridRecycler;

  public final ConstraintLayout cardLayout;

  public final TextView nameView;

  public final TextView emailView;

  public final FrescoImageView photoImage;

  public final View separatorView;

  public final TextView labelOne;

  public final TextView labelTwo;

  public final ConstraintLayout panelLayout;

  public final AppCompatImageView chevronIcon;

  public final ConstraintLayout footerLayout;

  public final TextView footerTitle;

  public final TextView footerDetail;

  public final ScrollView scrollView;

  public final FrescoImageView thumbnailImage;

  public final View dividerMiddle;

  public final Button submitButton;

  public final FrescoImageView logoImage;

  public final View dividerLower;

  public final FrescoImageView coverImage;

  public final View dividerFoot;

  public final TextView noticeView;

  public final Toolbar toolbar;

  public final TextView helperView;

  public final ConstraintLayout bottomLayout;

  public final TextView counterView;

  public final TextView errorView;

  /**
   * Private, so bind is the only route to an instance; its forty-eight parameters map one-to-one
   * onto the fields in declaration order.
   */
  private FormScreenBinding(LinearLayout rootView, FrameLayout frameContainer,
      LinearLayout formContainer, AppCompatSeekBar seekBar,
      TextView titleView, RecyclerView recyclerView,
      LinearLayout buttonRow, AppCompatEditText inputField,
      AppCompatImageView iconView, FrescoImageView avatarImage,
      View dividerTop, FrescoImageView bannerImage,
      View dividerBottom, ConstraintLayout headerLayout,
      TextView headerTitle, TextView headerSubtitle, Guideline guideStart,
      Guideline guideEnd, Guideline guideTop, Guideline guideBottom,
      LinearLayout actionRow, CustomRecyclerView gridRecycler,
      ConstraintLayout cardLayout, TextView nameView, TextView emailView,
      FrescoImageView photoImage, View separatorView, TextView labelOne,
      TextView labelTwo, ConstraintLayout panelLayout,
      AppCompatImageView chevronIcon, ConstraintLayout footerLayout,
      TextView footerTitle, TextView footerDetail,
      ScrollView scrollView, FrescoImageView thumbnailImage,
      View dividerMiddle, Button submitButton, FrescoImageView logoImage,
      View dividerLower, FrescoImageView coverImage, View dividerFoot,
      TextView noticeView, Toolbar toolbar, TextView helperView,
      ConstraintLayout bottomLayout, TextView counterView,
      TextView errorView) {
    this.rootView = rootView;
    this.frameContainer = frameContainer;
    this.formContainer = formContainer;
    this.seekBar = seekBar;
    this.titleView = titleView;
    this.recyclerView = recyclerView;
    this.buttonRow = buttonRow;
    this.inputField = inputField;
    this.iconView = iconView;
    this.avatarImage = avatarImage;
    this.dividerTop = dividerTop;
    this.bannerImage = bannerImage;
    this.dividerBottom = dividerBottom;
    this.headerLayout = headerLayout;
    this.headerTitle = headerTitle;
    this.headerSubtitle = headerSubtitle;
    this.guideStart = guideStart;
    this.guideEnd = guideEnd;
    this.guideTop = guideTop;
    this.guideBottom = guideBottom;
    this.actionRow = actionRow;
    this.gridRecycler = gridRecycler;
    this.cardLayout = cardLayout;
    this.nameView = nameView;
    this.emailView = emailView;
    this.photoImage = photoImage;
    this.separatorView = separatorView;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.panelLayout = panelLayout;
    this.chevronIcon = chevronIcon;
    this.footerLayout = footerLayout;
    this.footerTitle = footerTitle;
    this.footerDetail = footerDetail;
    this.scrollView = scrollView;
    this.thumbnailImage = thumbnailImage;
    this.dividerMiddle = dividerMiddle;
    this.submitButton = submitButton;
    this.logoImage = logoImage;
    this.dividerLower = dividerLower;
    this.coverImage = coverImage;
    this.dividerFoot = dividerFoot;
    this.noticeView = noticeView;
    this.toolbar = toolbar;
    this.helperView = helperView;
    this.bottomLayout = bottomLayout;
    this.counterView = counterView;
    this.errorView = errorView;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static FormScreenBinding inflate(LayoutInflater inflater) {
    // Same as passing a null parent and false: the tree is returned unattached.
    return inflate(inflater, null, false);
  }

  /**
   * parent serves as the inflation parent and, only when attachToParent is true, as the target of
   * addView. Passing true with a null parent throws NullPointerException there, before bind runs.
   */
  public static FormScreenBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.form_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FormScreenBinding bind(View rootView) {
    // Each id is recorded before its lookup so a missing view can be reported by name.
    int id;
    missingId: {
      // Some id names differ from their fields. formFrameContainer, formTitleView,
      // formRecyclerView, formToolbar and formCounterView feed frameContainer, titleView,
      // recyclerView, toolbar and counterView, so search by id when tracing a field to the layout.
      id = R.id.formFrameContainer;
      FrameLayout frameContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = R.id.formContainer;
      LinearLayout formContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (formContainer == null) {
        break missingId;
      }

      id = R.id.seekBar;
      // The cast runs before the null test, so a view of another type under this id throws
      // ClassCastException rather than the missing-view NullPointerException.
      AppCompatSeekBar seekBar = (AppCompatSeekBar) ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.formTitleView;
      TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.formRecyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.buttonRow;
      LinearLayout buttonRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (buttonRow == null) {
        break missingId;
      }

      id = R.id.inputField;
      AppCompatEditText inputField = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      id = R.id.iconView;
      AppCompatImageView iconView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.avatarImage;
      // Six fields share the FrescoImageView type: avatarImage, bannerImage, photoImage,
      // thumbnailImage, logoImage and coverImage. Each is checked under its own id and cast
      // separately.
      FrescoImageView avatarImage = (FrescoImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.dividerTop;
      // Uncast results like this one accept whatever View sits under the id, so dividerTop,
      // dividerBottom, separatorView and the other dividers may be of any view type but must still
      // be non-null.
      View dividerTop = ViewBindings.findChildViewById(rootView, id);
      if (dividerTop == null) {
        break missingId;
      }

      id = R.id.bannerImage;
      FrescoImageView bannerImage = (FrescoImageView) ViewBindings.findChildViewById(rootView, id);
      if (bannerImage == null) {
        break missingId;
      }

      id = R.id.dividerBottom;
      View dividerBottom = ViewBindings.findChildViewById(rootView, id);
      if (dividerBottom == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      ConstraintLayout headerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.headerTitle;
      TextView headerTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.headerSubtitle;
      TextView headerSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headerSubtitle == null) {
        break missingId;
      }

      // The four guidelines are required like any other view, so removing one from the layout
      // makes bind throw, even though a Guideline only positions other views in a
      // ConstraintLayout.
      id = R.id.guideStart;
      Guideline guideStart = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideStart == null) {
        break missingId;
      }

      id = R.id.guideEnd;
      Guideline guideEnd = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideEnd == null) {
        break missingId;
      }

      id = R.id.guideTop;
      Guideline guideTop = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideTop == null) {
        break missingId;
      }

      id = R.id.guideBottom;
      Guideline guideBottom = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideBottom == null) {
        break missingId;
      }

      id = R.id.actionRow;
      LinearLayout actionRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (actionRow == null) {
        break missingId;
      }

      id = R.id.gridRecycler;
      CustomRecyclerView gridRecycler = (CustomRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (gridRecycler == null) {
        break missingId;
      }

      id = R.id.cardLayout;
      ConstraintLayout cardLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (cardLayout == null) {
        break missingId;
      }

      id = R.id.nameView;
      TextView nameView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.emailView;
      TextView emailView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emailView == null) {
        break missingId;
      }

      id = R.id.photoImage;
      FrescoImageView photoImage = (FrescoImageView) ViewBindings.findChildViewById(rootView, id);
      if (photoImage == null) {
        break missingId;
      }

      // No call depends on an earlier result, so the order matters only for which id gets
      // reported. For example, with separatorView and errorView both absent, the message names
      // separatorView.
      id = R.id.separatorView;
      View separatorView = ViewBindings.findChildViewById(rootView, id);
      if (separatorView == null) {
        break missingId;
      }

      id = R.id.labelOne;
      TextView labelOne = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = R.id.labelTwo;
      TextView labelTwo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = R.id.panelLayout;
      ConstraintLayout panelLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (panelLayout == null) {
        break missingId;
      }

      id = R.id.chevronIcon;
      AppCompatImageView chevronIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (chevronIcon == null) {
        break missingId;
      }

      // footerLayout, footerTitle and footerDetail are three separate checks. Finding footerLayout
      // does not imply its children exist, and each absence is reported under its own id.
      id = R.id.footerLayout;
      ConstraintLayout footerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.footerTitle;
      TextView footerTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerTitle == null) {
        break missingId;
      }

      id = R.id.footerDetail;
      TextView footerDetail = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerDetail == null) {
        break missingId;
      }

      // Every findChildViewById call here is given rootView, never a container found earlier such as
      // scrollView or headerLayout, so the arguments do not change with nesting in the layout.
      id = R.id.scrollView;
      ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.thumbnailImage;
      FrescoImageView thumbnailImage = (FrescoImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = R.id.dividerMiddle;
      View dividerMiddle = ViewBindings.findChildViewById(rootView, id);
      if (dividerMiddle == null) {
        break missingId;
      }

      // The cast to android.widget.Button also accepts its subclasses, such as AppCompatButton.
      id = R.id.submitButton;
      Button submitButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.logoImage;
      FrescoImageView logoImage = (FrescoImageView) ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.dividerLower;
      View dividerLower = ViewBindings.findChildViewById(rootView, id);
      if (dividerLower == null) {
        break missingId;
      }

      id = R.id.coverImage;
      FrescoImageView coverImage = (FrescoImageView) ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.dividerFoot;
      View dividerFoot = ViewBindings.findChildViewById(rootView, id);
      if (dividerFoot == null) {
        break missingId;
      }

      id = R.id.noticeView;
      TextView noticeView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (noticeView == null) {
        break missingId;
      }

      // Bound as the androidx.appcompat Toolbar, so the layout must use that class or a subclass.
      // The framework android.widget.Toolbar is not one, and would fail the cast.
      id = R.id.formToolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.helperView;
      TextView helperView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (helperView == null) {
        break missingId;
      }

      id = R.id.bottomLayout;
      ConstraintLayout bottomLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.formCounterView;
      TextView counterView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (counterView == null) {
        break missingId;
      }

      // This is the last check; reaching the constructor call below means all forty-seven results
      // were non-null.
      id = R.id.errorView;
      TextView errorView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      // Arguments must stay in the constructor's parameter order. Many neighbours share a type,
      // such as the runs of TextView, FrescoImageView and View, so a swap compiles silently and
      // binds views to the wrong fields.
      return new FormScreenBinding((LinearLayout) rootView, frameContainer, formContainer, seekBar,
          titleView, recyclerView, buttonRow, inputField, iconView, avatarImage, dividerTop,
          bannerImage, dividerBottom, headerLayout, headerTitle, headerSubtitle, guideStart,
          guideEnd, guideTop, guideBottom, actionRow, gridRecycler, cardLayout, nameView, emailView,
          photoImage, separatorView, labelOne, labelTwo, panelLayout, chevronIcon, footerLayout,
          footerTitle, footerDetail, scrollView, thumbnailImage, dividerMiddle, submitButton,
          logoImage, dividerLower, coverImage, dividerFoot, noticeView, toolbar, helperView,
          bottomLayout, counterView, errorView);
    }
    // Only a break out of the labelled block gets here, and id then holds the first missing view's
    // id; getResourceName expands it into the full resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is a NullPointerException even though no null was dereferenced, so callers
    // that want to handle a layout mismatch must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
