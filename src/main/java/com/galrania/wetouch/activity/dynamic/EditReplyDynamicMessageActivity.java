/*
 * Lets the user edit the text of an existing reply to a dynamic, identified by a member id and a
 * ReplyItemEntity from the intent. onCreate sets the layout, reads the intent and returns early if
 * that triggered finish(); otherwise it binds the toolbar, avatar and text. The submit menu action
 * rejects empty text, shows a progress dialog and runs EditDynamicMessageTask. The task's
 * callbacks dismiss the dialog, and on success the returned message is stored in the reply item
 * and broadcast before finishing. Back goes through a confirmation dialog, while the toolbar's
 * home action finishes directly.
 */
package com.galrania.wetouch.activity.dynamic;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.ui.UrlImageView;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.dynamic.EditDynamicMessageTask;
import com.galrania.wetouch.webservice.task.dynamic.entity.ReplyItemEntity;

public class EditReplyDynamicMessageActivity extends SessionActivity implements
        EditDynamicMessageTask.EditDynamicMessageTaskListener {

    /**
     * Sent with the reply id to EditDynamicMessageTask; if it is empty, readIntentData finishes
     * the activity.
     */
    private String memberId;
    private ReplyItemEntity replyItem;

    private void bindReplyText() {
        final EditText etReplyMsg = (EditText) findViewById(R.id.view_reply_text);
        // An existing message is prefilled with the cursor placed after its last character.
        if (!StringUtils.isEmpty(replyItem.getMessage())) {
            etReplyMsg.setText(replyItem.getMessage());
            etReplyMsg.setSelection(replyItem.getMessage().length());
        }
        String replyName = replyItem.getToReplyNickName();
        if (!StringUtils.isEmpty(replyName)) {
            // The hint shows the replied-to nickname prefixed with @ only when a nickname exists.
            etReplyMsg.setHint("@" + replyName);
        }
    }

    private void bindPicture() {
        final UrlImageView uivReplyAvatar = (UrlImageView) findViewById(R.id.ui_reply_avatar);
        uivReplyAvatar.loadCircleImage(replyItem.getPictureUrl(), R.drawable.photo_head_default,
                R.drawable.photo_head_default);
    }

    private void readIntentData() {
        if (getIntent() != null) {
            memberId = getIntent().getStringExtra("INPUT_INTENT_STRING_REPLY_DYNAMIC_MEMBER_ID");
            replyItem = (ReplyItemEntity) getIntent().getSerializableExtra(
                    "INPUT_INTENT_REPLY_DYNAMIC_ITEM_ENTITY");
            // finish() only marks the activity as finishing, so onCreate checks isFinishing()
            // afterwards to skip binding with missing data.
            if (StringUtils.isEmpty(memberId) || replyItem == null) {
                finish();
                return;
            }
        }
    }

    private void submitReply() {
        // Message
        final EditText etReplyMsg = (EditText) findViewById(R.id.view_reply_text);
        final String msg = etReplyMsg.getText().toString();
        // Rejected text gets both a long toast and an inline error on the field, and no task
        // starts.
        if (StringUtils.isEmpty(msg)) {
            Toast.makeText(this, R.string.toast_reply_dynamic_message_cannot_be_empty,
                    Toast.LENGTH_LONG).show();
            etReplyMsg.setError(getString(R.string.toast_reply_dynamic_message_cannot_be_empty));
            return;
        }

        // Start task
        hideKeyboard();
        // This dialog stays up until one of the EditDynamicMessageTask callbacks dismisses it.
        showDialog("", "");
        startReplyTask(msg);
    }

    private void startReplyTask(String msg) {
        final EditDynamicMessageTask task = new EditDynamicMessageTask(this,
                replyItem.getReplyId(), memberId, msg);
        executeLegacyTask(task);
    }

    private void showExitDialog() {
    	
    	DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Both dialog buttons route to watchDialogOnClick, which decides by the button id.
				watchDialogOnClick(dialog, which);
			}
		};
		
		new AlertDialog.Builder(this)
			.setTitle(R.string.dialog_title_alert)
			.setMessage(R.string.dialog_msg_exit_edit_dynamic)
			.setPositiveButton(R.string.dialog_btn_ok, l)
			.setNegativeButton(R.string.dialog_btn_cancel, l)
			.show();
	}
    
    private void watchDialogOnClick(DialogInterface dialog, int which) {
    	switch (which) {
		// The Cancel button takes no action here; only the positive button dismisses and finishes.
		case DialogInterface.BUTTON_NEGATIVE:
			
			break;
		case DialogInterface.BUTTON_POSITIVE:
			dialog.dismiss();
			finish();
			break;

		default:
			break;
		}
	}

    private void bindContentView() {
        bindToolbar();
        bindPicture();
        bindReplyText();
    }
    
    private void bindToolbar() {
		final Toolbar toolbar = (Toolbar) this.findViewById(R.id.reply_toolbar);
		toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_text_color));
		toolbar.setBackgroundColor(getResources().getColor(R.color.color_primary));
		// Making the toolbar the action bar sends its menu through onCreateOptionsMenu and
		// onOptionsItemSelected.
		setSupportActionBar(toolbar);
	}
    
    @Override
    public void finish()
    {
    	// The slide-down is applied after every finish, including the early one from
    	// readIntentData.
    	super.finish();
    	
    	// Override pop out animation
    	this.overridePendingTransition(0, R.anim.anim_slide_out_to_bottom);
    }
    
    @Override
    public void onBackPressed() {
		showExitDialog();
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Override pop in animation
    	this.overridePendingTransition(R.anim.anim_slide_in_from_bottom, R.anim.anim_no_transition);
        
        setStatusBarColor2(getResources().getColor(R.color.color_primary));
        // The layout is inflated before the intent is read, so it exists even when the activity
        // then finishes.
        setContentView(R.layout.activity_edit_reply_dynamic_message);

        // Read intent data
        readIntentData();
        if (isFinishing()) {
            return;
        }

        // Bind
        bindContentView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit_dynamic_menu, menu);
        return true;
    }

    /* Task: EditDynamicMessageTaskListener */
    @Override
    public void onEditDynamicMessageNetworkError(ErrorType errorType) {
        dismissDialog();

        // A fixed network-error message is shown whatever errorType was reported.
        Toast.makeText(this, R.string.dialog_msg_network_error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onEditDynamicMessageResponseError(int errorCode, String errorMsg) {
        dismissDialog();
        showToast(errorCode, errorMsg);
    }

    @Override
    public void onEditDynamicMessageResponseSuccess(String msg) {
        dismissDialog();
        // The stored text is the message passed back by the task, not a fresh read of the
        // EditText.
        replyItem.setMessage(msg);

        BroadcastSender.sendEditReplyDynamicMessage(this, replyItem);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_submit_edit_dynamic:
                submitReply();
                return true;
            // Home finishes without the confirmation dialog that the back press shows.
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }

        // Items not handled here fall through to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
