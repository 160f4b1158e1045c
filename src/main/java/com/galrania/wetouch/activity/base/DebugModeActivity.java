/*
 * Debug screen for choosing which web-service host the app talks to. Radio selections update
 * selectedHostType. The done button saves that choice to AppSettings, returns it to the caller as
 * a string extra and finishes. AppStartActivity reads the extra under the same key.
 */
package com.galrania.wetouch.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galrania.wetouch.R;
import com.galrania.wetouch.manager.AppSettings;
import com.galrania.wetouch.webservice.WebServiceHostCenter;

public class DebugModeActivity extends AppCompatActivity implements View.OnClickListener,
                                                    RadioGroup.OnCheckedChangeListener {
  /**
   * Stays DEVELOP if the user confirms without touching the radio group.
   */
  private WebServiceHostCenter.HostType selectedHostType = WebServiceHostCenter.HostType.DEVELOP;

  private void bindContentView() {
    bindRadioGroup();
    showVersionText();
    bindConfirmButton();
  }

  private void bindConfirmButton() {
    Button confirmButton;

    confirmButton = (Button) findViewById(R.id.btnDone);
    confirmButton.setOnClickListener(this);
  }

  private void bindRadioGroup() {
    RadioGroup hostTypeGroup;

    hostTypeGroup = (RadioGroup) findViewById(R.id.rdgHostType);
    hostTypeGroup.setOnCheckedChangeListener(this);
  }

  private void showVersionText() {
    TextView versionView;

    versionView = (TextView) findViewById(R.id.txvVersion);
    versionView.setText("版本號: 7.0.7");
  }

  private void saveHostAndFinish() {
    Intent result;

    AppSettings.getInstance().setHostType(selectedHostType);

    result = new Intent();
    // The key must match the one AppStartActivity reads, and the receiver turns the string back
    // into a HostType with HostType.getHostType.
    result.putExtra("OUTPUT_STRING_HOST_TYPE", selectedHostType.getHostTypeString());

    setResult(RESULT_OK, result);
    finish();
  }

  @Override
  public void onCheckedChanged(RadioGroup radioGroup, int id) {
    // Ids other than the three radio buttons leave the previous selection in place.
    switch (id) {
      case R.id.rdbDevelop:
        selectedHostType = WebServiceHostCenter.HostType.DEVELOP;
        break;
      case R.id.rdbTest:
        selectedHostType = WebServiceHostCenter.HostType.TEST;
        break;
      case R.id.rdbProduction:
        selectedHostType = WebServiceHostCenter.HostType.PRODUCTION;
        break;
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btnDone:
        saveHostAndFinish();
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_debug_mode);
    // The layout must be set first, because the bind helpers look up their views with findViewById
    // and would get null without it.
    bindContentView();
  }
}
