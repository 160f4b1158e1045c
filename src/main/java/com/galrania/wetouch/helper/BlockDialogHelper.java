/*
 * Shows a dialog of block reasons for one user. Tapping a reason closes the dialog, shows the
 * activity's progress dialog and sends a block request with that reason code and the fixed block
 * option. The helper is both the click listener and the task listener, so the response callbacks
 * close the progress dialog and report the result. The reason dialog is built on the first
 * showDialog call and reused after that, while the activity runs the task and owns the progress
 * dialog.
 */
package com.galrania.wetouch.helper;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.block.BlockTask;

public class BlockDialogHelper implements View.OnClickListener,
        BlockTask.BlockResponseListener {

    /**
     * Host screen. It shows and dismisses the progress dialog, runs the task, and is finished
     * after a successful block unless private features are allowed.
     */
    private SessionActivity activity;

    /**
     * Reason picker, null until showDialog first runs. Every dismiss path checks for null, so
     * hiding before showing does nothing.
     */
    private Dialog dialog;

    private String userId;

    /**
     * Sent unchanged with every request, whatever reason is picked.
     */
    private int blockOption;

    public BlockDialogHelper(SessionActivity activity, String userId, int blockOption) {
        this.activity = activity;
        this.userId = userId;
        this.blockOption = blockOption;
    }

    /**
     * Each submitBlockN keeps the same order: close the picker, show progress, then send reason N.
     * The five differ only in that code.
     */
    private void submitBlock2() {
        if (dialog != null) {
            dialog.dismiss();
        }
        activity.showDialog("", activity.getString(R.string.progress_dialog_message));
        sendBlockRequest(userId, 2,blockOption);
    }

    private void submitBlock1() {
        if (dialog != null) {
            dialog.dismiss();
        }
        activity.showDialog("", activity.getString(R.string.progress_dialog_message));
        sendBlockRequest(userId, 1,blockOption);
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void submitBlock3() {
        if (dialog != null) {
            dialog.dismiss();
        }
        activity.showDialog("", activity.getString(R.string.progress_dialog_message));
        sendBlockRequest(userId, 3,blockOption);
    }

    private void submitBlock4() {
        if (dialog != null) {
            dialog.dismiss();
        }
        activity.showDialog("", activity.getString(R.string.progress_dialog_message));
        sendBlockRequest(userId, 4,blockOption);
    }

    private void submitBlock0() {
        if (dialog != null) {
            dialog.dismiss();
        }
        activity.showDialog("", activity.getString(R.string.progress_dialog_message));
        sendBlockRequest(userId, 0,blockOption);
    }

    /**
     * memberId is always the helper's userId. Setting this helper as listener before execution
     * routes the result to the onBlockResponse callbacks below.
     */
    private void sendBlockRequest(String memberId, int reason, int blockOption) {
        BlockTask task = BlockTask.block(memberId, reason, blockOption);
        task.setListener(this);
        activity.executeTask(task);
    }

    public void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Builds the dialog only on the first call. Later calls re-show the same instance with its
     * click listeners already set.
     */
    public void showDialog() {
        if (dialog == null) {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View dialogView = View.inflate(activity, R.layout.dialog_block, null);
            dialogView.findViewById(R.id.block_reason_0).setOnClickListener(this);
            dialogView.findViewById(R.id.block_reason_1).setOnClickListener(this);
            dialogView.findViewById(R.id.block_reason_2).setOnClickListener(this);
            dialogView.findViewById(R.id.block_reason_3).setOnClickListener(this);
            dialogView.findViewById(R.id.block_reason_4).setOnClickListener(this);
            dialogView.findViewById(R.id.block_reason_5).setOnClickListener(this);
            dialog.setContentView(dialogView);
            // A drawable of colour 0 makes the window background transparent, so only the inflated
            // layout draws.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        dialog.show();
    }

    @Override
    public void onBlockResponseFailed(int errorCode, String errorMessage) {
        // Every outcome first closes the progress dialog opened before the request.
        activity.dismissDialog();
        activity.showToast(errorCode, errorMessage);
    }

    @Override
    public void onBlockResponseNetworkError(ErrorType errorType) {
        activity.dismissDialog();
        Toast.makeText(activity, R.string.network_error_toast, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBlockResponseSuccess(String memberId, String message) {
        activity.dismissDialog();
        // With private features allowed, the server message is shown and the screen stays open.
        // Otherwise a fixed message is shown, a block broadcast goes out for userId and the
        // activity finishes.
        if (LoginManager.getInstance().isPrivateFeatureAllowed()) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, R.string.block_success_message, Toast.LENGTH_LONG).show();
            BroadcastSender.sendBlock(activity, userId);
            activity.finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Views 0 to 4 map directly to reason codes 0 to 4. View 5 only closes the picker and
        // sends nothing.
        switch (view.getId()) {
            case R.id.block_reason_0:
                submitBlock0();
                break;
            case R.id.block_reason_1:
                submitBlock1();
                break;
            case R.id.block_reason_2:
                submitBlock2();
                break;
            case R.id.block_reason_3:
                submitBlock3();
                break;
            case R.id.block_reason_4:
                submitBlock4();
                break;
            case R.id.block_reason_5:
                dismissDialog();
                break;
            default:
                break;
        }
    }

}
