/*
 * First screen of account deletion: shows the logged-in nickname in a hint and opens
 * DeleteAccountStep2Activity when the confirm menu item is tapped. It stays open underneath the
 * later steps. It is registered with BroadcastReceiverHelper for its whole lifetime, so a finish
 * broadcast sent later in the flow closes it through onFinish.
 */
package com.galrania.wetouch.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.helper.BroadcastReceiverHelper;
import com.galrania.wetouch.manager.LoginManager;

public class DeleteAccountStep1Activity extends SessionActivity implements BroadcastReceiverHelper.FinishListener {


    private void showAccountHint() {
        TextView tvAccount = (TextView) findViewById(R.id.tvDeleteUsername);
        String msg = getString(2132017785);
        // Fills the ## placeholder in the string resource with a space followed by the current
        // nickname.
        msg = msg.replace("##", " " + LoginManager.getInstance().getNickname());
        tvAccount.setText(msg);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor2(getResources().getColor(2131100534));
        overridePendingTransition(R.anim.activity_forward_enter, R.anim.activity_forward_exit);
        setContentView(2131558443);
        // Registered before the view is built and removed in onDestroy, so finish broadcasts reach
        // this screen only while it exists.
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
                onConfirmDelete();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    private void onConfirmDelete() {
        // Starts step 2 without finishing this screen; it is closed later through onFinish.
        goToStep2();
    }

    private void goToStep2() {
        Intent intent = new Intent(this, DeleteAccountStep2Activity.class);
        startActivity(intent);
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


    private void bindContentView() {
        bindToolbar();
        showAccountHint();
    }

    private void bindToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_delete_account_step1);
        toolbar.setTitleTextColor(getResources().getColor(2131100591));
        toolbar.setBackgroundColor(getResources().getColor(2131100534));
        setSupportActionBar(toolbar);
    }
}
