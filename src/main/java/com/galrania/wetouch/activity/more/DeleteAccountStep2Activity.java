/*
 * Second step of account deletion: the user picks a reason from a RadioGroup. For the "other"
 * choice, the user also types feedback in a text field that is shown only for that choice.
 * onCheckedChanged maps each radio button to a reason number kept in selectedReason. The confirm
 * menu item runs validateAndProceed, which reads the feedback text, rejects missing input, and
 * passes both values to DeleteAccountStep3Activity as intent extras. Like step 1, it listens for
 * the finish broadcast for its whole lifetime so the last step can close it.
 */
package com.galrania.wetouch.activity.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.helper.BroadcastReceiverHelper;
import com.galrania.wetouch.util.StringUtils;

/**
 * {@link DeleteAccountStep1Activity} Step 2
 */
public class DeleteAccountStep2Activity extends SessionActivity implements RadioGroup.OnCheckedChangeListener, BroadcastReceiverHelper.FinishListener {

    //#############
    // Data
    //#############
    private String feedbackText = "";

    /**
     * Reason number sent to step 3: 0 means nothing picked yet, 1 to 9 are the listed reasons, and
     * 10 is the "other" choice that requires feedback text.
     */
    private int selectedReason = 0;


    private void setFeedbackHint() {
        String s = getString(2132017531).replaceAll("##", String.valueOf(1000));
        EditText et = (EditText) findViewById(R.id.etDeleteReasonFeedback);
        et.setHint(s);
    }

    //#################################
    // Reason Group event handler
    //#################################
    private void setupReasonGroup() {
        RadioGroup group = (RadioGroup) findViewById(R.id.rgDeleteReasonGroup);
        group.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int selectedId) {

        // Ids not listed here leave the previous reason unchanged.
        switch (selectedId) {
            case R.id.rbDeleteReasonOther:
                selectedReason = 10;
                break;
            case R.id.rbDeleteReason1:
                selectedReason = 1;
                break;
            case R.id.rbDeleteReason2:
                selectedReason = 2;
                break;
            case R.id.rbDeleteReason3:
                selectedReason = 3;
                break;
            case R.id.rbDeleteReason4:
                selectedReason = 4;
                break;
            case R.id.rbDeleteReason5:
                selectedReason = 5;
                break;
            case R.id.rbDeleteReason6:
                selectedReason = 6;
                break;
            case R.id.rbDeleteReason7:
                selectedReason = 7;
                break;
            case R.id.rbDeleteReason8:
                selectedReason = 8;
                break;
            case R.id.rbDeleteReason9:
                selectedReason = 9;
                break;
            default:
                break;
        }

        final EditText et = (EditText) findViewById(R.id.etDeleteReasonFeedback);


        // Only the "other" reason shows the feedback field; it is focused and the soft keyboard is
        // requested so typing can start at once.
        if (selectedReason == 10) {
            et.setVisibility(View.VISIBLE);
            et.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
            // The scroll is posted 100 ms later so the field just made visible has been laid out
            // before the ScrollView jumps to the bottom.
            et.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((ScrollView) findViewById(R.id.svDeleteReasonScrollView)).fullScroll(ScrollView.FOCUS_DOWN);
                }
            }, 100);
        } else {
            // Hiding the field does not clear its text; validateAndProceed still reads it and
            // forwards it for reasons 1 to 9.
            hideKeyboard();
            et.setVisibility(View.GONE);
        }
    }
    //#################################
    // Reason Group event handler END
    //#################################

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor2(ContextCompat.getColor(this, 2131100534));
        overridePendingTransition(R.anim.activity_forward_enter, R.anim.activity_forward_exit);
        setContentView(2131558444);
        // Paired with removeListener in onDestroy, so the finish broadcast from step 3 closes this
        // screen.
        BroadcastReceiverHelper.addListener(this);
        bindContentView();
    }

    @Override
    protected void onDestroy() {
        BroadcastReceiverHelper.removeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_confirm:
                validateAndProceed();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    private void validateAndProceed() {
        // The text is read before validation so step 3 gets the current value. For example, reason
        // 10 with an empty field shows a toast and stays here, while reason 3 proceeds with
        // whatever text is present.
        feedbackText = ((EditText) findViewById(R.id.etDeleteReasonFeedback)).getText().toString();
        if (selectedReason == 0) {
            Toast.makeText(this, 2132017806, Toast.LENGTH_LONG).show();
            return;
        } else if (selectedReason == 10 && StringUtils.isEmpty(feedbackText)) {
            Toast.makeText(this, 2132017778, Toast.LENGTH_LONG).show();
            return;
        }

        goToStep3();
    }

    private void goToStep3() {
        Intent intent = new Intent(DeleteAccountStep2Activity.this, DeleteAccountStep3Activity.class);
        // These extra keys must match the ones read in
        // DeleteAccountStep3Activity.readIntentExtras.
        intent.putExtra("INTENT_INPUT_INT_DELETE_INDEX", selectedReason);
        intent.putExtra("INTENT_INPUT_STRING_FEEDBACK", feedbackText);
        startActivity(intent);
    }


    private void bindContentView() {
        bindToolbar();
        setupReasonGroup();
        setFeedbackHint();
    }

    private void bindToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_delete_account_step2);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, 2131100591));
        toolbar.setBackgroundColor(ContextCompat.getColor(this, 2131100534));
        setSupportActionBar(toolbar);
    }


    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_back_enter, R.anim.activity_back_exit);
    }
}
