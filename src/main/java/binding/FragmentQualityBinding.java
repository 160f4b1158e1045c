/*
 * Binding of fragment_quality, the match-search tab of QualityFragment: a FrameLayout root holding
 * the pull-to-refresh member list, the empty notice, the status view, the searching card (my photo
 * with the pulsing heart) and the three prompts (location off, permission needed, search hint),
 * each with its button. inflate creates the tree and hands its root to bind, which looks up every
 * child by id and throws a NullPointerException naming the first one not found.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.galrania.wetouch.R;
import com.galrania.wetouch.ui.CustomRecyclerView;
import com.galrania.wetouch.ui.UrlImageView;

/**
 * Follows the same inflate and bind contract as the other bindings, but bind looks the views up
 * from an id table in a loop rather than one check per view.
 */
public final class FragmentQualityBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final CustomRecyclerView fragmentQualityCustomRecyclerView;

  @NonNull
  public final TextView layoutEmpty;

  @NonNull
  public final ConstraintLayout fragmentQualitySearchConstraintLayout;

  @NonNull
  public final ConstraintLayout fragmentQualityPhotoConstraintLayout;

  @NonNull
  public final AppCompatImageView fragmentQualityLoveImageView;

  @NonNull
  public final UrlImageView fragmentQualityMyPhotoImageView;

  @NonNull
  public final LinearLayout textGpsDisabled;

  @NonNull
  public final TextView btnOpenSettings;

  @NonNull
  public final LinearLayout textPermissionRequired;

  @NonNull
  public final TextView btnGrantPermission;

  @NonNull
  public final LinearLayout layoutSearchHint;

  @NonNull
  public final TextView btnSearchHint;

  /**
   * Each index of views holds the view for the id at the same index of the ids table in bind, and
   * the casts here depend on that. For example, views[8] comes from btn_open_settings and must be
   * a TextView. Reordering either list without the other mismatches fields or throws a
   * ClassCastException.
   */
  private FragmentQualityBinding(@NonNull FrameLayout rootView, @NonNull View[] views) {
    this.rootView = rootView;
    this.swipeRefreshLayout = (SwipeRefreshLayout) views[0];
    this.fragmentQualityCustomRecyclerView = (CustomRecyclerView) views[1];
    this.layoutEmpty = (TextView) views[2];
    this.fragmentQualitySearchConstraintLayout = (ConstraintLayout) views[3];
    this.fragmentQualityPhotoConstraintLayout = (ConstraintLayout) views[4];
    this.fragmentQualityLoveImageView = (AppCompatImageView) views[5];
    this.fragmentQualityMyPhotoImageView = (UrlImageView) views[6];
    this.textGpsDisabled = (LinearLayout) views[7];
    this.btnOpenSettings = (TextView) views[8];
    this.textPermissionRequired = (LinearLayout) views[9];
    this.btnGrantPermission = (TextView) views[10];
    this.layoutSearchHint = (LinearLayout) views[11];
    this.btnSearchHint = (TextView) views[12];
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQualityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated unattached and added to parent by hand, so bind sees the layout's own
    // root. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_quality, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQualityBinding bind(@NonNull View rootView) {
    // Thirteen ids, one per field, in the order the constructor reads them.
    int[] ids = {R.id.swipe_refresh_layout, R.id.fragment_quality_custom_recycler_view, R.id.layout_empty,
        R.id.fragment_quality_search_constraint_layout, R.id.fragment_quality_photo_constraint_layout,
        R.id.fragment_quality_love_image_view, R.id.fragment_quality_my_photo_image_view,
        R.id.text_gps_disabled, R.id.btn_open_settings, R.id.text_permission_required,
        R.id.btn_grant_permission, R.id.layout_search_hint, R.id.btn_search_hint};
    // The array is sized from the table, so an id added here without a matching constructor line
    // is looked up but never read.
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      // The first id with no view stops the loop and is named in the exception. The ids after it
      // are not looked up.
      if (views[i] == null) {
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    // The root must be a FrameLayout, or this cast throws after all lookups succeeded.
    return new FragmentQualityBinding((FrameLayout) rootView, views);
  }
}
