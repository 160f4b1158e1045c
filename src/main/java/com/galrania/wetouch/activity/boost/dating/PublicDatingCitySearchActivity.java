/*
 * City search for the public boost dating list, opened by
 * IntentLauncher.startPublicDatingCitySearch. It lists the cities of the member's country
 * (CountryCodeTask, CITY_CODE) with the ones of the current search checked; a tap checks or
 * unchecks a city, and "done" keeps the checked names as the public dating search list in
 * BoostManager (which PublicBoostDatingListTask sends) and tells the public list to reload.
 */
package com.galrania.wetouch.activity.boost.dating;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.manager.BoostManager;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.phone.CountryCodeTask;
import com.galrania.wetouch.webservice.task.phone.entity.CountryCodeDataEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adapter.CardListAdapter;
import app.boost.dating.CountryCodeAdapter;

public class PublicDatingCitySearchActivity extends SessionActivity implements CountryCodeTask.CountryCodeResponseListener, CountryCodeAdapter.CountryCodeListener, View.OnClickListener {

    /**
     * The same entity objects that CountryCodeAdapter draws, so toggling one here changes what its
     * row shows after notifyItemChanged.
     */
    private List<CountryCodeDataEntity> cities;
    private CardListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_dating_city_search);
        RecyclerView listView = findViewById(R.id.city_list_view);
        listView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.city_search_done_btn).setOnClickListener(this);
        executeLegacyTask(new CountryCodeTask(this, CountryCodeTask.CodeType.CITY_CODE));
    }

    @Override
    public void onCountryCodeResponseSuccess(List<CountryCodeDataEntity> result) {
        cities = result;
        // Holds the values saved by an earlier done; a city starts checked when its getValue() is
        // in that list, and a null list leaves every city unchecked.
        List searched = BoostManager.getInstance().getPublicDatingCitySearchList();
        for (CountryCodeDataEntity city : cities) {
            city.setSelected(searched != null && searched.contains(city.getValue()));
        }
        // The city list is the single section of the card adapter.
        adapter = new CardListAdapter(this, Collections.singletonList(new CountryCodeAdapter(this, cities)));
        ((RecyclerView) findViewById(R.id.city_list_view)).setAdapter(adapter);
    }

    @Override
    public void onCountryCodeError(int statusCode, String errorDescription) {
        showToast(statusCode, errorDescription);
    }

    @Override
    public void onCountryCodeNetworkError(ErrorType errorType) {
        showError(errorType, true);
    }

    @Override
    public void onCountrySelected(int position) {
        // Drops taps before the list has loaded and positions outside it.
        if (cities == null || position < 0 || position >= cities.size()) {
            return;
        }
        cities.get(position).setSelected(!cities.get(position).isSelected());
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.city_search_done_btn) {
            return;
        }
        // Done before the cities arrive closes the screen without touching the saved search or
        // broadcasting, so the earlier search stays.
        if (cities == null) {
            finish();
            return;
        }
        // Collects getValue() of each checked city in list order; with none checked an empty list
        // is saved.
        List<String> searched = new ArrayList<>();
        if (cities != null) {
            for (CountryCodeDataEntity city : cities) {
                if (city.isSelected()) {
                    searched.add(city.getValue());
                }
            }
        }
        // Saved before the broadcast, so the public list that reloads on it reads the new search.
        BoostManager.getInstance().setPublicDatingCitySearchList(searched);
        BroadcastSender.sendPublicDatingSearchDone(this);
        finish();
    }
}
