/*
 * Shows a list of titles read from string resources and opens WebviewActivity with the matching
 * address when a row is tapped. The toolbar's Up arrow closes the screen.
 */
package com.alrefen.coloryourcall.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrefen.coloryourcall.R;

public class AboutActivity extends AppCompatActivity {

    @BindView(R.id.listViewAbout)
    ListView listViewAbout;
    @BindView(R.id.toolbarAbout)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Binding must come after setContentView, because the listViewAbout and toolbar fields are
        // looked up in the inflated layout.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // The Up arrow enabled here is handled in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.screens_about_title));

        String[] titles = getResources().getStringArray(R.array.screens_about_titles);
        // The URL at each index belongs to the title at the same index.
        final String[] urls = getResources().getStringArray(R.array.screens_about_urls);

        listViewAbout.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        listViewAbout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AboutActivity.this, WebviewActivity.class);
                // The tapped position indexes urls directly, so urls needs at least as many
                // entries as titles or a tap on a later row throws ArrayIndexOutOfBoundsException.
                intent.putExtra("url", urls[position]);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up just finishes this activity and returns to whatever screen started it.
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
