/*
 * Shows a subscription offer screen that sells a subscription through the Play in-app billing
 * service, using package text and prices fetched from the app's backend with Retrofit. onCreate
 * binds the billing service and requests the package list. The service callback fills mService and
 * activeSubs, and the network callback fills subModel and the views. A tap reads the first package
 * from subModel and launches the billing buy intent with request code 1001. onActivityResult
 * Base64-encodes the returned purchase data and posts it through reportBuying, which closes the
 * screen on success; purchase and restore both need those two asynchronous callbacks to have
 * finished.
 */
package com.alrefen.coloryourcall.Activities;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.vending.billing.IInAppBillingService;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alrefen.coloryourcall.Base.BaseApplication;
import com.alrefen.coloryourcall.Helpers.UtilHelpers;
import com.alrefen.coloryourcall.Interfaces.ApiInterface;
import com.alrefen.coloryourcall.Models.GenericModels.PackagesModel;
import com.alrefen.coloryourcall.Models.RequestModels.BuyRequestModel;
import com.alrefen.coloryourcall.Models.RequestModels.SettingsCycRequestModel;
import com.alrefen.coloryourcall.Models.ResponseModels.BuyResponseModel;
import com.alrefen.coloryourcall.Models.ResponseModels.SubscriptionPackagesResponseModel;
import com.alrefen.coloryourcall.R;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SubscriptionActivity extends AppCompatActivity {

    @BindView(R.id.imageViewSubscriptionTop)
    ImageView imageViewTop;
    @BindView(R.id.imageViewSubscriptionClose)
    ImageView imageViewClose;
    @BindView(R.id.textViewSubscriptionFirst)
    TextView textViewFirst;
    @BindView(R.id.videoViewSub)
    VideoView videoView;
    @BindView(R.id.textViewSubscriptionSecond)
    TextView textViewSecond;
    @BindView(R.id.buttonSubscriptionTryFree)
    Button buttonTryFree;
    @BindView(R.id.buttonSubscriptionBuy)
    Button buttonBuy;
    @BindView(R.id.imageButtonSubscriptionReturnOldUser)
    ImageButton imageButtonReturnOldUser;
    @BindView(R.id.linearLayoutSubscriptionClose)
    LinearLayout linearLayoutClose;

    /**
     * Parsed from the first package's price_actual string in the package-list callback; it stays
     * null until that response arrives and becomes zero if parsing fails.
     */
    BigDecimal price;

    /**
     * Looked up by hand in onCreate rather than bound, and it receives its zoom animation and
     * click handler only after the package list loads.
     */
    LinearLayout linearLayoutBuy;



    /**
     * Set to true only once the billing service connects, and onDestroy unbinds only when it is
     * true.
     */
    boolean isBinded;
    IInAppBillingService mService;
    /**
     * Bundle from getPurchases for owned subscriptions, read by restorePurchase; it stays null if
     * the service never connects or the call throws.
     */
    private Bundle activeSubs;
    @BindView(R.id.textViewBuyTitle)
    TextView textViewBuyTitle;
    @BindView(R.id.textViewBuySubtitle)
    TextView textViewBuySubtitle;
    private String fbReport;

    ApiInterface apiInterface;

    /**
     * Starts as an empty model, and the click handlers read the first package from it, which only
     * the package-list response supplies.
     */
    SubscriptionPackagesResponseModel subModel;

    /**
     * Callbacks for the billing bind started in onCreate; they provide mService, which
     * buyProductNew checks for null, and the activeSubs bundle used by restore.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {

            // Wraps the raw binder in the billing AIDL interface, then asks billing API version 3
            // for owned items of type subs so restore can use them later without another query.
            mService = IInAppBillingService.Stub.asInterface(service);
            isBinded = true;
            try {
                activeSubs = mService.getPurchases(3, getPackageName(), "subs",  "YOUR_DEVELOPER_PAYLOAD");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        ButterKnife.bind(this);

        subModel = new SubscriptionPackagesResponseModel();

        linearLayoutBuy = findViewById(R.id.linearLayoutBuy);


        // Offline, a cancelable dialog is shown and cancelling it finishes the activity; setup
        // below still runs, so the billing bind and the timer start either way.
        if(!BaseApplication.getInstance().isNetworkConnected()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.no_connection));
            builder.setCancelable(true);
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
            builder.create().show();
        }

        // Lenient Gson lets the converter accept JSON that is not strictly well formed instead of
        // failing the call.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // Prepare api
        apiInterface = new Retrofit.Builder()
                .client(UtilHelpers.getInstance().getClient())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(BaseApplication.BASE_URL)
                .build()
                .create(ApiInterface.class);

        Answers.getInstance().logCustom(new CustomEvent("Subscription Screen"));


        // Setting the package on the bind intent points it at the Play Store app's billing service
        // only; the connection arrives later in mServiceConn.
        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

        // After 3000 ms it makes the close icon and its container visible; the 100 ms ticks do
        // nothing. Because back is disabled, the user cannot leave the screen before then.
        CountDownTimer timer = new CountDownTimer(3000, 100) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                linearLayoutClose.setVisibility(View.VISIBLE);
                imageViewClose.setVisibility(View.VISIBLE);
            }
        };
        timer.start();

        // Packages are requested only when connected, so offline subModel stays the empty model.
        if (isNetworkConnected())
            getSubscriptionPackages();

    }

    /**
     * Any active network counts as connected; it does not check that the network actually reaches
     * the internet.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }


    /**
     * Empty so the back button cannot dismiss the offer; only the close controls or a successful
     * receipt report finish the screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Restarts the bundled raw video on every resume, addressed by an android.resource URI built
     * from the package name and the resource id.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Set the path of the video file
        String videoUrl = "android.resource://" + getPackageName() + "/" + R.raw.ic_pop_video;
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.start();

        // Starting again on completion makes the video loop indefinitely.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                videoView.start();
            }
        });
    }


    /**
     * Both purchase buttons buy the same product, the first package in subModel, and restore uses
     * the activeSubs bundle cached when the service connected.
     */
    @OnClick({R.id.imageViewSubscriptionClose, R.id.buttonSubscriptionTryFree, R.id.linearLayoutSubscriptionClose, R.id.buttonSubscriptionBuy, R.id.imageButtonSubscriptionReturnOldUser})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imageViewSubscriptionClose:
                finish();
                break;
            case R.id.linearLayoutSubscriptionClose:
                finish();
                break;
            case R.id.buttonSubscriptionTryFree:
                buyProductNew(subModel.getData().getPackages().get(0).getProduct_id());
                break;
            case R.id.buttonSubscriptionBuy:
                buyProductNew(subModel.getData().getPackages().get(0).getProduct_id());
                break;
            case R.id.imageButtonSubscriptionReturnOldUser:
                restorePurchase();
                break;
        }
    }

    /**
     * Starts the Play purchase flow for productKey as a subscription. A null service, a null
     * bundle or a missing BUY_INTENT each show a generic error toast. Remote and intent-sender
     * exceptions are only printed. The result returns to onActivityResult under request code 1001.
     */
    private void buyProductNew(String productKey) {
        // Tracked before any check, so the attempt is counted even when the purchase cannot start.
        Adjust.trackEvent(new AdjustEvent("r6lip8"));
        try {
            // buy
            if (mService == null) {
                Toast.makeText(getApplicationContext(), getString(R.string.ALERT_ERROR_OCCURED), Toast.LENGTH_SHORT).show();
                return;
            }

            Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(),
                    productKey, "subs", "YOUR_DEVELOPER_PAYLOAD");

            if (buyIntentBundle == null) {
                Toast.makeText(getApplicationContext(), getString(R.string.ALERT_ERROR_OCCURED), Toast.LENGTH_SHORT).show();
                return;
            }

            PendingIntent pendingIntent;
            if ((pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT")) != null) {
                startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(),
                        0, 0, 0);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.ALERT_ERROR_OCCURED), Toast.LENGTH_SHORT).show();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a list action to the backend. A non-null body replaces subModel and fills the texts
     * and prices from the first package. A null body shows an error and closes the screen, while a
     * network failure only logs and leaves the empty model in place.
     */
    public void getSubscriptionPackages() {

        SettingsCycRequestModel model = new SettingsCycRequestModel();
        model.setAction("list");

        Call<SubscriptionPackagesResponseModel> call = apiInterface.postPackages(model);

        call.enqueue(new Callback<SubscriptionPackagesResponseModel>() {
            @Override
            public void onResponse(Call<SubscriptionPackagesResponseModel> call, final Response<SubscriptionPackagesResponseModel> response) {
                Log.i("", "");

                if (response.body() != null) {
                    subModel = response.body();
                    textViewFirst.setText(response.body().getData().getLocalizations().getHeader_text());
                    textViewSecond.setText(response.body().getData().getLocalizations().getUnder_photo_desc());
                    buttonTryFree.setText(response.body().getData().getPackages().get(0).getPrice_locale());
                    // The separate buy button is hidden, leaving buttonTryFree and the animated
                    // linearLayoutBuy as the purchase entry points.
                    buttonBuy.setVisibility(View.GONE);
                    buttonBuy.setText(response.body().getData().getPackages().get(0).getPrice_locale());
                    textViewBuyTitle.setText(response.body().getData().getPackages().get(0).getPrice_locale());

                    // An empty under-button description hides the subtitle instead of leaving a
                    // blank line.
                    if (response.body().getData().getPackages().get(0).getUnder_button_desc_last().equals("")) {
                        textViewBuySubtitle.setVisibility(View.GONE);
                    } else {
                        textViewBuySubtitle.setVisibility(View.VISIBLE);
                    }
                    textViewBuySubtitle.setText(response.body().getData().getPackages().get(0).getUnder_button_desc_last());


                    // Parsing follows the device locale: "4,99" gives 4.99 under a German locale
                    // but 499 under US English, where the comma is read as a grouping separator.
                    NumberFormat format = NumberFormat.getInstance(Locale.getDefault());
                    double number = 0.0;

                    Animation myAnim = AnimationUtils.loadAnimation(SubscriptionActivity.this, R.anim.anim_button_zoom);
                    linearLayoutBuy.startAnimation(myAnim);
                    linearLayoutBuy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Answers.getInstance().logCustom(new CustomEvent("PAYMENT_STARTED"));
                            buyProductNew(subModel.getData().getPackages().get(0).getProduct_id());
                        }
                    });

                    try {
                        number = format.parse(response.body().getData().getPackages().get(0).getPrice_actual()).doubleValue();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // If parsing threw, number is still 0.0, so price becomes zero.
                    price = BigDecimal.valueOf(number);
                } else {
                    Toast.makeText(SubscriptionActivity.this, R.string.ALERT_ERROR_OCCURED, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
            @Override
            public void onFailure(Call<SubscriptionPackagesResponseModel> call, Throwable t) {
                Log.i("", "");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unbinds only after a completed connection, because unbindService throws
        // IllegalArgumentException for a connection that is not registered.
        if (mServiceConn != null) {
            if (isBinded) {
                unbindService(mServiceConn);
            }
        }
        super.onDestroy();
    }

    /**
     * Handles only request 1001. On RESULT_OK (-1) the raw purchase JSON is Base64-encoded and
     * reported before it is parsed for productId, so a JSON error shows a toast only after the
     * receipt was already sent. Any other result is logged as cancel or failure.
     */
    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        if (requestCode == 1001) {
            if (data != null) {
                int responseCode2 = data.getIntExtra("RESPONSE_CODE", 0);
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

                if (responseCode == -1) {
                    try {
                        // Base64.DEFAULT inserts line breaks every 76 characters, and this wrapped
                        // string is the receipt the backend receives.
                        String purchase = Base64.encodeToString(purchaseData.getBytes("UTF-8"), Base64.DEFAULT);
                        reportBuying(purchase);

                        JSONObject jo = new JSONObject(purchaseData);
                        String sku = jo.getString("productId");

                        Answers.getInstance().logCustom(new CustomEvent("GOOGLE_PAYMENT_SUCCESS"));

                    } catch (JSONException e) {
                        Toast.makeText(getApplicationContext(), getString(R.string.ALERT_ERROR_OCCURED), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    Answers.getInstance().logCustom(new CustomEvent("GOOGLE_PAYMENT_CANCEL_OR_FAIL"));
                }

            }
        }
    }

    /**
     * Restores from the purchases cached when the service connected. If the signature list is
     * non-empty, the first purchase-data entry is encoded and reported like a new purchase;
     * otherwise nothing happens and no message appears.
     */
    private void restorePurchase() {
        if (activeSubs != null && activeSubs.getStringArrayList("INAPP_DATA_SIGNATURE_LIST") != null && !activeSubs.getStringArrayList("INAPP_DATA_SIGNATURE_LIST").isEmpty()) {
            String purchaseData = activeSubs.getStringArrayList("INAPP_PURCHASE_DATA_LIST").get(0);

            try {
                String purchase = Base64.encodeToString(purchaseData.getBytes("UTF-8"), Base64.DEFAULT);
                reportBuying(purchase);

                Answers.getInstance().logCustom(new CustomEvent("RESTORE_BUYINGS"));

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the encoded receipt to the backend. Success closes the screen. Any other answer shows
     * the server's error message, and a null body or network failure shows a generic error,
     * leaving the screen open.
     */
    private void reportBuying(String purchaseData) {


        BuyRequestModel requestModel = new BuyRequestModel();
        requestModel.setAction("list");
        requestModel.setReceipt(purchaseData);

        Call<BuyResponseModel> call = apiInterface.postReceipt(requestModel);

        call.enqueue(new Callback<BuyResponseModel>() {
            @Override
            public void onResponse(Call<BuyResponseModel> call, final Response<BuyResponseModel> response) {
                if (response.body() == null) {
                    Toast.makeText(SubscriptionActivity.this, getString(R.string.ALERT_ERROR_OCCURED), Toast.LENGTH_LONG).show();
                    return;
                }
                // success is compared as text, so only the exact string "true" counts as a
                // purchase.
                if (response.body().getSuccess().equals("true")) {
                    finish();
                    Answers.getInstance().logCustom(new CustomEvent("SUBSCRIPTION_BUY_SUCCESS"));
                } else {
                    Toast.makeText(SubscriptionActivity.this, response.body().getError_message(), Toast.LENGTH_SHORT).show();
                    Answers.getInstance().logCustom(new CustomEvent("SUBSCRIPTION_BUY_FAIL"));
                }
            }

            @Override
            public void onFailure(Call<BuyResponseModel> call, Throwable t) {
                Toast.makeText(SubscriptionActivity.this, getString(R.string.ALERT_ERROR_OCCURED), Toast.LENGTH_LONG).show();
            }
        });
    }
}
