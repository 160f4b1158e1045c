/*
 * Binding of fragment_coins_setting, the call pricing screen of CoinsSettingFragment: a FrameLayout
 * root holding the voice and video switch rows, the chat, voice and video coin level grids with
 * their titles, the fast message and the member id. inflate creates the tree and hands its root
 * to bind, which looks up every child by id and throws a NullPointerException naming the first one
 * not found.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.galrania.wetouch.R;

/**
 * Each public field is final and is set once by the private constructor, which only bind calls
 * after every lookup has returned a non-null view, so a binding never holds a null field.
 */
public final class CoinsSettingBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView chatLevelList;

  @NonNull
  public final LinearLayout chatLevelsLayout;

  @NonNull
  public final TextView fastMessageText;

  @NonNull
  public final TextView memberIdText;

  @NonNull
  public final LinearLayout videoCallRow;

  @NonNull
  public final SwitchCompat videoCallSwitch;

  @NonNull
  public final RecyclerView videoLevelList;

  @NonNull
  public final LinearLayout videoLevelsLayout;

  @NonNull
  public final LinearLayout voiceCallRow;

  @NonNull
  public final SwitchCompat voiceCallSwitch;

  @NonNull
  public final RecyclerView voiceLevelList;

  @NonNull
  public final LinearLayout voiceLevelsLayout;

  /**
   * The arguments come in the same order as the fields. bind passes them in that order, so a new
   * view needs a parameter, a field, an assignment and a lookup together.
   */
  private CoinsSettingBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView chatLevelList, @NonNull LinearLayout chatLevelsLayout, @NonNull TextView fastMessageText, @NonNull TextView memberIdText, @NonNull LinearLayout videoCallRow, @NonNull SwitchCompat videoCallSwitch, @NonNull RecyclerView videoLevelList, @NonNull LinearLayout videoLevelsLayout, @NonNull LinearLayout voiceCallRow, @NonNull SwitchCompat voiceCallSwitch, @NonNull RecyclerView voiceLevelList, @NonNull LinearLayout voiceLevelsLayout) {
    this.rootView = rootView;
    this.chatLevelList = chatLevelList;
    this.chatLevelsLayout = chatLevelsLayout;
    this.fastMessageText = fastMessageText;
    this.memberIdText = memberIdText;
    this.videoCallRow = videoCallRow;
    this.videoCallSwitch = videoCallSwitch;
    this.videoLevelList = videoLevelList;
    this.videoLevelsLayout = videoLevelsLayout;
    this.voiceCallRow = voiceCallRow;
    this.voiceCallSwitch = voiceCallSwitch;
    this.voiceLevelList = voiceLevelList;
    this.voiceLevelsLayout = voiceLevelsLayout;
  }

  /**
   * Returns the FrameLayout that bind cast from the inflated root, the view to hand to the
   * fragment as its content.
   */
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * The layout is always inflated with attachToParent false and then added by hand, so bind gets
   * the layout's own root rather than the parent. When attachToParent is true, parent must not be
   * null, or addView throws.
   */
  @NonNull
  public static CoinsSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_coins_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoinsSettingBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so when a check breaks out of the block, the code
    // after it knows which view was missing.
    int id;
    // A null result breaks out of this labelled block, past the return, to the throw below. For
    // example, if fast_message_text is absent, id still holds that id at the break, the exception
    // names it, and the two views already found are dropped.
    missingId: {
      id = R.id.chat_level_list;
      // The search runs below rootView through its children, so the root itself is never returned
      // for one of these ids.
      RecyclerView chatLevelList = ViewBindings.findChildViewById(rootView, id);
      if (chatLevelList == null) {
        break missingId;
      }

      id = R.id.chat_levels_layout;
      LinearLayout chatLevelsLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatLevelsLayout == null) {
        break missingId;
      }

      id = R.id.fast_message_text;
      TextView fastMessageText = ViewBindings.findChildViewById(rootView, id);
      if (fastMessageText == null) {
        break missingId;
      }

      id = R.id.member_id_text;
      TextView memberIdText = ViewBindings.findChildViewById(rootView, id);
      if (memberIdText == null) {
        break missingId;
      }

      id = R.id.video_call_row;
      LinearLayout videoCallRow = ViewBindings.findChildViewById(rootView, id);
      if (videoCallRow == null) {
        break missingId;
      }

      id = R.id.video_call_switch;
      SwitchCompat videoCallSwitch = ViewBindings.findChildViewById(rootView, id);
      if (videoCallSwitch == null) {
        break missingId;
      }

      id = R.id.video_level_list;
      RecyclerView videoLevelList = ViewBindings.findChildViewById(rootView, id);
      if (videoLevelList == null) {
        break missingId;
      }

      id = R.id.video_levels_layout;
      LinearLayout videoLevelsLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoLevelsLayout == null) {
        break missingId;
      }

      id = R.id.voice_call_row;
      LinearLayout voiceCallRow = ViewBindings.findChildViewById(rootView, id);
      if (voiceCallRow == null) {
        break missingId;
      }

      id = R.id.voice_call_switch;
      SwitchCompat voiceCallSwitch = ViewBindings.findChildViewById(rootView, id);
      if (voiceCallSwitch == null) {
        break missingId;
      }

      id = R.id.voice_level_list;
      RecyclerView voiceLevelList = ViewBindings.findChildViewById(rootView, id);
      if (voiceLevelList == null) {
        break missingId;
      }

      id = R.id.voice_levels_layout;
      LinearLayout voiceLevelsLayout = ViewBindings.findChildViewById(rootView, id);
      if (voiceLevelsLayout == null) {
        break missingId;
      }

      // The layout's root must be a FrameLayout. Passing any other view to bind fails here with a
      // ClassCastException, even after all twelve lookups succeeded.
      return new CoinsSettingBinding((FrameLayout) rootView, chatLevelList, chatLevelsLayout, fastMessageText, memberIdText, videoCallRow, videoCallSwitch, videoLevelList, videoLevelsLayout, voiceCallRow, voiceCallSwitch, voiceLevelList, voiceLevelsLayout);
    }
    // Only reached through a break. getResourceName turns the numeric id into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
