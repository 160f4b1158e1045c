/*
 * Shows an FAQ list fetched by FAQContactUsTask and lets the user move on to a guest contact form.
 * onCreate sets up the toolbar and list layout, then starts the fetch. The success callback
 * flattens the grouped response into one list for FaqAdapter, and onRetry repeats the fetch. The
 * adapter's contact-us callback opens GuestContactUsActivity for a result. A RESULT_OK from that
 * form closes this screen too, so a successful submission returns past both screens.
 */
package com.galrania.wetouch.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.ui.CustomRecyclerView;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.more.FAQContactUsTask;
import com.galrania.wetouch.webservice.task.more.entity.FAQListEntity;
import com.galrania.wetouch.webservice.task.more.entity.FAQTypeListEntity;

import java.util.ArrayList;
import java.util.List;

public class FAQContactUsActivity extends SessionActivity
        implements FAQContactUsTask.FAQContactUsResponseListener, FaqAdapter.OnContactUsListener {
    /**
     * Request code for the guest contact form. onActivityResult matches the same value, 1, as a
     * literal case, so both must change together.
     */
    private final int requestCode = 1;

    private void showFaqList(List<FAQListEntity> faqList) {
        // A null or empty list leaves the RecyclerView without an adapter, so whatever was on
        // screen before the fetch stays there.
        if(faqList == null || faqList.isEmpty()) {
            return;
        }

        FaqAdapter adapter = new FaqAdapter(this, faqList);
        ((CustomRecyclerView) findViewById(R.id.rv_faq)).setAdapter(adapter);
    }

    private void initLayoutManager() {
        ((CustomRecyclerView) findViewById(R.id.rv_faq)).setLayoutManager(new LinearLayoutManager(this));
    }

    private String getLoginErrorMessage() {
        return getIntent().getStringExtra("INTENT_INPUT_STRING_LOGIN_ERROR_MESSAGE");
    }

    private void handleGuestResult(int resultCode) {
        // Only RESULT_OK closes this screen, and the guest form sets it when the user confirms its
        // success dialog. A back press or cancel leaves the FAQ list open.
        if(resultCode != RESULT_OK) {
            return;
        }

        finish();
    }

    private void loadFaqList() {
        executeLegacyTask(new FAQContactUsTask(this));
    }

    private void openGuestContactUs() {
        Intent intent = new Intent(this, GuestContactUsActivity.class);
        String loginErrorMessage = getLoginErrorMessage();

        // The login error message this screen received is passed on under the same extra key, so
        // the guest form can include it in its submission. It is null when no such extra was
        // given.
        intent.putExtra("INTENT_INPUT_STRING_LOGIN_ERROR_MESSAGE", loginErrorMessage);
        startActivityForResult(intent, requestCode);
    }

    private void bindContentView() {
        bindToolbar();
        initLayoutManager();
    }

    private void bindToolbar() {
        Toolbar toolbar = findViewById(R.id.faq_contact_us_toolbar);

        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        setSupportActionBar(toolbar);
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation mirrors the slide_in_bottom/fade_out pair set in onCreate, so every
        // way of closing the screen slides it back down.
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_bottom);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                handleGuestResult(resultCode);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarColor2(getResources().getColor(R.color.colorPrimaryDark));

        overridePendingTransition(R.anim.slide_in_bottom, R.anim.fade_out);
        setContentView(R.layout.activity_faq_contact_us);

        bindContentView();
        // The fetch is asynchronous. The content view and layout manager must exist before the
        // response arrives, because the success callback sets an adapter on the same RecyclerView.
        showEmptyState();
        loadFaqList();
    }

    @Override
    public void onFAQContactUsResponseError(int statusCode) {
        // Status errors hide the loading view and show a toast with the status code; network
        // errors go through showError instead.
        hideLoadingView();
        showToast(statusCode, "");
    }

    @Override
    public void onFAQContactUsResponseNetworkError(ErrorType errorType) {
        showError(errorType, false);
    }

    @Override
    public void onFAQContactUsResponseSuccess(List<FAQTypeListEntity> faqList) {
        // Each group becomes a title-only FAQListEntity followed by that group's entries, giving
        // the adapter one flat list. For example, two groups with 3 and 2 entries become 7 items:
        // header, 3 entries, header, 2 entries.
        List<FAQListEntity> dataList = new ArrayList<>();

        for(FAQTypeListEntity faqListEntity :faqList) {
            FAQListEntity data = new FAQListEntity();

            data.setTitle(faqListEntity.getTitle());
            dataList.add(data);
            dataList.addAll(faqListEntity.getFaqListEntity());
        }

        showFaqList(dataList);
        // The loading view is hidden even when showFaqList returns early for an empty list.
        hideLoadingView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRetry() {
        // Retry goes back to the same state as first launch and fetches again.
        showEmptyState();
        loadFaqList();
    }

    @Override
    public void onContactUsClick() {
        openGuestContactUs();
    }
}
