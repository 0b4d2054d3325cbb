/*
 * Lists the per-contact themes saved as JSON in the "userThemeXml" preferences file and lets the
 * user delete them. onCreate decodes the "userTheme" string into userThemes and hands the list to
 * ContactsThemesAdapter, along with this activity as its click callback. delete removes an entry
 * by position, writes the whole list back as JSON and refreshes the adapter, so the stored value
 * and the screen stay in step.
 */
package com.alrefen.coloryourcall.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alrefen.coloryourcall.Adapter.ContactsThemesAdapter;
import com.alrefen.coloryourcall.Interfaces.ContactsThemesClickInterface;
import com.alrefen.coloryourcall.Models.GenericModels.PickThemeModel;
import com.alrefen.coloryourcall.R;

import java.util.ArrayList;

public class ContactsThemesActivity extends AppCompatActivity implements ContactsThemesClickInterface {

    RecyclerView recyclerView;

    /**
     * The list the screen shows is the decoded form of the "userTheme" preference, and every
     * delete writes it back in full.
     */
    ArrayList<PickThemeModel> userThemes;
    /**
     * Kept as a field so delete can ask it to redraw.
     */
    ContactsThemesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_themes);

        Toolbar toolbar = findViewById(R.id.toolbarContactsThemes);
        recyclerView = findViewById(R.id.recyclerViewContactsThemes);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.screens_contacts_themes_title));

        // The file and key names here must match the ones used wherever themes are added and read.
        SharedPreferences preferences = getSharedPreferences("userThemeXml", Context.MODE_PRIVATE);
        String json = preferences.getString("userTheme", "");
        // Gson gives null for "", so nothing stored means an empty list.
        if (json.equals("")) {
            userThemes = new ArrayList<PickThemeModel>();
        } else {
            // The TypeToken keeps the generic element type, so Gson builds PickThemeModel objects
            // rather than plain maps.
            userThemes = new Gson().fromJson(json, new TypeToken<ArrayList<PickThemeModel>>(){}.getType());
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The third argument is this activity as the adapter's callback, which is how taps reach
        // delete.
        adapter = new ContactsThemesAdapter(this, userThemes, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void delete(String phoneNumber, int position) {
        userThemes.remove(position);

        // An emptied list is stored as "[]", which CallReceiver reads as no matching theme.
        SharedPreferences.Editor editor = getSharedPreferences("userThemeXml", Context.MODE_PRIVATE).edit();
        // The whole list is written again rather than just the change, so the stored JSON always
        // matches userThemes.
        editor.putString("userTheme", new Gson().toJson(userThemes));
        editor.apply();

        // A full refresh rebinds every row, so each delete listener gets its new position.
        adapter.notifyDataSetChanged();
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
