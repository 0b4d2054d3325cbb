/*
 * Sets up process-wide services at startup: crash reporting, ads, a download manager and a
 * Retrofit API client that parses JSON with lenient Gson. It also joins two asynchronous id reads,
 * the Adjust attribution id (from the attribution listener or getAdjustId) and the Google
 * advertising id (from initAdjust), through paired flags, so whichever arrives second calls
 * saveAdjustId. saveAdjustId stores both ids in the "adjustXml" preferences and posts attribution
 * data to the server. Once the server reports success, "didAdjustDone" is set and controlAdjust
 * reuses the stored ids instead of reading them again. A lifecycle callback forwards resume and
 * pause to Adjust and tracks the current AppCompatActivity so getDeviceResolution can measure the
 * screen.
 */
package com.alrefen.coloryourcall.Base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnDeviceIdsRead;
import com.crashlytics.android.Crashlytics;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alrefen.coloryourcall.Helpers.UtilHelpers;
import com.alrefen.coloryourcall.Interfaces.ApiInterface;
import com.alrefen.coloryourcall.Models.RequestModels.SaveBaseRequestModel;
import com.alrefen.coloryourcall.Models.ResponseModels.SaveBaseResponseModel;

import io.fabric.sdk.android.Fabric;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseApplication extends MultiDexApplication {

    // The system property "coloryourcall.baseUrl" points the app at another API server.
    public static String BASE_URL = System.getProperty("coloryourcall.baseUrl", "https://api.example/");

    /**
     * Set in onCreate and null before it, so getInstance callers such as request interceptors only
     * work after application creation.
     */
    private static BaseApplication mInstance;
    /**
     * Written only by the lifecycle callbacks: set when an AppCompatActivity is created, cleared
     * when that same activity is destroyed.
     */
    private AppCompatActivity appCompatActivity;

    ApiInterface apiInterface;
    private String googleId;
    private String adjustId;

    /**
     * Each flag turns true when its id arrives, and whichever callback sets the second one sees
     * the other already true and calls saveAdjustId. The flags are never reset, so every later
     * attribution change calls saveAdjustId again.
     */
    private boolean didGetGoogleId;
    private boolean didGetAdjustId;


    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        // Assigned before the SDKs below start, so their later callbacks and any request
        // interceptor can reach the instance through getInstance.
        mInstance = this;

        MobileAds.initialize(this,
                "ADMOB_APP_ID_PLACEHOLDER");

        // Both timeouts are 60,000 ms, one minute each.
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setReadTimeout(60_000)
                .setConnectTimeout(60_000)
                .build();
        PRDownloader.initialize(getApplicationContext(), config);


        // lenient gson for the retrofit converter
        Gson gson = new GsonBuilder().setLenient().create();
        // The HTTP client comes from UtilHelpers, so whatever interceptors that client carries
        // apply to every ApiInterface call.
        final retrofit2.Retrofit retrofit = new retrofit2.Retrofit.Builder()
                .client(UtilHelpers.getInstance().getClient())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(BASE_URL)
                .build();


        // saveAdjustId depends on apiInterface, which is created here before Adjust starts and can
        // deliver attribution callbacks.
        apiInterface = retrofit.create(ApiInterface.class);


            AdjustConfig adjustConfig = new AdjustConfig(this, "ADJUST_APP_TOKEN_PLACEHOLDER", "production");

            adjustConfig.setLogLevel(LogLevel.VERBOSE);

            // Stores the new adid; if the Google ad id is already known, both are saved and
            // uploaded at once, otherwise the later Google id callback does it.
            adjustConfig.setOnAttributionChangedListener(new OnAttributionChangedListener() {
                @Override
                public void onAttributionChanged(AdjustAttribution attribution) {
                    adjustId = attribution.adid;
                    didGetAdjustId = true;
                    if (didGetGoogleId) {
                        saveAdjustId(adjustId, googleId);
                    }
                }

            });





            Adjust.onCreate(adjustConfig);
            // Forwards activity resume and pause to Adjust and keeps appCompatActivity pointing at
            // a live activity.
            registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());


    }

    public static synchronized BaseApplication getInstance() {
        return mInstance;
    }

    /**
     * Returns width and height in pixels joined by "x", for example "1080x1920", or "" while no
     * AppCompatActivity is tracked, such as before the first one is created.
     */
    public String getDeviceResolution(){
        // Read once: requests run off the main thread, where the activity may be released.
        AppCompatActivity activity = appCompatActivity;
        if (activity != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            return metrics.widthPixels + "x" + metrics.heightPixels;
        }else{
            return "";
        }
    }


    public boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // True whenever any active network exists; this does not check that the network actually
        // reaches the server.
        return activeNetwork != null;
    }

    public String getHeaderPref(){
        SharedPreferences prefs = getSharedPreferences("deepLinkXml", Context.MODE_PRIVATE);
        // Returns "o" when no header value has been stored.
        return prefs.getString("fbHeader", "o");
    }

    public String getIdfaPref(){
        SharedPreferences prefs = getSharedPreferences("adjustXml", Context.MODE_PRIVATE);
        // Both id getters return "" until saveAdjustId has stored the ids.
        return prefs.getString("googleId", "");
    }

    public String getAdIdPref(){
        SharedPreferences prefs = getSharedPreferences("adjustXml", Context.MODE_PRIVATE);
        return prefs.getString("adjustId", "");
    }


    /**
     * The id pair is saved locally before the upload, but "didAdjustDone" is written only after
     * the server answers success "true", so a failed or false response leaves controlAdjust
     * fetching ids again on its next call.
     */
    public void saveAdjustId(String adId , String googleId) {
        final SharedPreferences prefs = getSharedPreferences("adjustXml", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();

        editor.putString("adjustId", adId);
        editor.putString("googleId", googleId);

        editor.apply();


        JSONObject object = new JSONObject();
        try {
            // If Adjust.getAttribution() returns null, reading a field throws
            // NullPointerException, which is caught below, and no request is sent.
            object.put("tracker_token", Adjust.getAttribution().trackerToken);
            object.put("tracker_name", Adjust.getAttribution().trackerName);
            object.put("network", Adjust.getAttribution().network);
            object.put("adgroup", Adjust.getAttribution().adgroup);
            object.put("click_label", Adjust.getAttribution().clickLabel);
            object.put("adid", Adjust.getAttribution().adid);
            object.put("campaign", Adjust.getAttribution().campaign);
            object.put("creative", Adjust.getAttribution().creative);
            object.put("idfa", googleId);


            //SAVE ADJUST ID
            SaveBaseRequestModel saveBaseRequestModel = new SaveBaseRequestModel();
            saveBaseRequestModel.setData(object.toString());
            // enqueue sends the call asynchronously, and the result arrives later in one of the
            // two callbacks.
            apiInterface.postSaveBaseAttr(saveBaseRequestModel).enqueue(new Callback<SaveBaseResponseModel>() {
                @Override
                public void onResponse(Call<SaveBaseResponseModel> call, Response<SaveBaseResponseModel> response) {
                    Log.i("","");
                    // Success is the string "true"; a null body, as with an error status, counts
                    // as failure.
                    if (response.body() != null && "true".equals(response.body().getSuccess())){
                        // Reuses the editor from the enclosing call; this second apply persists
                        // the flag.
                        editor.putBoolean("didAdjustDone",true);
                        editor.apply();
                    }
                }

                @Override
                public void onFailure(Call<SaveBaseResponseModel> call, Throwable t) {
                    Log.i("","");
                }
            });





        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    private void initAdjust() {
        // Reads the Google advertising id asynchronously; if the Adjust id arrived first, the
        // listener triggers the save.
        Adjust.getGoogleAdId(this, new OnDeviceIdsRead() {
            @Override public void onGoogleAdIdRead(String googleAdId) {

                googleId = googleAdId;
                didGetGoogleId = true;

                if (didGetAdjustId) {
                    saveAdjustId(adjustId, googleId);
                }

            }
        });

    }

    /**
     * When a previous upload succeeded, reloads the stored ids into memory and broadcasts
     * "ADJUST_DONE" only if willNotify is true; this branch leaves both didGet flags unchanged.
     * Otherwise it starts the Google ad id read.
     */
    public void controlAdjust(boolean willNotify) {

        //check if adjust is set
        SharedPreferences prefs = getSharedPreferences("adjustXml", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();

        if (prefs.getBoolean("didAdjustDone",false)) {
            //set googleId and adjustId to app current config
            googleId = prefs.getString("googleId","");
            adjustId = prefs.getString("adjustId","");

            //send broadcast

            Intent intent = new Intent();
            intent.setAction("ADJUST_DONE");
            if (willNotify) {
                sendBroadcast(intent);
            }
        }else{
            // get googleId and adjustId and save them
            initAdjust();
        }
    }

    public void getAdjustId() {
        // Polls Adjust for the adid instead of waiting for the listener; a null result changes
        // nothing.
        String adId = Adjust.getAdid();
        if(adId != null) {
            adjustId = adId;
            didGetAdjustId = true;
            if (didGetGoogleId){
                saveAdjustId(adjustId, googleId);
            }
        }
    }

    /**
     * Static, so it keeps no reference to the application instance. It also holds the latest
     * created AppCompatActivity for getDeviceResolution until that activity is destroyed.
     */
    private static final class AdjustLifecycleCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }
        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }


        @Override
        public void
        onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Only AppCompatActivity instances are tracked; creating any other activity keeps the
            // previous reference.
            if (activity instanceof AppCompatActivity)
                mInstance.appCompatActivity = (AppCompatActivity) activity;
        }
        @Override
        public void onActivityStarted(Activity activity) {}
        @Override
        public void onActivityStopped(Activity activity) {}
        @Override
        public void
        onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        @Override
        public void onActivityDestroyed(Activity activity) {
            // Cleared only if the destroyed activity is the tracked one, so destroying an older
            // activity does not drop a newer one.
            if (mInstance.appCompatActivity == activity)
                mInstance.appCompatActivity = null;
        }
    };



}
