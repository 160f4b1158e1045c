/*
 * Binding of item_coins_level, one cell of the coin level grid that CoinsLevelAdapter shows: a
 * FrameLayout root holding the cell's container, its amount text and its hot tag. inflate builds
 * the tree and hands its root to bind, which looks up each child by id and throws a
 * NullPointerException naming the first one not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.galrania.wetouch.R;

public final class ItemCoinsLevelBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView amountText;

  @NonNull
  public final View hotTagView;

  private ItemCoinsLevelBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
      @NonNull TextView amountText, @NonNull View hotTagView) {
    this.rootView = rootView;
    this.container = container;
    this.amountText = amountText;
    this.hotTagView = hotTagView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCoinsLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_coins_level, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCoinsLevelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.coins_level_container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }
      id = R.id.coins_level_amount;
      TextView amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }
      id = R.id.coins_level_hot_tag;
      View hotTagView = ViewBindings.findChildViewById(rootView, id);
      if (hotTagView == null) {
        break missingId;
      }
      return new ItemCoinsLevelBinding((FrameLayout) rootView, container, amountText, hotTagView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
