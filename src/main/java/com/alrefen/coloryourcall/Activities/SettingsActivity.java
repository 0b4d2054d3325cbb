/*
 * Shows one switch that stores the "assistant" value in the "settingsXml" preferences file. Its
 * starting state is read from the stored value, and each change writes the value back right away.
 */
package com.alrefen.coloryourcall.Activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrefen.coloryourcall.R;

public class SettingsActivity extends AppCompatActivity {

    @BindView(R.id.toolbarSettings)
    Toolbar toolbar;
    @BindView(R.id.switchCompatSettings)
    SwitchCompat switchCompat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Binding has to follow setContentView so that toolbar and switchCompat find their views.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.screens_settings_title));

        // CallReceiver shows the after-call screen for missed calls only while "assistant" is
        // empty, so an empty value means the switch is on.
        SharedPreferences settingsPref = getSharedPreferences("settingsXml", MODE_PRIVATE);
        switchCompat.setChecked(settingsPref.getString("assistant", "").equals(""));

        // The listener is attached after setChecked, so the initial state does not trigger a
        // write.
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = getSharedPreferences("settingsXml", MODE_PRIVATE).edit();
                if (isChecked) {
                    // On is stored as an empty string and off as "1", which is the inverse of what
                    // the switch shows.
                    editor.putString("assistant", "");
                } else {
                    editor.putString("assistant", "1");
                }
                // apply writes in the background, so the change is not on disk the moment this
                // returns.
                editor.apply();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
