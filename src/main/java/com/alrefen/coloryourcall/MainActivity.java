/*
 * Runs the app's home screen: a two-column grid of call backgrounds fetched from the server, a
 * side drawer with on/off switches and shortcuts, and gates that send non-premium users to a
 * subscription screen or show them an interstitial ad before another screen opens. Premium state
 * comes from the server in getIsPremium and getIsPremiumForHomeWatcher. It is written to the
 * "premiumXml" preferences and mirrored in the isPremium field, which every gate compares with
 * "false". The lifecycle drives the rest. onCreate binds views, builds the Retrofit client and
 * binds the billing service. onResume refreshes premium state and backgrounds and starts the
 * home-button watcher, onPause records the scroll position and stops it, and onStart/onStop flip
 * the static active flag.
 */
package com.alrefen.coloryourcall;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.vending.billing.IInAppBillingService;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.alrefen.coloryourcall.Activities.AboutActivity;
import com.alrefen.coloryourcall.Activities.BackgroundsDetailActivity;
import com.alrefen.coloryourcall.Activities.ContactUsListActivity;
import com.alrefen.coloryourcall.Activities.ContactsThemesActivity;
import com.alrefen.coloryourcall.Activities.SettingsActivity;
import com.alrefen.coloryourcall.Activities.SubscriptionActivity;
import com.alrefen.coloryourcall.Adapter.MainBackgroundsAdapter;
import com.alrefen.coloryourcall.Base.BaseApplication;
import com.alrefen.coloryourcall.Helpers.EqualSpacingItemDecorator;
import com.alrefen.coloryourcall.Helpers.HomeWatcher;
import com.alrefen.coloryourcall.Helpers.UtilHelpers;
import com.alrefen.coloryourcall.Interfaces.ApiInterface;
import com.alrefen.coloryourcall.Interfaces.BackgroundsAddClickInterface;
import com.alrefen.coloryourcall.Models.GenericModels.BackgroundsModel;
import com.alrefen.coloryourcall.Models.RequestModels.BackgroundsRequestModel;
import com.alrefen.coloryourcall.Models.RequestModels.BuyRequestModel;
import com.alrefen.coloryourcall.Models.RequestModels.OfferFeedbackRequestModel;
import com.alrefen.coloryourcall.Models.RequestModels.SettingsCycRequestModel;
import com.alrefen.coloryourcall.Models.ResponseModels.BackgroundsResponseModel;
import com.alrefen.coloryourcall.Models.ResponseModels.BuyResponseModel;
import com.alrefen.coloryourcall.Models.ResponseModels.OfferFeedbackResponseModel;
import com.alrefen.coloryourcall.Models.ResponseModels.SettingsCycResponseModel;
import com.alrefen.coloryourcall.Receivers.RateUsAlarmManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Also serves as the grid's click target: the adapter receives this activity as its
 * BackgroundsAddClickInterface (third constructor argument) and calls click when a tile is tapped.
 */
public class MainActivity extends AppCompatActivity implements BackgroundsAddClickInterface {

    @BindView(R.id.drawerLayoutMain)
    DrawerLayout drawerLayout;
    @BindView(R.id.navigationViewMain)
    NavigationView navigationView;
    @BindView(R.id.imageViewDrawerAppLogo)
    ImageView imageViewAppLogo;
    /**
     * An ImageView badge, visible only while the unread ticket count, taken from the launching
     * intent or from the server, is above zero.
     */
    @BindView(R.id.drawerMainBadge)
    ImageView textViewBadge;
    @BindView(R.id.relativeLayoutDrawerActivate)
    RelativeLayout relativeLayoutDrawerActivate;
    /**
     * Mirrors the "active" key in settingsXml: checked means the stored value is "1", unchecked
     * means an empty string.
     */
    @BindView(R.id.switchCompatMainActivate)
    SwitchCompat switchCompatActivate;
    @BindView(R.id.relativeLayoutDrawerFlash)
    RelativeLayout relativeLayoutDrawerFlash;
    /**
     * Mirrors the "ledFlash" key in settingsXml with the same "1" or empty-string convention as
     * the activate switch.
     */
    @BindView(R.id.switchCompatMainFlash)
    SwitchCompat switchCompatFlash;
    @BindView(R.id.relativeLayoutDrawerUserTheme)
    RelativeLayout relativeLayoutUserTheme;
    @BindView(R.id.relativeLayoutDrawerFeedback)
    RelativeLayout relativeLayoutFeedback;
    @BindView(R.id.relativeLayoutDrawerSettings)
    RelativeLayout relativeLayoutSettings;
    @BindView(R.id.relativeLayoutDrawerAbout)
    RelativeLayout relativeLayoutAbout;
    @BindView(R.id.relativeLayoutDrawerRestore)
    RelativeLayout relativeLayoutDrawerRestore;
    @BindView(R.id.toolbarMain)
    Toolbar toolbar;
    @BindView(R.id.recyclerViewMain)
    RecyclerView recyclerView;

    /* APIInterface */
    ApiInterface apiInterface;

    /**
     * Built in setDrawerToggle; with its indicator disabled it only supplies the hamburger icon
     * and routes toolbar navigation taps to the listener set on it.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Ad cool-down gate: true means the next non-premium navigation shows an interstitial first.
     * showEverySecond clears it and a timer sets it back 15000 ms later, so within those 15
     * seconds navigation is direct.
     */
    private boolean isAdTimer = true;
    /**
     * Whether the toolbar button toggles the drawer. Set true in onCreate unless the stored
     * premium value is "false"; showProgress clears it and hideProgress sets it while an ad loads.
     */
    private boolean drawerEnabled = false;
    /**
     * isPremium holds the server's premium flag as a string; only the exact value "false" counts
     * as non-premium, so an empty value on a first launch behaves like premium. unreadTicket holds
     * the launching intent's extra.
     */
    String isPremium, unreadTicket;
    MainBackgroundsAdapter adapter;
    /**
     * First fully visible grid position, recorded in onPause and restored after getBackgrounds
     * replaces the adapter, so returning to this screen keeps the scroll place.
     */
    int lastFirstVisiblePosition = 0;

    /**
     * Billing
     */
    IInAppBillingService mService;
    /**
     * Created in onCreate; its onServiceConnected fills mService and activeSubs,
     * onServiceDisconnected clears mService, and onDestroy unbinds it.
     */
    ServiceConnection mServiceConn;
    /**
     * First holds bindService's return value and is set true again on connection; onDestroy
     * unbinds only when it is true.
     */
    boolean isBinded;
    /**
     * Bundle returned by getPurchases for subscriptions; it stays null until the service connects
     * or if that call fails, and restorePurchase then does nothing.
     */
    private Bundle activeSubs;

    /**
     * First Time Open
     */
    SharedPreferences firstTimePref = null;

    /**
     * Ads
     */
    private InterstitialAd facebookInterstitialAd;
    /**
     * Replaced with a new instance on every Google fallback in setGoogleInterstitialAd.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    /**
     * Home Watch
     */
    static boolean active = false;
    /**
     * Static so it outlives the stopped state: set when a home-press premium check finds a
     * non-premium user after the activity stopped, then consumed by the next onResume.
     */
    static boolean isHomeWatchPremium = false;
    /**
     * Created lazily by initializeHomeWatcher on the first onResume; onPause calls stopWatch on
     * it, relying on onResume having run first.
     */
    private HomeWatcher mHomeWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // Binding must come first, because setSupportActionBar and every step below read the bound
        // view fields.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // Read in onResume to detect the very first launch of the app.
        firstTimePref = getSharedPreferences("firstTimeXml", MODE_PRIVATE);

        // getSupportActionBar is non-null here only because setSupportActionBar ran just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("");

        // Creates mDrawerToggle, which the navigation listener further down in this method needs.
        setDrawerToggle();

        // Created once here and reused by every setInterstitialAd call; onDestroy destroys it.
        facebookInterstitialAd = new InterstitialAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");

        // Logs a "Main Screen" custom event through Crashlytics Answers each time the activity is
        // created.
        Answers.getInstance().logCustom(new CustomEvent("Main Screen"));

        /* Initialize APIInterface */
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        // Lenient Gson accepts slightly malformed JSON from the server instead of failing the
        // call; the HTTP client comes from UtilHelpers and the base URL from BaseApplication.
        apiInterface = new Retrofit.Builder()
                .client(UtilHelpers.getInstance().getClient())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(BaseApplication.BASE_URL)
                .build().create(ApiInterface.class);

        // Two columns, with EqualSpacingItemDecorator given the same span count of 2;
        // setHasFixedSize tells RecyclerView that content changes won't resize the list view
        // itself.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(MainActivity.this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new EqualSpacingItemDecorator(2));

        unreadTicket = getIntent().getStringExtra("unreadTicket");

        // When the extra is absent the badge keeps its layout visibility. Example: "3" shows the
        // badge and "0" hides it; a non-numeric value makes Integer.valueOf throw
        // NumberFormatException.
        if (unreadTicket != null) {
            if (Integer.valueOf(unreadTicket) > 0) {
                textViewBadge.setVisibility(View.VISIBLE);
            } else {
                textViewBadge.setVisibility(View.GONE);
            }
        }

        // Switch states start from stored preferences; a missing key reads as an empty string,
        // which means off.
        SharedPreferences settingsPref = getSharedPreferences("settingsXml", MODE_PRIVATE);
        SharedPreferences premiumPref = getSharedPreferences("premiumXml", MODE_PRIVATE);
        String ledFlashPref = settingsPref.getString("ledFlash", "");
        String activePref = settingsPref.getString("active", "");
        isPremium = premiumPref.getString("premium", "");

        // Non-premium users are sent to the subscription screen on every creation; its result
        // comes back to onActivityResult with request code 99.
        if (isPremium.equals("false")) {
            openSubscription();
        }

        // The restore row only makes sense for users the server reports as non-premium, so it is
        // hidden for everyone else.
        if (isPremium.equals("false")) {
            relativeLayoutDrawerRestore.setVisibility(View.VISIBLE);
        } else {
            relativeLayoutDrawerRestore.setVisibility(View.GONE);
        }

        if (ledFlashPref.equals("")) {
            switchCompatFlash.setChecked(false);
        } else {
            switchCompatFlash.setChecked(true);
        }

        if (activePref.equals("")) {
            switchCompatActivate.setChecked(false);
        } else {
            switchCompatActivate.setChecked(true);
        }

        // Without a network the grid stays empty until a later retry; onResume, which always
        // follows onCreate, requests the list again.
        if (BaseApplication.getInstance().isNetworkConnected()) {
            getBackgrounds();
        } else {
            Toast.makeText(MainActivity.this, getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        }

        // Each switch listener persists its new state. setChecked calls made in code, as in
        // onViewsClicked or onResume, fire these listeners too, and they write the same value
        // again.
        switchCompatFlash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferences.Editor editor = getSharedPreferences("settingsXml", MODE_PRIVATE).edit();
                    editor.putString("ledFlash", "1");
                    editor.apply();
                } else {
                    SharedPreferences.Editor editor = getSharedPreferences("settingsXml", MODE_PRIVATE).edit();
                    editor.putString("ledFlash", "");
                    editor.apply();
                }
            }
        });

        switchCompatActivate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferences.Editor editor = getSharedPreferences("settingsXml", MODE_PRIVATE).edit();
                    editor.putString("active", "1");
                    editor.apply();
                } else {
                    SharedPreferences.Editor editor = getSharedPreferences("settingsXml", MODE_PRIVATE).edit();
                    editor.putString("active", "");
                    editor.apply();
                }
            }
        });

        // An empty stored premium value also enables the drawer, since only "false" keeps it
        // disabled.
        if(!isPremium.equals("false")){
            drawerEnabled = true;
        }

        // Installed after setDrawerToggle, so this listener replaces the one set there; both open
        // or close the start drawer only while drawerEnabled is true.
        mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerEnabled) {
                    if (MainActivity.this.drawerLayout.isDrawerVisible(Gravity.START))
                        MainActivity.this.drawerLayout.closeDrawer(Gravity.START);
                    else
                        MainActivity.this.drawerLayout.openDrawer(Gravity.START);
                }
            }
        });

        /**
         * Billing
         */
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the service reference is cleared; activeSubs keeps the last fetched
                // purchases.
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name,
                                           IBinder service) {
                // Subscriptions are fetched as soon as the service connects, using billing API
                // version 3, so restorePurchase has data ready when the drawer row is tapped.
                mService = IInAppBillingService.Stub.asInterface(service);
                isBinded = true;
                try {
                    // Requests owned items of type "subs"; a RemoteException leaves activeSubs
                    // null, which restorePurchase treats as nothing to restore.
                    activeSubs = mService.getPurchases(3, getPackageName(), "subs", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            }
        };

        // Binds explicitly to the Play Store package's billing service, and BIND_AUTO_CREATE
        // starts it if needed. bindService returns false when no such service exists, leaving
        // isBinded false so onDestroy skips unbinding.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        isBinded = bindService(serviceIntent, mServiceConn, BIND_AUTO_CREATE);

        // Runs on every creation; Dexter only prompts for permissions that are not already
        // granted.
        checkPermissionsForCalling();
    }

    public void checkPermissionsForCalling() {
        // Above API 25 (N_MR1) the request adds ANSWER_PHONE_CALLS, a permission that only exists
        // from API 26; older devices ask for the remaining three.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            Dexter.withActivity(this)
                    .withPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            // A permanently denied permission can no longer raise the system
                            // dialog, so the user only gets a long toast asking them to grant it.
                            if (report.isAnyPermissionPermanentlyDenied()) {
                                Toast longToast = Toast.makeText(MainActivity.this, R.string.dialog_permission_first, Toast.LENGTH_LONG);
                                longToast.show();
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                            // No rationale is shown; the token simply resumes the pending request.
                            token.continuePermissionRequest();
                        }
                    }).check();
        } else {
            Dexter.withActivity(this)
                    .withPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.isAnyPermissionPermanentlyDenied()) {
                                Toast longToast = Toast.makeText(MainActivity.this, R.string.dialog_permission_first, Toast.LENGTH_LONG);
                                longToast.show();
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    }).check();
        }
    }

    private void showEverySecond() {
        // Starts the ad cool-down. isAdTimer goes false now, and a one-shot java.util.Timer sets
        // it back to true after 15000 ms, writing the field from the timer's own thread. Each call
        // creates a new Timer.
        isAdTimer = false;

        int seconds = Integer.valueOf("15000");

        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                isAdTimer = true;
            }
        }, seconds);
    }

    /**
     * Whole drawer rows act as switches. Tapping a row flips its switch and stores "1" or the
     * empty string, matching the switch listeners. The logo closes the drawer, and the restore row
     * re-reports the last subscription purchase.
     */
    @OnClick({R.id.imageViewDrawerAppLogo, R.id.relativeLayoutDrawerActivate, R.id.relativeLayoutDrawerFlash, R.id.relativeLayoutDrawerRestore})
    public void onViewsClicked(View view) {
        switch (view.getId()) {
            case R.id.imageViewDrawerAppLogo:
                drawerLayout.closeDrawer(Gravity.START);
                break;
            case R.id.relativeLayoutDrawerActivate:
                if (switchCompatActivate.isChecked()) {
                    switchCompatActivate.setChecked(false);

                    SharedPreferences.Editor editor = getSharedPreferences("settingsXml", MODE_PRIVATE).edit();
                    editor.putString("active", "");
                    editor.apply();
                } else {
                    switchCompatActivate.setChecked(true);

                    SharedPreferences.Editor editor = getSharedPreferences("settingsXml", MODE_PRIVATE).edit();
                    editor.putString("active", "1");
                    editor.apply();
                }
                break;
            case R.id.relativeLayoutDrawerFlash:
                if (switchCompatFlash.isChecked()) {
                    switchCompatFlash.setChecked(false);

                    SharedPreferences.Editor editor = getSharedPreferences("settingsXml", MODE_PRIVATE).edit();
                    editor.putString("ledFlash", "");
                    editor.apply();
                } else {
                    switchCompatFlash.setChecked(true);

                    SharedPreferences.Editor editor = getSharedPreferences("settingsXml", MODE_PRIVATE).edit();
                    editor.putString("ledFlash", "1");
                    editor.apply();
                }
                break;
            case R.id.relativeLayoutDrawerRestore:
                // Does nothing until the billing service has connected and returned at least one
                // signed subscription.
                restorePurchase();
                break;
        }
    }

    /**
     * The shortcuts share one pattern. Each closes the drawer, then navigates, but a non-premium
     * user first sees an interstitial when the cool-down has passed. The theme and feedback
     * screens also require a network connection.
     */
    @OnClick({R.id.relativeLayoutDrawerUserTheme, R.id.relativeLayoutDrawerFeedback, R.id.relativeLayoutDrawerSettings, R.id.relativeLayoutDrawerAbout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.relativeLayoutDrawerUserTheme:

                // closeDrawer throws IllegalArgumentException when no drawer view has that
                // gravity; catching it lets navigation still proceed.
                try {
                    drawerLayout.closeDrawer(Gravity.START);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

                if (BaseApplication.getInstance().isNetworkConnected()) {
                    if (isPremium.equals("false")) {
                        // Example: a first tap loads an ad and starts the 15-second cool-down; a
                        // second tap within those 15 seconds opens the screen directly.
                        if (isAdTimer) {
                            setInterstitialAd(ContactsThemesActivity.class);
                            showEverySecond();
                        } else {
                            startActivity(new Intent(MainActivity.this, ContactsThemesActivity.class));
                        }
                    } else {
                        startActivity(new Intent(MainActivity.this, ContactsThemesActivity.class));
                    }

                    // Disabled so a quick second tap can't launch the screen twice; onResume
                    // re-enables it.
                    relativeLayoutUserTheme.setEnabled(false);
                } else {

                    // Offline, a cancelable dialog is shown, and cancelling it with back or an
                    // outside tap finishes this activity rather than just closing the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setMessage(getString(R.string.no_connection));
                    builder.setCancelable(true);
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            finish();
                        }
                    });
                    AlertDialog alert11 = builder.create();
                    alert11.show();
                }
                break;
            case R.id.relativeLayoutDrawerFeedback:

                try {
                    drawerLayout.closeDrawer(Gravity.START);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

                if (BaseApplication.getInstance().isNetworkConnected()) {
                    if (isPremium.equals("false")) {
                        if (isAdTimer) {
                            setInterstitialAd(ContactUsListActivity.class);
                            showEverySecond();
                        } else {
                            startActivity(new Intent(MainActivity.this, ContactUsListActivity.class));
                        }
                    } else {
                        startActivity(new Intent(MainActivity.this, ContactUsListActivity.class));
                    }

                    // Same double-launch guard as the theme row; onResume re-enables this row too.
                    relativeLayoutFeedback.setEnabled(false);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setMessage(getString(R.string.no_connection));
                    builder.setCancelable(true);
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            finish();
                        }
                    });
                    AlertDialog alert11 = builder.create();
                    alert11.show();
                }
                break;
            case R.id.relativeLayoutDrawerSettings:

                try {
                    drawerLayout.closeDrawer(Gravity.START);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

                // Settings and About skip the network check, so they still open offline, after a
                // failed ad load when the cool-down allows one.
                if (isPremium.equals("false")) {
                    if (isAdTimer) {
                        setInterstitialAd(SettingsActivity.class);
                        showEverySecond();
                    } else {
                        startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                    }
                } else {
                    startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                }
                break;
            case R.id.relativeLayoutDrawerAbout:

                try {
                    drawerLayout.closeDrawer(Gravity.START);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

                if (isPremium.equals("false")) {
                    if (isAdTimer) {
                        setInterstitialAd(AboutActivity.class);
                        showEverySecond();
                    } else {
                        startActivity(new Intent(MainActivity.this, AboutActivity.class));
                    }
                } else {
                    startActivity(new Intent(MainActivity.this, AboutActivity.class));
                }
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // The flag defaults to true, so a fresh install turns the activate setting on once, and
        // storing firstRun=false keeps that from repeating.
        if (firstTimePref.getBoolean("firstRun", true)) {
            firstTimePref.edit().putBoolean("firstRun", false).apply();

            SharedPreferences.Editor editor = getSharedPreferences("settingsXml", MODE_PRIVATE).edit();
            editor.putString("active", "1");
            editor.apply();

            switchCompatActivate.setChecked(true);
        }

        // Undoes the double-launch guard set when one of these rows started another screen.
        relativeLayoutUserTheme.setEnabled(true);
        relativeLayoutFeedback.setEnabled(true);

        // Refreshes the premium flag, the badge, the restore row and possibly the rate-us offer
        // from the server.
        getIsPremium();

        // Home-button watching runs only while this screen is in the foreground; onPause stops it.
        initializeHomeWatcher();

        if (BaseApplication.getInstance().isNetworkConnected()) {
            getBackgrounds();
        } else {
            Toast.makeText(MainActivity.this, getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        }

        // A non-premium result from a home-press check that arrived while the activity was stopped
        // is acted on here, once, by opening the subscription screen.
        if (isHomeWatchPremium) {
            isHomeWatchPremium = false;
            openSubscription();
        }
    }

    /**
     * Posts action "list". On success it replaces the whole adapter with the returned data and
     * restores the saved scroll position, then decides whether the default theme video needs
     * downloading.
     */
    public void getBackgrounds() {

        BackgroundsRequestModel backgroundsRequestModel = new BackgroundsRequestModel();
        backgroundsRequestModel.setAction("list");

        Call<BackgroundsResponseModel> rates = apiInterface.postBackgrounds(backgroundsRequestModel);
        rates.enqueue(new Callback<BackgroundsResponseModel>() {
            @Override
            public void onResponse(Call<BackgroundsResponseModel> call, Response<BackgroundsResponseModel> response) {

                // Retrofit leaves the body null on an error HTTP status, and then an error toast
                // is shown and the activity closes; network failures reach onFailure, which does
                // nothing.
                if (response.body() != null) {

                    adapter = new MainBackgroundsAdapter(MainActivity.this, response.body().getData(), MainActivity.this);
                    recyclerView.setAdapter(adapter);
                    recyclerView.getLayoutManager().scrollToPosition(lastFirstVisiblePosition);

                    SharedPreferences defaultThemePref = getSharedPreferences("defaultThemeXml", MODE_PRIVATE);
                    // The video file the default theme plays, as stored when its download ended.
                    File file = new File(defaultThemePref.getString("videoUrl", ""));
                    // denyCall is written only when a download completes, so an empty value means
                    // no default theme has been saved yet.
                    String denyPref = defaultThemePref.getString("denyCall", "");

                    // The download runs when nothing was saved, or when the saved video file is
                    // gone. A missing path reads as "", and new File("") never exists, so it also
                    // counts as gone.
                    if (denyPref.equals("")) {
                        downloadDefaultTheme(response.body());
                    } else if (!file.exists()) {
                        downloadDefaultTheme(response.body());
                    }
                } else {
                    Toast.makeText(MainActivity.this, R.string.ALERT_ERROR_OCCURED, Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            public void onFailure(Call<BackgroundsResponseModel> call, Throwable t) {

            }
        });
    }

    /**
     * Downloads the full video of the first background whose needs_premium is "false" into
     * getRootDirPath, naming the file after the URL's last path segment. Only on completion are
     * the file path and call button values written to defaultThemeXml, which the next
     * getBackgrounds check reads.
     */
    public void downloadDefaultTheme(BackgroundsResponseModel responseModel) {
        String url = "";

        // Video of the first background that doesn't need premium
        for (int i = 0; i < responseModel.getData().size(); i++) {
            // If no entry qualifies, url stays empty; lastIndexOf then returns -1, so the file
            // name becomes substring(0), an empty string.
            if (responseModel.getData().get(i).getNeeds_premium().equals("false")) {
                url = responseModel.getData().get(i).getFull_video();
                break;
            }
        }

        final String finalUrl = url;
        final BackgroundsResponseModel finalResponseModel = responseModel;
        // Example: ".../videos/blue.mp4" is saved as blue.mp4 in the root directory. The status
        // returned by getStatus is not used.
        PRDownloader.getStatus(PRDownloader.download(url, getRootDirPath(MainActivity.this), url.substring(url.lastIndexOf('/') + 1)).build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    // Start, pause, cancel and progress events are ignored; only completion and
                    // error are handled.
                    @Override
                    public void onStartOrResume() {

                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {

                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Log.i("download", "downloaded");

                        // Rebuilds the same directory and file name the download used, so the
                        // stored path points at the file actually written.
                        File file = new File(getRootDirPath(MainActivity.this) + "/" + finalUrl.substring(finalUrl.lastIndexOf('/') + 1));

                        SharedPreferences defaultThemePref = getSharedPreferences("defaultThemeXml", MODE_PRIVATE);
                        SharedPreferences.Editor editor = defaultThemePref.edit();
                        // Both call button values are taken from the list's first entry, index 0.
                        editor.putString("denyCall", finalResponseModel.getData().get(0).getDeny_call());
                        editor.putString("acceptCall", finalResponseModel.getData().get(0).getAccept_call());
                        editor.putString("videoUrl", file.getAbsolutePath());
                        editor.apply();
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        // Nothing is stored on error, so the next getBackgrounds call sees no
                        // saved theme and tries again.
                        Log.i("download", "error");
                    }
                }));
    }

    public static String getRootDirPath(Context context) {
        // Uses the app-specific directory on the primary external storage, index 0 of
        // getExternalFilesDirs, while that storage is mounted; otherwise the internal files
        // directory. Both the download and the completion handler call this, so they must agree.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File file = ContextCompat.getExternalFilesDirs(context.getApplicationContext(), null)[0];
            return file.getAbsolutePath();
        } else {
            return context.getApplicationContext().getFilesDir().getAbsolutePath();
        }
    }

    @Override
    public void click(BackgroundsModel backgroundsModel) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", backgroundsModel);

        if (backgroundsModel.getNeeds_premium().equals("true")) {
            openSubscription();
        } else {
            Intent intent = new Intent(MainActivity.this, BackgroundsDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    public void setDrawerToggle() {

        // With the drawer indicator disabled, the toggle shows the given hamburger drawable as the
        // home-as-up icon and passes taps to the toolbar navigation listener instead of toggling
        // the drawer itself, which lets drawerEnabled gate it.
        mDrawerToggle = new ActionBarDrawerToggle(this,
                drawerLayout,
                toolbar,
                R.string.drawer_open,
                R.string.drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {
                // Triggers when a drawer has settled in a completely closed state.
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Triggers when a drawer is fully open.
                super.onDrawerOpened(drawerView);
            }
        };

        mDrawerToggle.setDrawerIndicatorEnabled(false);
        mDrawerToggle.setDrawerSlideAnimationEnabled(true);

        Drawable d = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_hamburger_black, getTheme());
        mDrawerToggle.setHomeAsUpIndicator(d);

        mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerEnabled) {
                    if (MainActivity.this.drawerLayout.isDrawerVisible(Gravity.START))
                        MainActivity.this.drawerLayout.closeDrawer(Gravity.START);
                    else
                        MainActivity.this.drawerLayout.openDrawer(Gravity.START);
                }
            }
        });
    }


    public void openSubscription() {
        // Request code 99 lets onActivityResult recognize the return from the subscription screen.
        Intent intent = new Intent(MainActivity.this, SubscriptionActivity.class);
        startActivityForResult(intent, 99);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of subscription
        if (requestCode == 99) {
            // On return, a user still non-premium gets an interstitial with no destination if the
            // cool-down allows. isPremium here still holds the value from before the refresh,
            // because onActivityResult runs before onResume calls getIsPremium.
            if (isPremium.equals("false")) {
                if (isAdTimer) {
                    showEverySecond();
                    setInterstitialAd(null);
                }
            }
        }
    }

    /**
     * Shows the overlay and locks input, then loads the Facebook interstitial. On load it starts
     * the destination and shows the ad. On error it falls back to setGoogleInterstitialAd with the
     * same destination, which hides the overlay when its ad loads or fails. A null cls only shows
     * the ad.
     */
    public void setInterstitialAd(final Class<?> cls) {
        showProgress();

        // The listener is replaced on every call, so only the latest destination is used.
        facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(final Ad ad, AdError adError) {
                setGoogleInterstitialAd(cls);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                hideProgress();

                if (cls != null) {
                    // The destination is matched by simple class name; a class other than these
                    // four navigates nowhere.
                    if (cls.getSimpleName().equals("ContactsThemesActivity")) {
                        Intent intent = new Intent(MainActivity.this, ContactsThemesActivity.class);
                        startActivity(intent);
                    } else if (cls.getSimpleName().equals("ContactUsListActivity")) {
                        Intent intent = new Intent(MainActivity.this, ContactUsListActivity.class);
                        startActivity(intent);
                    } else if (cls.getSimpleName().equals("SettingsActivity")) {
                        Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                        startActivity(intent);
                    } else if (cls.getSimpleName().equals("AboutActivity")) {
                        Intent intent = new Intent(MainActivity.this, AboutActivity.class);
                        startActivity(intent);
                    }
                }

                // show is skipped on a finishing activity, and an IllegalStateException from it is
                // caught and printed.
                if (facebookInterstitialAd != null && !isFinishing()) {
                    try {
                        facebookInterstitialAd.show();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        try {
            // Loading is asynchronous; the listener above receives the result, and runtime
            // exceptions from starting the load are caught and printed.
            facebookInterstitialAd.loadAd();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void setGoogleInterstitialAd(final Class<?> cls) {
        // Builds a fresh AdMob interstitial on each call. Unlike the Facebook path, navigation
        // waits until the ad is closed, or happens at once if the ad fails to load.
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                hideProgress();

                // The ad is shown as soon as it loads; the overlay was hidden just before.
                mInterstitialAd.show();
            }

            @Override
            public void onAdClosed() {

                // The same simple-name match as the Facebook path decides where to go once the
                // user closes the ad.
                if (cls != null) {
                    if (cls.getSimpleName().equals("ContactsThemesActivity")) {
                        Intent intent = new Intent(MainActivity.this, ContactsThemesActivity.class);
                        startActivity(intent);
                    } else if (cls.getSimpleName().equals("ContactUsListActivity")) {
                        Intent intent = new Intent(MainActivity.this, ContactUsListActivity.class);
                        startActivity(intent);
                    } else if (cls.getSimpleName().equals("SettingsActivity")) {
                        Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                        startActivity(intent);
                    } else if (cls.getSimpleName().equals("AboutActivity")) {
                        Intent intent = new Intent(MainActivity.this, AboutActivity.class);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                hideProgress();
                Log.i("", "");

                if (cls != null) {
                    if (cls.getSimpleName().equals("ContactsThemesActivity")) {
                        Intent intent = new Intent(MainActivity.this, ContactsThemesActivity.class);
                        startActivity(intent);
                    } else if (cls.getSimpleName().equals("ContactUsListActivity")) {
                        Intent intent = new Intent(MainActivity.this, ContactUsListActivity.class);
                        startActivity(intent);
                    } else if (cls.getSimpleName().equals("SettingsActivity")) {
                        Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                        startActivity(intent);
                    } else if (cls.getSimpleName().equals("AboutActivity")) {
                        Intent intent = new Intent(MainActivity.this, AboutActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Overlay shown while an ad loads; it is bound by ButterKnife like the fields at the top of
     * the class.
     */
    @BindView(R.id.spinKitMain)
    RelativeLayout spinKit;

    /**
     * Blocks other input while an ad loads. It shows the overlay, stops the toolbar button and
     * swipes from opening the drawer, and makes the adapter ignore taps. hideProgress reverses
     * each step, setting drawerEnabled to true whatever the premium state.
     */
    private void showProgress() {
        spinKit.setVisibility(View.VISIBLE);
        drawerEnabled = false;
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        if (adapter != null) {
            adapter.isClickable = false;
        }
    }

    private void hideProgress() {
        spinKit.setVisibility(View.GONE);
        drawerEnabled = true;
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        if (adapter != null) {
            adapter.isClickable = true;
        }
    }

    /**
     * Fetches settings with action "list" and stores is_premium. It updates the restore row and
     * the unread badge, and when the offer is active passes four localized strings to
     * showRateUsDialog.
     */
    public void getIsPremium() {

        SettingsCycRequestModel requestModel = new SettingsCycRequestModel();
        requestModel.setAction("list");

        Call<SettingsCycResponseModel> rates = apiInterface.postSettingsCyc(requestModel);
        rates.enqueue(new Callback<SettingsCycResponseModel>() {
            @Override
            public void onResponse(Call<SettingsCycResponseModel> call, final Response<SettingsCycResponseModel> response) {

                if (response.body() != null) {

                    SharedPreferences premiumPref = getSharedPreferences("premiumXml", MODE_PRIVATE);
                    SharedPreferences.Editor editor = premiumPref.edit();
                    editor.putString("premium", response.body().getData().getIs_premium());
                    editor.apply();

                    int unreadTicket = Integer.valueOf(response.body().getData().getUnread_ticket());
                    // Reading back right after apply sees the new value, because apply updates the
                    // in-memory preferences at once; field and preference therefore agree.
                    isPremium = premiumPref.getString("premium", "");

                    if (isPremium.equals("false")) {
                        relativeLayoutDrawerRestore.setVisibility(View.VISIBLE);
                    } else {
                        relativeLayoutDrawerRestore.setVisibility(View.GONE);
                    }

                    if (unreadTicket > 0) {
                        textViewBadge.setVisibility(View.VISIBLE);
                    } else {
                        textViewBadge.setVisibility(View.GONE);
                    }


                    // Only the exact string "true" activates the offer; showRateUsDialog itself
                    // ensures the dialog appears at most once.
                    if (response.body().getData().getOffer().getActive().equals("true")) {
                        showRateUsDialog(response.body().getData().getOffer().getLocalization().getV10_rate_us_1(),
                                response.body().getData().getOffer().getLocalization().getV10_rate_us_2(),
                                response.body().getData().getOffer().getLocalization().getV10_rate_us_3(),
                                response.body().getData().getOffer().getLocalization().getV10_rate_us_4());
                    }

                } else {
                    // As in getBackgrounds, a null body shows an error and closes the activity,
                    // while onFailure ignores network errors.
                    Toast.makeText(MainActivity.this, R.string.ALERT_ERROR_OCCURED, Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            public void onFailure(Call<SettingsCycResponseModel> call, Throwable t) {
            }
        });
    }

    public void showRateUsDialog(String title, String subTitle, String positiveButton, String negativeButton) {

        // The "offer" flag is set to "1" before the dialog is shown, so it appears at most once
        // per install, even if dismissed.
        SharedPreferences offerPref = getSharedPreferences("offerXml", MODE_PRIVATE);
        String activeOffer = offerPref.getString("offer", "");

        if (activeOffer.equals("")) {
            SharedPreferences.Editor editor = getSharedPreferences("offerXml", MODE_PRIVATE).edit();
            editor.putString("offer", "1");
            editor.apply();

            AlertDialog.Builder mBuilder = new AlertDialog.Builder(MainActivity.this);
            // Back and outside taps can't cancel the dialog; only its two buttons close it.
            mBuilder.setCancelable(false);
            // Inflated with a null root because the AlertDialog supplies the parent view.
            View mView = getLayoutInflater().inflate(R.layout.dialog_rate_us, null);
            mBuilder.setView(mView);

            TextView textViewTitle = mView.findViewById(R.id.textViewRateUsFirst);
            textViewTitle.setText(title);

            TextView textViewSubTitle = mView.findViewById(R.id.textViewRateUsSecond);
            textViewSubTitle.setText(subTitle);

            final TextView textViewNegativeButton = mView.findViewById(R.id.textViewRateUsNotInterested);
            textViewNegativeButton.setText(negativeButton);

            final Button buttonPositive = mView.findViewById(R.id.buttonDialogRateUs);
            buttonPositive.setText(positiveButton);

            final AlertDialog dialog = mBuilder.create();
            dialog.show();

            textViewNegativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // The positive button opens the store listing and reports the feedback to the server.
            buttonPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    startPlayStoreIntent();
                    postOfferFeedback();
                }
            });

            // Example: when shown at 09:00, the first alarm is 13:00 today. When shown at 15:00
            // that time has already passed, and AlarmManager delivers a past trigger time right
            // away, then repeats about daily. The alarm is only scheduled inside this once-only
            // branch.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 13); // 1 PM
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);

            Intent alarmIntent = new Intent(MainActivity.this, RateUsAlarmManager.class);
            // getBroadcast delivers the alarm to the RateUsAlarmManager receiver. Request code 0
            // with FLAG_UPDATE_CURRENT reuses one PendingIntent, so scheduling again replaces the
            // alarm instead of adding another.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }

    /**
     * Fire-and-forget report with action "list"; neither the response nor a failure changes any
     * state here.
     */
    public void postOfferFeedback() {

        OfferFeedbackRequestModel requestModel = new OfferFeedbackRequestModel();
        requestModel.setAction("list");

        Call<OfferFeedbackResponseModel> rates = apiInterface.postOfferFeedback(requestModel);
        rates.enqueue(new Callback<OfferFeedbackResponseModel>() {
            @Override
            public void onResponse(Call<OfferFeedbackResponseModel> call, final Response<OfferFeedbackResponseModel> response) {

                if (response.body() != null) {
                    response.body().getSuccess().equals("true");
                }
            }

            @Override
            public void onFailure(Call<OfferFeedbackResponseModel> call, Throwable t) {
            }
        });
    }

    private void startPlayStoreIntent() {
        String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Home Watch
     */
    private void initializeHomeWatcher() {
        // The watcher and its listener are created only once; later resumes just restart watching.
        // Short and long home presses trigger the same premium check.
        if (mHomeWatcher == null) {
            mHomeWatcher = new HomeWatcher(this);
            mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
                @Override
                public void onHomePressed() {
                    getIsPremiumForHomeWatcher();
                }

                @Override
                public void onHomeLongPressed() {
                    getIsPremiumForHomeWatcher();
                }
            });

            mHomeWatcher.startWatch();
        } else {
            mHomeWatcher.startWatch();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The grid uses GridLayoutManager, a subclass of LinearLayoutManager, so the cast holds;
        // the call returns -1 (RecyclerView.NO_POSITION) when no item is completely visible.
        lastFirstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();

        // This relies on initializeHomeWatcher having run in onResume, which always precedes
        // onPause.
        mHomeWatcher.stopWatch();
    }

    /**
     * Same server call as getIsPremium, but a null body is ignored instead of closing the
     * activity, and a non-premium result leads to the subscription screen.
     */
    public void getIsPremiumForHomeWatcher() {

        SettingsCycRequestModel requestModel = new SettingsCycRequestModel();
        requestModel.setAction("list");

        Call<SettingsCycResponseModel> rates = apiInterface.postSettingsCyc(requestModel);
        rates.enqueue(new Callback<SettingsCycResponseModel>() {
            @Override
            public void onResponse(Call<SettingsCycResponseModel> call, final Response<SettingsCycResponseModel> response) {

                if (response.body() == null) {
                    return;
                }

                SharedPreferences premiumPref = getSharedPreferences("premiumXml", MODE_PRIVATE);
                SharedPreferences.Editor editor = premiumPref.edit();
                editor.putString("premium", response.body().getData().getIs_premium());
                editor.apply();

                isPremium = premiumPref.getString("premium", "");

                if (isPremium.equals("false")) {
                    relativeLayoutDrawerRestore.setVisibility(View.VISIBLE);
                } else {
                    relativeLayoutDrawerRestore.setVisibility(View.GONE);
                }

                if (isPremium.equals("false")) {
                    // If the activity has stopped by the time the response arrives (active false),
                    // opening is deferred through isHomeWatchPremium to the next onResume.
                    if (MainActivity.active) {
                        openSubscription();
                    } else {
                        isHomeWatchPremium = true;
                    }
                }
            }

            @Override
            public void onFailure(Call<SettingsCycResponseModel> call, Throwable t) {
            }
        });
    }

    /**
     * Billing
     */
    private void restorePurchase() {
        // Proceeds only when the cached purchases bundle exists and holds at least one signature.
        // It then takes the last purchase data entry, for example index 1 of two, encodes its
        // UTF-8 bytes as Base64 and passes the result to reportBuying.
        if (activeSubs != null) {
            if (activeSubs.getStringArrayList("INAPP_DATA_SIGNATURE_LIST") != null) {
                if (!activeSubs.getStringArrayList("INAPP_DATA_SIGNATURE_LIST").isEmpty()) {

                    ArrayList<String> responseList = activeSubs.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                    if (!responseList.isEmpty()) {
                        String data = responseList.get(responseList.size() - 1);

                        try {
                            // Base64.DEFAULT pads with '=' and wraps lines every 76 characters, so
                            // the server receives that form. UTF-8 is always supported, so the
                            // catch can't be reached in practice.
                            String encodedReceipt = Base64.encodeToString(data.getBytes("UTF-8"), Base64.DEFAULT);
                            reportBuying(encodedReceipt);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts the receipt. On success it refreshes premium state and, when online, the background
     * list, so the grid reflects the restored subscription. A null body or a failure shows a
     * generic error toast, and a success value other than "true" shows the server's error_message.
     */
    private void reportBuying(String encodedReceipt) {
        BuyRequestModel requestModel = new BuyRequestModel();
        requestModel.setAction("list");
        requestModel.setReceipt(encodedReceipt);

        Call<BuyResponseModel> rates = apiInterface.postReceipt(requestModel);
        rates.enqueue(new Callback<BuyResponseModel>() {
            @Override
            public void onResponse(Call<BuyResponseModel> call, final Response<BuyResponseModel> response) {

                if (response.body() == null) {
                    Toast.makeText(MainActivity.this, getString(R.string.ALERT_ERROR_OCCURED), Toast.LENGTH_LONG).show();
                    return;
                }

                if (response.body().getSuccess().equals("true")) {
                    getIsPremium();

                    if (BaseApplication.getInstance().isNetworkConnected()) {
                        getBackgrounds();
                    } else {
                        Toast.makeText(MainActivity.this, getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MainActivity.this, response.body().getError_message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BuyResponseModel> call, Throwable t) {
                Toast.makeText(MainActivity.this, getString(R.string.ALERT_ERROR_OCCURED), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unbinds only when bound, since unbinding a connection that was never registered throws
        // IllegalArgumentException.
        if (mServiceConn != null) {
            if (isBinded) {
                unbindService(mServiceConn);
            }
        }

        // Releases the Facebook interstitial before super.onDestroy runs.
        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // active is static, so it reflects whichever MainActivity instance started or stopped
        // last; getIsPremiumForHomeWatcher reads it to open the subscription screen now or defer
        // it.
        active = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared once the screen is no longer visible, so a late premium check defers to onResume
        // instead of launching a screen from the background.
        active = false;
    }
}
