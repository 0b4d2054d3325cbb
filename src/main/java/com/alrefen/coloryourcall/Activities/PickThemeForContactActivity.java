/*
 * Lets the user pick contacts for a call theme and saves each pick as a JSON list in shared
 * preferences. The theme's background, image and call-button values arrive as intent extras. Once
 * READ_CONTACTS is granted, an adapter lists the contacts and reports every check and uncheck back
 * through checked(), which keeps a pending selection list and a count. The set button merges that
 * list into the stored list by contact name, then shows a dialog. Its buttons either close the
 * screen or, for non-premium users, load an interstitial ad: one network is tried first, the
 * second on error, and the screen closes once an ad loads or fails.
 */
package com.alrefen.coloryourcall.Activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.github.tamir7.contacts.Contact;
import com.github.tamir7.contacts.Contacts;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.alrefen.coloryourcall.Adapter.PickThemeForContactAdapter;
import com.alrefen.coloryourcall.Interfaces.SetThemeCheckedInterface;
import com.alrefen.coloryourcall.Models.GenericModels.PickThemeModel;
import com.alrefen.coloryourcall.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the adapter's checkbox callback, which is why readContacts passes this activity to the
 * adapter as its listener.
 */
public class PickThemeForContactActivity extends AppCompatActivity implements SetThemeCheckedInterface{

        @BindView(R.id.toolbarPickTheme)
        Toolbar toolbar;
        @BindView(R.id.textViewPickTheme)
        TextView textViewPickTheme;
        @BindView(R.id.buttonSetPickTheme)
        Button buttonPickTheme;
        @BindView(R.id.recyclerViewPickTheme)
        RecyclerView recyclerView;

    /**
     * Created in onCreate so onDestroy can always release it, but loaded only when a non-premium
     * user answers the dialog.
     */
    private InterstitialAd facebookInterstitialAd;
    /**
     * Built only after the first network reports an error.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    private boolean isPlaying;
    private static int CONTACT_PICKER_REQUEST = 99;

    /**
     * Pending selections, one entry per checked contact; the set button removes entries from it
     * while merging them into the stored list.
     */
    ArrayList<PickThemeModel> pickThemeModel;

    /**
     * Read from the premium preferences; only the exact value "false" makes the dialog load an ad.
     */
    String isPremium;
    /**
     * Theme values copied from the launching intent into every new selection; a missing extra
     * stays null in each saved entry.
     */
    String backgroundUrl;
    String denyCall;
    String acceptCall;
    String imageUrl;

    boolean isFirst = true;
    /**
     * Net count of checks minus unchecks; the set button refuses to save while it is below one.
     */
    int checkCount = 0;

    PickThemeForContactAdapter adapter;
    AlertDialog alert11;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_theme_for_contact);
        ButterKnife.bind(this);
        // Must run before readContacts queries the contact store.
        Contacts.initialize(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.TAB_CONTACTS));

        Answers.getInstance().logCustom(new CustomEvent("Pick Theme Screen"));

        SharedPreferences prefs = getSharedPreferences("premiumXml", Context.MODE_PRIVATE);

        isPremium = prefs.getString("premium","");

        pickThemeModel = new ArrayList<PickThemeModel>();

        facebookInterstitialAd = new InterstitialAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");

        // These are read before the contact list exists, so they are already set when checked()
        // copies them into each selection.
        Intent intent = getIntent();
        backgroundUrl = intent.getStringExtra("url");
        denyCall = intent.getStringExtra("denyCall");
        acceptCall = intent.getStringExtra("acceptCall");
        imageUrl = intent.getStringExtra("imageUrl");

        textViewPickTheme.setText(getString(R.string.pick_theme_message));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        // If the permission is denied, the screen closes. If it is granted, the list is filled.
        // When a rationale is due, the system prompt simply continues without any extra
        // explanation.
        Dexter.withActivity(this).withPermission(Manifest.permission.READ_CONTACTS).withListener(new PermissionListener(){

            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                readContacts();
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                finish();

            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                token.continuePermissionRequest();
            }

        }).check();

    }


    /**
     * Loads all contacts in one query and hands them to the adapter, with this activity as the
     * checkbox callback. With no contacts, the instruction text is hidden.
     */
    public void readContacts(){
        List<Contact> contacts = Contacts.getQuery().find();
        adapter = new PickThemeForContactAdapter(this,contacts, this);
        recyclerView.setAdapter(adapter);
        if(contacts.size()<1){
            textViewPickTheme.setVisibility(View.GONE);
        }
    }


    /**
     * The toolbar's up arrow closes this screen rather than navigating to a parent.
     */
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


    /**
     * Called by the adapter on each checkbox change. A check appends a new selection carrying this
     * screen's theme. An uncheck searches for entries whose number equals the unchecked number
     * with spaces removed, so unchecking "555 0100" looks for "5550100".
     */
    @Override
    public void checked(boolean isChecked, String number, String name) {

        isFirst = false;
        if(isChecked){
            checkCount ++;
            PickThemeModel pickThemeSingleModel = new PickThemeModel();

            pickThemeSingleModel.setNumber(number.replace(" ",""));
            pickThemeSingleModel.setUrl(backgroundUrl);
            pickThemeSingleModel.setDenyCall(denyCall);
            pickThemeSingleModel.setAcceptCall(acceptCall);
            pickThemeSingleModel.setName(name);
            pickThemeSingleModel.setImageUrl(imageUrl);

            pickThemeModel.add(pickThemeSingleModel);

        }else{
            checkCount --;
            // stored numbers have their spaces stripped
            String strippedNumber = number.replace(" ","");
            for(int i = 0; i<pickThemeModel.size();i++){
                if(strippedNumber.equals(pickThemeModel.get(i).getNumber())){
                    pickThemeModel.remove(i);
                }
            }

        }

    }


    /**
     * Saves the pending selections under the userTheme key. If nothing is stored yet, the list is
     * written as is; otherwise it is merged with the stored list.
     */
    @OnClick(R.id.buttonSetPickTheme)
    public void onViewClicked() {
        SharedPreferences preferences = getSharedPreferences("userThemeXml", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String PickThemeForContactJson = preferences.getString("userTheme","");
        // The count, not the list size, decides whether anything is saved.
        if(checkCount < 1){
            Toast.makeText(this,getString(R.string.no_theme_setted),Toast.LENGTH_SHORT).show();
        }else{
            if(PickThemeForContactJson.equals("")){
                editor.putString("userTheme", gson.toJson(pickThemeModel));
                editor.apply();
            }else{
                // Decodes the stored JSON back into a list of theme models so entries can be
                // compared by name.
                ArrayList<PickThemeModel> sharedArray = gson.fromJson(PickThemeForContactJson, new TypeToken<ArrayList<PickThemeModel>>(){}.getType());
                // replace stored themes of contacts with the same name
                for (int i = 0; i < sharedArray.size(); i++) {
                    for(int j = 0; j < pickThemeModel.size(); j++){
                        if(sharedArray.get(i).getName().equals(pickThemeModel.get(j).getName())){
                            sharedArray.set(i,pickThemeModel.get(j));
                            pickThemeModel.remove(j);
                            // the next selection has moved into index j
                            j--;
                        }

                    }

                }

                // Selections still pending after matching have no stored entry yet and are
                // appended. For example, stored [A, B] with selections [B2 named B, C] ends as [A,
                // B2, C].
                for(int k = 0; k<pickThemeModel.size();k++){
                    sharedArray.add(pickThemeModel.get(k));
                }
                // apply() updates the preferences in memory at once and writes to disk in the
                // background.
                editor.putString("userTheme", gson.toJson(sharedArray));
                editor.apply();
            }

            // The dialog appears only after a successful save, and every way out of it leads to
            // closing the screen.
            showRatePopup();


        }
    }

    /**
     * Builds a dialog that cannot be cancelled, so it is left only through its close icon or its
     * button, which behave the same. The dialog is kept in alert11 for onDestroy.
     */
    public void showRatePopup(){

        AlertDialog.Builder builder1 = new AlertDialog.Builder(PickThemeForContactActivity.this);
        builder1.setCancelable(false);
        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_after_set_theme, null);
        builder1.setView(view);
        Button button = (Button) view.findViewById(R.id.buttonDialogPickTheme);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageViewCloseDialogPickTheme);

        RelativeLayout spinKitBackgroundsDetailPopup = (RelativeLayout) view.findViewById(R.id.spinKitBackgroundsDetailPopup);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both controls are disabled first so a second tap cannot start another ad load.
                imageView.setEnabled(false);
                button.setEnabled(false);
                // Non-premium users get a progress view while the ad loads, and the ad callbacks
                // close the screen. Any other stored value closes it right away.
                if(isPremium.equals("false")){
                    setInterstitialAd();
                    spinKitBackgroundsDetailPopup.setVisibility(View.VISIBLE);

                }else{
                    finish();
                }
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView.setEnabled(false);
                button.setEnabled(false);
                if(isPremium.equals("false")){
                    setInterstitialAd();
                    spinKitBackgroundsDetailPopup.setVisibility(View.VISIBLE);

                }else{
                    finish();
                }



            }
        });

        alert11 = builder1.create();
        alert11.show();

    }

    /** The rate dialog and the ad end with the screen. */
    @Override
    protected void onDestroy() {
        if (alert11 != null) {
            alert11.dismiss();
        }
        facebookInterstitialAd.destroy();
        super.onDestroy();
    }

    /**
     * Tries the first ad network. An error hands off to setGoogleInterstitialAd; a successful load
     * shows the ad and then closes this screen.
     */
    public void setInterstitialAd(){

        facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                setGoogleInterstitialAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if(facebookInterstitialAd !=null){
                    facebookInterstitialAd.show();
                }
                finish();
            }


            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        facebookInterstitialAd.loadAd();
    }

    /**
     * Fallback network: a fresh ad object is built on each call. A load shows the ad and a failure
     * only logs, and in both cases the screen closes.
     */
    public void setGoogleInterstitialAd(){
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
                finish();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.i("","");
                finish();
            }


        });
    }
}
