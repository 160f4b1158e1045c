/*
 * Boost dating screen, opened by IntentLauncher.startBoostDating with the selected payment
 * option (INPUT_INT_SELECT_PAYMENT_BOOST_TYPE, the codes of BoostOptionsFragment: 1 boost/VIP,
 * 2 quota, 3 points, 4 coins). It offers the dating options of getBoostDate.php (time, type,
 * budget, amount) and the cities of the member's country, keeps the chosen keys and the
 * description in BoostManager, and starts the dating boost with StartBoostTask, which reads them
 * there. Success is handled as a boost start: the cached boost and BoostManager get the new boost,
 * and my dating list opens.
 */
package com.galrania.wetouch.activity.boost.dating;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.manager.BoostManager;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.boost.BoostDatingDataTask;
import com.galrania.wetouch.webservice.task.boost.StartBoostTask;
import com.galrania.wetouch.webservice.task.boost.entity.BoostDatingDataItemEntity;
import com.galrania.wetouch.webservice.task.boost.entity.BoostDatingDataResponseDataEntity;
import com.galrania.wetouch.webservice.task.login.entity.InitBoostEntity;
import com.galrania.wetouch.webservice.task.phone.CountryCodeTask;
import com.galrania.wetouch.webservice.task.phone.entity.CountryCodeDataEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The dating options and the cities load in parallel from onCreate. Each success callback fills
 * its spinners and keeps its list, and a submit is ignored until both lists are kept.
 */
public class BoostDatingActivity extends SessionActivity implements BoostDatingDataTask.BoostDatingDataTaskListener, CountryCodeTask.CountryCodeResponseListener, StartBoostTask.StartBoostTaskListener, View.OnClickListener {

    /**
     * 0 when the extra is absent. In onClick, 0, 1 and any code other than 2, 3 or 4 all pay as
     * VIP.
     */
    private int selectType;
    /**
     * Null until the options arrive, and stays null if they arrive empty. onClick reads the item
     * keys from it again, so the keys match the spinner positions.
     */
    private BoostDatingDataResponseDataEntity datingData;
    private List<CountryCodeDataEntity> cities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost_dating);
        selectType = getIntent().getIntExtra("INPUT_INT_SELECT_PAYMENT_BOOST_TYPE", 0);
        ((EditText) findViewById(R.id.dating_description_edt)).setText(BoostManager.getInstance().getBoostDatingDescription());
        findViewById(R.id.dating_submit_btn).setOnClickListener(this);
        // Both requests go out at once, and either may finish first. The spinners of each response
        // are filled on arrival.
        executeLegacyTask(new BoostDatingDataTask(this));
        executeLegacyTask(new CountryCodeTask(this, CountryCodeTask.CodeType.CITY_CODE));
    }

    /** Fills a spinner with the option names and selects the option whose key is stored. */
    private void bindOptions(int spinnerId, List<String> names, List<String> keys, String storedKey) {
        // names and keys are parallel lists, so spinner position i stands for keys.get(i). For
        // example, keys k1, k2 and k3 with k2 stored select position 1. A stored key not in the
        // list (indexOf gives -1) leaves the spinner's default selection.
        Spinner spinner = findViewById(spinnerId);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        int index = keys.indexOf(storedKey);
        if (index >= 0) {
            spinner.setSelection(index);
        }
    }

    private void bindItems(int spinnerId, List<BoostDatingDataItemEntity> items, String storedKey) {
        // A null item list gives an empty spinner, and selectedKey then yields "" for it.
        List<String> names = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        if (items != null) {
            for (BoostDatingDataItemEntity item : items) {
                names.add(item.getDatingName());
                keys.add(item.getDatingKey());
            }
        }
        bindOptions(spinnerId, names, keys, storedKey);
    }

    /** The key of the selected item, or "" when the spinner has none. */
    private static String selectedKey(Spinner spinner, List<String> keys) {
        // An empty spinner reports -1, and a position outside keys also falls back to "".
        int index = spinner.getSelectedItemPosition();
        return index >= 0 && index < keys.size() ? keys.get(index) : "";
    }

    private static List<String> itemKeys(List<BoostDatingDataItemEntity> items) {
        // Rebuilds the keys in the same order bindItems used for the names, so a spinner position
        // maps back to its key.
        List<String> keys = new ArrayList<>();
        if (items != null) {
            for (BoostDatingDataItemEntity item : items) {
                keys.add(item.getDatingKey());
            }
        }
        return keys;
    }

    @Override
    public void onBoostDatingDataResponseSuccess(BoostDatingDataResponseDataEntity data) {
        // Stored even when null, so a submit stays blocked after an empty response.
        datingData = data;
        if (data == null) {
            return;
        }
        BoostManager manager = BoostManager.getInstance();
        bindItems(R.id.dating_time_spinner, data.getTimeBoostDatingDataItemEntityList(), manager.getBoostDatingTime());
        bindItems(R.id.dating_type_spinner, data.getTypeBoostDatingDataItemEntityList(), manager.getBoostDatingType());
        bindItems(R.id.dating_budget_spinner, data.getBudgetBoostDatingDataItemEntityList(), manager.getBoostDatingBudget());
        bindItems(R.id.dating_money_spinner, data.getMoneyBoostDatingDataItemEntityList(), manager.getBoostDatingBudgetMoney());
    }

    @Override
    public void onBoostDatingDataResponseFailed(int errorCode, String message) {
        showToast(errorCode, message);
    }

    @Override
    public void onBoostDatingDataResponseNetworkError(ErrorType errorType) {
        showError(errorType, true);
    }

    @Override
    public void onCountryCodeResponseSuccess(List<CountryCodeDataEntity> result) {
        // The city keys are built in the same order as the names. onClick rebuilds them from this
        // list, so its positions match the spinner.
        cities = result;
        List<String> names = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        for (CountryCodeDataEntity city : cities) {
            names.add(city.getValue());
            keys.add(city.getKey());
        }
        bindOptions(R.id.dating_city_spinner, names, keys, BoostManager.getInstance().getBoostDatingCity());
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
    public void onClick(View view) {
        // Returns early unless both option lists have arrived, and also when isDoubleClick reports
        // true.
        if (view.getId() != R.id.dating_submit_btn || datingData == null || cities == null || isDoubleClick()) {
            return;
        }
        List<String> cityKeys = new ArrayList<>();
        for (CountryCodeDataEntity city : cities) {
            cityKeys.add(city.getKey());
        }
        // Every selection and the description are written to BoostManager before StartBoostTask is
        // created below, because the task takes the values from there.
        BoostManager manager = BoostManager.getInstance();
        manager.setBoostDatingTime(selectedKey(findViewById(R.id.dating_time_spinner), itemKeys(datingData.getTimeBoostDatingDataItemEntityList())));
        manager.setBoostDatingType(selectedKey(findViewById(R.id.dating_type_spinner), itemKeys(datingData.getTypeBoostDatingDataItemEntityList())));
        manager.setBoostDatingBudget(selectedKey(findViewById(R.id.dating_budget_spinner), itemKeys(datingData.getBudgetBoostDatingDataItemEntityList())));
        manager.setBoostDatingBudgetMoney(selectedKey(findViewById(R.id.dating_money_spinner), itemKeys(datingData.getMoneyBoostDatingDataItemEntityList())));
        manager.setBoostDatingCity(selectedKey(findViewById(R.id.dating_city_spinner), cityKeys));
        // Leading and trailing spaces are dropped. An empty description is still stored.
        manager.setBoostDatingDescription(((EditText) findViewById(R.id.dating_description_edt)).getText().toString().trim());

        // The payment codes of BoostStartPagerFragment.onPayOptionSelected.
        StartBoostTask.BoostPayType boostPayType = StartBoostTask.BoostPayType.VIP;
        // 4 gives COINS, 3 POINTS and 2 QUOTA. Any other value keeps VIP.
        switch (selectType) {
            case 4:
                boostPayType = StartBoostTask.BoostPayType.COINS;
                break;
            case 3:
                boostPayType = StartBoostTask.BoostPayType.POINTS;
                break;
            case 2:
                boostPayType = StartBoostTask.BoostPayType.QUOTA;
                break;
        }
        executeLegacyTask(new StartBoostTask(this, StartBoostTask.BoostType.BOOST_DATING, boostPayType));
    }

    @Override
    public void onStartBoostResponseSuccess(long boostEndTs, String boostId, String rate) {
        // When there is no cached boost, only BoostManager records the new boost.
        InitBoostEntity boostEntity = LoginManager.getInstance().getInitBoost();
        if (boostEntity != null) {
            boostEntity.setBoostEndTs(boostEndTs);
            boostEntity.setBoostType(2);
            boostEntity.setRate(rate);
        }
        BoostManager.getInstance().setBoostEndTimeStamp(boostEndTs);
        // The boost is recorded for the member who started it, together with its end time and id,
        // for later screens to read from BoostManager.
        BoostManager.getInstance().setBoostUserMemberId(getMemberIdOrEmpty());
        BoostManager.getInstance().setBoostId(boostId);
        Toast.makeText(this, R.string.boost_start_message_toast_text, Toast.LENGTH_LONG).show();
        // The start broadcast goes out before my dating list opens. finish then removes this
        // screen, so back does not return to the form.
        BroadcastSender.sendBoostStart(this);
        IntentLauncher.startBoostDatingList(this, 1);
        finish();
    }

    @Override
    public void onStartBoostResponseFailed(int errorCode, String errorText) {
        // The toast shows for every failure. Only -1002, -1003 and -1 also open another screen and
        // close this one. Any other code leaves the form open, so the member can submit again.
        showToast(errorCode, errorText);
        // As on the boost start page: buy WePoints or coins, or see the boost that runs already.
        switch (errorCode) {
            case -1002:
                IntentLauncher.startPurchaseWePointsDialog(this);
                finish();
                break;
            case -1003:
                IntentLauncher.startPurchaseCoinsDialog(this);
                finish();
                break;
            case -1:
                IntentLauncher.startBoostState(this);
                finish();
                break;
        }
    }

    @Override
    public void onStartBoostResponseNetworkError(ErrorType errorType) {
        showError(errorType, true);
    }
}
