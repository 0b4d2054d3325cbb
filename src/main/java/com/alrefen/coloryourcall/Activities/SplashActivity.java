/*
 * Runs the launch screen that decides where the app goes next. It checks connectivity and fetches
 * server settings. It may wait for an "ADJUST_DONE" broadcast, then saves the premium flag. It
 * then opens MainActivity when both the draw-over-apps and notification-listener permissions are
 * held; otherwise it leads the user through those settings screens while background threads poll
 * for the grant. The settings callback stores responseModel and waitForAttrTimer, which the
 * broadcast receiver registered in onResume reads later. A device token is uploaded alongside and
 * has no effect on navigation.
 */
package com.alrefen.coloryourcall.Activities;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alrefen.coloryourcall.Base.BaseApplication;
import com.alrefen.coloryourcall.Helpers.UtilHelpers;
import com.alrefen.coloryourcall.Interfaces.ApiInterface;
import com.alrefen.coloryourcall.MainActivity;
import com.alrefen.coloryourcall.Models.RequestModels.SaveTokenRequestModel;
import com.alrefen.coloryourcall.Models.RequestModels.SettingsCycRequestModel;
import com.alrefen.coloryourcall.Models.ResponseModels.SaveTokenResponseModel;
import com.alrefen.coloryourcall.Models.ResponseModels.SettingsCycResponseModel;
import com.alrefen.coloryourcall.R;
import com.alrefen.coloryourcall.Services.MainGrantPermissionService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SplashActivity extends AppCompatActivity {

    boolean isFirst = true;
    ApiInterface apiInterface;
    ApiInterface apiTimeoutInterface;
    private static int REQUEST_CODE_GRANT_PERMISSION = 99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Lenient Gson accepts slightly malformed JSON, such as unquoted names, instead of
        // throwing while parsing responses.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        final Intent intent = getIntent();
        Bundle extras = getIntent().getExtras();


        Answers.getInstance().logCustom(new CustomEvent("Splash Screen"));



        // Both Retrofit instances share the base URL and converter and differ only in the OkHttp
        // client from UtilHelpers. The settings request uses apiTimeoutInterface and the token
        // upload uses apiInterface.
        apiInterface = new Retrofit.Builder()
                .client(UtilHelpers.getInstance().getClient())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(BaseApplication.BASE_URL)
                .build()
                .create(ApiInterface.class);

        apiTimeoutInterface = new Retrofit.Builder()
                .client(UtilHelpers.getInstance().getTimeoutClient())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(BaseApplication.BASE_URL)
                .build()
                .create(ApiInterface.class);

        initApp();

    }

    public void initApp() {

        // With a connection, the settings request and the token upload start together; only the
        // settings response drives navigation.
        if (BaseApplication.getInstance().isNetworkConnected()) {

            getIsPremium();
            saveToken();

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
            builder.setMessage(getString(R.string.no_connection));
            builder.setCancelable(true);
            // Cancelling the offline dialog by back press or an outside tap closes the splash,
            // because there is no retry path here.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    SplashActivity.this.finish();
                }
            });
            AlertDialog alertInitApp = builder.create();
            // BadTokenException is thrown when the activity window is no longer valid for a
            // dialog, so the splash just finishes.
            try {
                alertInitApp.show();
            } catch (WindowManager.BadTokenException e1) {
                finish();
                return;
            }

        }
    }

    public void getIsPremium() {

        SettingsCycRequestModel requestModel = new SettingsCycRequestModel();
        requestModel.setAction("list");

        // The request carries only the action "list". Its callback runs on the main thread, so it
        // may show toasts and start activities directly.
        apiTimeoutInterface.postSettingsCyc(requestModel).enqueue(new Callback<SettingsCycResponseModel>() {
            @Override
            public void onResponse(Call<SettingsCycResponseModel> call, Response<SettingsCycResponseModel> response) {
                if (response.body() != null) {
                    // Success is compared as the string "true", so any other value, such as
                    // "false" or "1", takes the error branch.
                    if (response.body().getSuccess().equals("true")) {
                        // Stored before branching because the ADJUST_DONE receiver later calls
                        // openMain with this field rather than with the callback's body.
                        responseModel = response.body();
                        // A wait_attribution of "1" defers navigation to the broadcast receiver.
                        // Any other value opens the next screen at once.
                        if(response.body().getData().getWait_attribution().equals("1")){
                            // A 7000 ms countdown with a 1000 ms tick interval. Because onTick is
                            // empty, only onFinish, seven seconds later, has an effect.
                            waitForAttrTimer = new WaitForAttrTimer(7000, 1000);
                            waitForAttrTimer.start();
                            BaseApplication.getInstance().controlAdjust(true);
                        }else{
                            BaseApplication.getInstance().controlAdjust(false);
                            openMain(response.body());
                        }
                    } else {
                        // A body whose success flag is not "true" ends the splash like a missing
                        // body, as the server answers the same request the same way.
                        Toast.makeText(SplashActivity.this, R.string.ALERT_ERROR_OCCURED, Toast.LENGTH_LONG).show();
                        finish();
                    }
                } else {
                    Toast.makeText(SplashActivity.this, R.string.ALERT_ERROR_OCCURED, Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            public void onFailure(Call<SettingsCycResponseModel> call, Throwable t) {
                Log.i("", "");
                // On a network failure the same request is sent again at once from inside the
                // callback, so the splash stays up until a response arrives.
                getIsPremium();
            }
        });
    }

    SettingsCycResponseModel responseModel;

    WaitForAttrTimer waitForAttrTimer;

    /**
     * The timer never opens a screen itself: when it runs out it repeats controlAdjust(true), and
     * the splash still moves on only through the ADJUST_DONE receiver.
     */
    public class WaitForAttrTimer extends CountDownTimer {

        public WaitForAttrTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            BaseApplication.getInstance().controlAdjust(true);

        }
    }

    /**
     * Relies on responseModel having been stored by getIsPremium. It cancels the pending timer so
     * its onFinish call does not fire after navigation has already started.
     */
    private BroadcastReceiver adjustDoneListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(waitForAttrTimer != null){
                waitForAttrTimer.cancel();
            }
            openMain(responseModel);
        }
    };

    /**
     * Both premium and non-premium users reach MainActivity when both permissions are held. Only
     * the fallback differs: premium users get the permission dialog, others see
     * SubscriptionActivity first.
     */
    private void openMain(SettingsCycResponseModel responseModel) {

        // The flag is persisted under "premium" in the "premiumXml" preferences before any
        // navigation, so later screens can read it even if the user is sent to settings.
        SharedPreferences premiumSettings = getSharedPreferences("premiumXml", MODE_PRIVATE);
        SharedPreferences.Editor editor = premiumSettings.edit();
        editor.putString("premium", responseModel.getData().getIs_premium());
        editor.apply();

        if(responseModel.getData().getIs_premium().equals("true")){

            if(isDrawOverlay() && isNotificationServiceRunning()){
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                intent.putExtra("unreadTicket", responseModel.getData().getUnread_ticket());
                startActivity(intent);
                finish();
            }else{
                showPermissionPopup();
            }

        } else{

            if(isDrawOverlay() && isNotificationServiceRunning()){
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                intent.putExtra("unreadTicket", responseModel.getData().getUnread_ticket());
                startActivity(intent);
                finish();
            }else {
                startActivity(new Intent(SplashActivity.this, SubscriptionActivity.class));
                // The 500 ms delay lets SubscriptionActivity start before the permission dialog is
                // built on this activity.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showPermissionPopup();
                    }
                }, 500);
            }
        }
    }

    private boolean isDrawOverlay() {
        // Before API 23 the overlay permission is granted at install time, so only newer versions
        // need the runtime check.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            return Settings.canDrawOverlays(SplashActivity.this);
        } else {
            return true;
        }
    }

    //bildirimlere erişim izni
    private boolean isNotificationServiceRunning() {
        // The secure setting holds the enabled listener components joined by colons. A plain
        // substring test for the package name counts any listener whose component name contains
        // it.
        String enabledNotificationListeners = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        String packageName = getPackageName();
        return enabledNotificationListeners != null && enabledNotificationListeners.contains(packageName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 99 checks only the notification listener before opening MainActivity, while 2700
        // checks the overlay first and then moves on to notification settings if needed.
        if (requestCode == REQUEST_CODE_GRANT_PERMISSION) {
            if (isNotificationServiceRunning()) {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            }else{
                showPermissionPopup();
            }

        } else if (requestCode == 2700) {
            if (isDrawOverlay()) {

                if (!isNotificationServiceRunning()) {
                    goToNotificationSettings();
                }
            } else {
               showPermissionPopup();
            }
        }
    }

    private void saveToken() {
        // Asynchronous and fire-and-forget. A failed task or a null or empty token sends nothing,
        // and the server reply is only logged.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                if (task.isSuccessful()) {
                    String mToken = task.getResult().getToken();
                    if (mToken != null && !mToken.equals("")) {
                        SaveTokenRequestModel tokenRequestModel = new SaveTokenRequestModel();
                        tokenRequestModel.setToken(mToken);
                        apiInterface.postToken(tokenRequestModel).enqueue(new Callback<SaveTokenResponseModel>() {
                            @Override
                            public void onResponse(Call<SaveTokenResponseModel> call, Response<SaveTokenResponseModel> response) {
                                //success
                                Log.i("", "");
                            }

                            @Override
                            public void onFailure(Call<SaveTokenResponseModel> call, Throwable t) {
                                Log.i("", "");
                            }
                        });

                    }
                }
            }
        });
    }


    public void showPermissionPopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
        // Not cancelable, so the button is the only way out. The dialog is shown only while the
        // activity is not finishing, which avoids showing it on a closing window.
        builder.setCancelable(false);

        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_permission_start, null);
        builder.setView(dialogLayout);
        Button btn = (Button) dialogLayout.findViewById(R.id.buttonDialogPermissionFirst);

        final AlertDialog dialog = builder.create();
        if(!isFinishing()){
            dialog.show();
        }
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The splash is finished before the settings screen opens. The code after finish
                // still runs, and navigation continues from the polling threads or the fallbacks.
                finish();

                if (!isDrawOverlay()) {

                    goToDrawOverlay();

                } else {
                    goToNotificationSettings();
                }
            }
        });
    }

    /**
     * Starts a background poll and then opens the overlay settings page for this package, so the
     * poll notices the grant even while the user stays in the settings screen.
     */
    public void goToDrawOverlay() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Poll for up to 40 seconds until the overlay permission is granted
                long till = System.currentTimeMillis() + 1000 * 40;
                while (System.currentTimeMillis() < till && !isDrawOverlay()) {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (isDrawOverlay()) {
                    // Reaching this line chains straight into the notification-listener step, so
                    // both permissions are requested in order without user action.
                    goToNotificationSettings();

                }
            }
        });
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } catch (ActivityNotFoundException anf) {
            Log.e("", "");
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("unreadTicket", 0);
            startActivity(intent);
            finish();
        }
    }

    private void goToNotificationSettings() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Same 40-second, 300 ms polling as the overlay step, but it checks the
                // notification listener and then opens the main screen.
                long till = System.currentTimeMillis() + 1000 * 40;
                while (System.currentTimeMillis() < till && !isNotificationServiceRunning()) {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (isNotificationServiceRunning()) {
                    final Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // NEW_TASK together with CLEAR_TASK discards the current task, including the
                    // settings screen and the splash, so MainActivity becomes the only activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        });

        // The settings page and the service restart are skipped when access is already granted,
        // leaving the poll to open MainActivity on its first check.
        if (!isNotificationServiceRunning()) {
            try {
                startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                // Stopping before starting makes the service restart from scratch even if it was
                // already running.
                stopService(new Intent(SplashActivity.this, MainGrantPermissionService.class));
                startService(new Intent(SplashActivity.this, MainGrantPermissionService.class));
            } catch (ActivityNotFoundException anf) {
                Log.e("", "");
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("unreadTicket", 0);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {

        // The receiver is registered on every resume and stays registered while paused, because
        // onPause does not unregister it. It is removed only in onDestroy.
        IntentFilter filter = new IntentFilter("ADJUST_DONE");
        registerReceiver(adjustDoneListener, filter);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(adjustDoneListener);
        super.onDestroy();
    }
}
