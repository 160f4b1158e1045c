/*
 * Hosts the post list as a child DynamicListFragment, plus a floating button that starts a new
 * post. A tap pulses the button, and when the pulse ends an ActionDialogFragment opens; its
 * actions route to the ImagePicker for the album, the camera or the video camera. The picker's
 * callbacks open PostDynamicActivity with the chosen Uri and a video flag. The ImagePicker is
 * created in onActivityCreated, relies on this fragment to forward activity and permission results
 * to it, and is released in onDestroy.
 */
package com.galrania.wetouch.activity.dynamic;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.imagepicker.ImagePicker;
import app.sheet.ActionDialogFragment;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.MessageFragment;
import com.galrania.wetouch.ui.CustomRecyclerView;

import java.util.List;

public class DynamicFragment extends MessageFragment implements ActionDialogFragment.ResultListener, ImagePicker.PickerCallback, View.OnClickListener {

    /**
     * Tag under which the child list is added and later looked up, so an existing instance is
     * reused when the view is created again.
     */
    private final String relationTag = "TAG_FRAGMENT_RELATION_DYNAMIC";
    /**
     * Only a true value lets refreshFloatingButton show the button.
     */
    private boolean showFloating;
    private DynamicListFragment relationFragment;
    private ImagePicker mediaHelper;

    /**
     * Passing false only stores the flag; a button already on screen stays visible.
     */
    public void setFloatingVisible(boolean visible) {

        showFloating = visible;
        refreshFloatingButton();

    }

    /**
     * Returns null when no content view exists yet.
     */
    public View getFloatingButton() {

        View view = contentView;

        if (view == null) return null;

        return view.findViewById(R.id.dynamic_floating_button);

    }

    public CustomRecyclerView getDynamicList() {

        View view = contentView;

        if (view == null) return null;

        return (CustomRecyclerView) view.findViewById(R.id.dynamic_recycler_view);

    }

    /**
     * Returns early when there is no view or when the button should not show.
     */
    private void refreshFloatingButton() {

        View view = contentView;

        if (view == null || !showFloating) return;

        View floatingButton = view.findViewById(R.id.dynamic_floating_button);
        floatingButton.setOnClickListener(this);

        // A button left smaller than full size is reset to GONE at scale 1, so the bounce entrance
        // below runs again.
        if (floatingButton.getScaleX() < 1 || floatingButton.getScaleY() < 1) {

            floatingButton.setVisibility(View.GONE);
            floatingButton.setScaleX(1);
            floatingButton.setScaleY(1);

        }

        // Only a hidden button gets the bounce_enter animation, so repeated calls on a visible
        // button change nothing.
        if (floatingButton.getVisibility() == View.GONE) {

            floatingButton.setVisibility(View.VISIBLE);
            floatingButton.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bounce_enter));

        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // This fragment is both host and callback; the result and permission handlers skip
        // forwarding while the picker is null.
        mediaHelper = new ImagePicker(this, this, true);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (mediaHelper != null) {

            mediaHelper.onActivityResult(requestCode, resultCode, data);

        }

    }

    @Override
    public void onAttachFragment(Fragment childFragment) {

        // Records the child list when it attaches, so pulseView can reach it.
        if (childFragment instanceof DynamicListFragment) relationFragment = (DynamicListFragment) childFragment;

    }

    /**
     * A captured photo opens nothing here; images reach the post screen only through
     * onImageEdited.
     */
    @Override
    public void onCameraImageCaptured(Uri uri) {

    }

    @Override
    public void onCameraVideoInvalid() {

        Toast.makeText(getActivity(), R.string.message_t_get_album_with_video, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // The button pulses first, and the action dialog appears only when the pulse ends.
            case R.id.dynamic_floating_button: // 加入新動態
                pulseView(v);
                break;

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The child is looked up by tag before inflating, so attachRelationFragment reuses an
        // existing one instead of adding a second.
        findRelationFragment();

        // The view is inflated only on the first call and reused afterwards.
        if (getContentView() == null) setContentView(inflater.inflate(R.layout.fragment_dynamic, container, false));

        attachRelationFragment();

        return getContentView();

    }

    @Override
    public void onDestroy() {

        if (mediaHelper != null) {

            // Temporary files are removed and the picker is released before the superclass tears
            // down.
            mediaHelper.deleteTempFiles();
            mediaHelper.release();

        }

        super.onDestroy();

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onFourthAction() {

        // The first-time flag is shared with onFirstAction, so the first alert from either path
        // suppresses the alert on both. The flag is cleared before the dialog shows, so dismissing
        // the dialog still counts. Later calls show a toast and open the video camera directly.
        SharedPreferences p = getActivity().getPreferences(Context.MODE_PRIVATE);

        if (p.getBoolean("BOOLEAN_IS_FIRST_SHOW_GET_ALBUM_WITH_VIDEO_ALERT", true)) {

            p.edit().putBoolean("BOOLEAN_IS_FIRST_SHOW_GET_ALBUM_WITH_VIDEO_ALERT", false).apply();

            new AlertDialog.Builder(getActivity()).setTitle(R.string.alert_l_video).setMessage(R.string.message_t_get_album_with_video).setPositiveButton(R.string.button_p_continue, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    switch (which) {

                        case DialogInterface.BUTTON_POSITIVE:
                            // Only the positive button continues to the video camera; dismissing
                            // the dialog opens nothing.
                            mediaHelper.openVideoCamera();
                            break;

                    }

                }

            }).show();

        } else {

            Toast.makeText(getActivity(), R.string.message_t_get_album_with_video, Toast.LENGTH_SHORT).show();
            mediaHelper.openVideoCamera();

        }

    }

    /**
     * Same first-time alert flow as onFourthAction, but continuing goes to pickDocument.
     */
    @Override
    public void onFirstAction() {

        SharedPreferences p = getActivity().getPreferences(Context.MODE_PRIVATE);

        if (p.getBoolean("BOOLEAN_IS_FIRST_SHOW_GET_ALBUM_WITH_VIDEO_ALERT", true)) {

            p.edit().putBoolean("BOOLEAN_IS_FIRST_SHOW_GET_ALBUM_WITH_VIDEO_ALERT", false).apply();

            new AlertDialog.Builder(getActivity()).setTitle(R.string.alert_l_get_from_album).setMessage(R.string.message_t_get_album_with_video).setPositiveButton(R.string.button_p_continue, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    switch (which) {

                        case DialogInterface.BUTTON_POSITIVE:
                            mediaHelper.pickDocument();
                            break;

                    }

                }

            }).show();

        } else {

            Toast.makeText(getActivity(), R.string.message_t_get_album_with_video, Toast.LENGTH_SHORT).show();
            mediaHelper.pickDocument();

        }

    }

    @Override
    public void onImageEdited(Uri uri) {

        // Edited images are posted as non-video; accepted videos go through the same method with
        // the flag set to true.
        openPostDynamic(uri, false);

    }

    @Override
    public void onImagesPicked(List list) {

    }

    @Override
    public void onPickStarted() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (mediaHelper != null) {

            mediaHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }

    }

    @Override
    public void onSecondAction() {

        // Opens the camera directly, with no first-time alert.
        mediaHelper.openCamera();

    }

    @Override
    public void onVideoAccepted(Uri uri) {

        openPostDynamic(uri, true);

    }

    @Override
    public void onVideoDurationInvalid() {

        Toast.makeText(getActivity(), R.string.message_t_get_album_with_video, Toast.LENGTH_SHORT).show();

    }

    protected void showChoiceDialog() {

        // This fragment receives the chosen action through ResultListener; the dialog is shown in
        // the child fragment manager under its class name.
        ActionDialogFragment dialog = ActionDialogFragment.newInstance();

        dialog.setListener(this);
        dialog.show(getChildFragmentManager(), ActionDialogFragment.class.getCanonicalName());

    }

    public void openDynamicNotify() {

        startActivity(new Intent(getActivity(), DynamicNotifyActivity.class));

    }

    public void openPersonDynamic(String nickname, String memberId) {

        Intent intent = new Intent(getActivity(), PersonDynamicActivity.class);

        // PersonDynamicActivity receives the member id and nickname under these extra keys.
        intent.putExtra("INPUT_STRING_MEMBER_ID", memberId);
        intent.putExtra("INPUT_STRING_NICKNAME", nickname);
        startActivity(intent);

    }

    private void attachRelationFragment() {

        // A new list fragment is created and added only when findRelationFragment found none;
        // otherwise the existing instance goes through a show transaction.
        if (relationFragment == null) {

            relationFragment = new DynamicListFragment();

            getChildFragmentManager().beginTransaction().add(R.id.dynamic_fragment_container, relationFragment, relationTag).commitAllowingStateLoss();

        } else {

            getChildFragmentManager().beginTransaction().show(relationFragment).commitAllowingStateLoss();

        }

    }

    private void findRelationFragment() {

        relationFragment = (DynamicListFragment) getChildFragmentManager().findFragmentByTag(relationTag);

    }

    private void openPostDynamic(Uri uri, boolean withVideo) {

        // The Uri travels as the intent data, and withVideo travels as INPUT_BOOLEAN_IS_VIDEO.
        Intent intent = new Intent(getActivity(), PostDynamicActivity.class);

        intent.setData(uri);
        intent.putExtra("INPUT_BOOLEAN_IS_VIDEO", withVideo);
        startActivity(intent);

    }

    /**
     * Scales the view to 80% and back over 200 ms, for example 1.0 to 0.8 to 1.0, then shows the
     * choice dialog when the set ends. A zero or negative starting scale returns early, so neither
     * the animation nor the dialog happens.
     */
    private void pulseView(final View anchor) {

        float originScaleX = anchor.getScaleX(), originScaleY = anchor.getScaleY();

        if (originScaleX <= 0 || originScaleY <= 0) return;

        float targetScaleX = originScaleX * 0.8f;
        ObjectAnimator animX = ObjectAnimator.ofFloat(anchor, "scaleX", originScaleX, targetScaleX, originScaleX);

        float targetScaleY = originScaleY * 0.8f;
        ObjectAnimator animY = ObjectAnimator.ofFloat(anchor, "scaleY", originScaleY, targetScaleY, originScaleY);

        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(200L);
        animSet.setInterpolator(new FastOutSlowInInterpolator());
        animSet.playTogether(animX, animY);
        animSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                showChoiceDialog();

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {

            }

        });

        animX.setFloatValues(originScaleX, targetScaleX, originScaleX);
        animY.setFloatValues(originScaleY, targetScaleY, originScaleY);
        animSet.start();

        // Runs right after the animation starts rather than when it ends, and only when the child
        // list is known.
        if (relationFragment != null) relationFragment.setVideoState(2);

    }

}
