/*
 * Shows one call-screen theme as a live preview: the caller photo, the accept and reject images
 * and a looping video come from a BackgroundsModel passed in the intent. The video plays from a
 * local cache file named after the last path segment of its URL, and is downloaded into that file
 * first if it is absent. The user can apply the theme to one contact, by handing the local path
 * and image URLs to PickThemeForContactActivity, or to all calls, by writing them to shared
 * preferences. Applying to all opens a dialog whose buttons lead non-premium users through an
 * interstitial ad before the screen finishes.
 */
package com.alrefen.coloryourcall.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.alrefen.coloryourcall.Base.BaseApplication;
import com.alrefen.coloryourcall.Models.GenericModels.BackgroundsModel;
import com.alrefen.coloryourcall.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

public class BackgroundsDetailActivity extends AppCompatActivity {
    @BindView(R.id.imageViewBackgroundsDetailBack)
    ImageView imageViewBack;
    @BindView(R.id.videoView)
    VideoView videoView;
    @BindView(R.id.imageViewRejectCall)
    ImageView imageViewRejectCall;
    @BindView(R.id.imageViewOpenCall)
    ImageView imageViewOpenCall;
    @BindView(R.id.imageViewProfilPic)
    CircleImageView imageViewProfilePic;
    @BindView(R.id.textViewProfileName)
    TextView textViewName;
    @BindView(R.id.textViewProfileNumber)
    TextView textViewNumber;
    @BindView(R.id.buttonSetForOne)
    ImageButton buttonSetForOne;
    @BindView(R.id.buttonSetForAll)
    Button buttonSetForAll;
    @BindView(R.id.linearLayoutBackgroundsDetailBottom)
    LinearLayout linearLayoutBottom;
    @BindView(R.id.spinKitBackgroundsDetail)
    RelativeLayout spinKit;
    @BindView(R.id.textViewBackgroundsDetailProfileNumberGradientName)
    TextView textViewGradientName;
    @BindView(R.id.textViewBackgroundsDetailProfileNumberGradientNumber)
    TextView textViewGradientNumber;
    /**
     * Read from the premiumXml preferences in onCreate. Only the exact string "false" makes the
     * post-theme dialog load an ad; any other value, including the empty default when nothing was
     * saved, just finishes the screen.
     */
    String isPremium;
    /**
     * Model passed under the "model" extra; its full video URL sets the cache file name used by
     * onCreate, both set buttons and the download callback.
     */
    BackgroundsModel thumbs;
    /**
     * Tried first when an ad is wanted; a load error falls through to the second interstitial, and
     * it is destroyed in onDestroy.
     */
    private InterstitialAd facebookInterstitialAd;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    /**
     * Id of the background video download, kept so onDestroy can cancel it when the screen closes
     * before the file arrives.
     */
    private int downloadId;
    /**
     * Dialog from showRatePopup, held so onDestroy can dismiss it instead of leaving it attached
     * to a finished window.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backgrounds_detail);
        // Binding must follow setContentView, because the binder searches the window's decor view
        // for the required ids.
        ButterKnife.bind(this);
        // Without a connection the video can't be fetched, so the screen is closed with a toast.
        if (!BaseApplication.getInstance().isNetworkConnected()) {
            Toast.makeText(this, getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
            this.finish();
        }

        Answers.getInstance()
                .logCustom(new CustomEvent("Backgrounds Screen"));

        Bundle bundle = getIntent().getExtras();
        SharedPreferences premiumPref;
        premiumPref = getSharedPreferences("premiumXml", MODE_PRIVATE);
        isPremium = premiumPref.getString("premium", "");
        thumbs = (BackgroundsModel) bundle.getSerializable("model");

        Picasso.get()
                .load(thumbs.getUser_pic())
                .into(imageViewProfilePic);
        Picasso.get()
                .load(thumbs.getAccept_call())
                .into(imageViewOpenCall);
        Picasso.get()
                .load(thumbs.getDeny_call())
                .into(imageViewRejectCall);

        facebookInterstitialAd = new InterstitialAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");

        // Name and number go to both the plain and the gradient text views, so both layers show
        // the same caller.
        textViewNumber.setText(thumbs.getUser_number());
        textViewGradientNumber.setText(thumbs.getUser_number());
        textViewName.setText(thumbs.getUser_name());
        textViewGradientName.setText(thumbs.getUser_name());
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_button_shake);
        imageViewOpenCall.startAnimation(animation);


        // The cache file is the root directory plus everything after the last '/' of the video
        // URL. For a URL ending in /videos/wave.mp4 that is root + "/wave.mp4". A URL with no '/'
        // keeps its whole text, since lastIndexOf gives -1 and -1 + 1 = 0. An existing file plays
        // at once with no network use.
        File file = new File(getRootDirPath(this) + "/" + thumbs.getFull_video().substring(thumbs.getFull_video().lastIndexOf('/') + 1));
        if (file.exists()) {
            playVideoFromStorage(file);
        } else {
            // Saves under that same name. Playback starts only when the download completes; an
            // error closes the screen like a playback error, so no theme is set without its video.
            downloadId = PRDownloader.download(thumbs.getFull_video(), getRootDirPath(this),
                    thumbs.getFull_video().substring(thumbs.getFull_video().lastIndexOf('/') + 1))
                    .build()
                    .setOnStartOrResumeListener(new OnStartOrResumeListener() {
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
                            Log.i("", "");
                        }
                    })
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            Log.i("download", "downloaded");
                            // Rebuilds the path with the same rule as onCreate and the set
                            // buttons; all of these must stay identical or playback and the saved
                            // path would point at different files.
                            File file = new File(getRootDirPath(BackgroundsDetailActivity.this) + "/" + thumbs.getFull_video().substring(thumbs.getFull_video().lastIndexOf('/') + 1));
                            playVideoFromStorage(file);
                        }

                        @Override
                        public void onError(com.downloader.Error error) {
                            Log.i("download", "error");
                            Toast.makeText(BackgroundsDetailActivity.this, R.string.ALERT_ERROR_OCCURED, Toast.LENGTH_LONG).show();
                            finish();
                        }
                    });
            PRDownloader.getStatus(downloadId);
        }
    }

    @OnClick({R.id.imageViewRejectCall, R.id.imageViewOpenCall})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imageViewRejectCall:
                break;
            case R.id.imageViewOpenCall:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // Masking drops the pointer index bits so only the action kind is compared; a later
        // finger's ACTION_POINTER_DOWN still does not match ACTION_DOWN.
        final int actionCode = action & MotionEvent.ACTION_MASK;
        if (actionCode == MotionEvent.ACTION_DOWN) {
            Animation slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_slide_up);
            Animation slideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_slide_down);
            // Each first touch flips the bottom bar and, separately, the back button, each based
            // on its own current visibility; the bar slides up when shown and down when hidden.
            if (linearLayoutBottom.getVisibility() == View.GONE) {
                linearLayoutBottom.setVisibility(View.VISIBLE);
                linearLayoutBottom.startAnimation(slideUpAnimation);

            } else {
                linearLayoutBottom.setVisibility(View.GONE);
                linearLayoutBottom.startAnimation(slideDownAnimation);

            }

            if (imageViewBack.getVisibility() == View.GONE) {
                imageViewBack.setVisibility(View.VISIBLE);
            } else {
                imageViewBack.setVisibility(View.GONE);
            }
        }
        // Returning the default result leaves the event to normal activity handling.
        return super.onTouchEvent(event);
    }

    @OnClick({R.id.buttonSetForOne, R.id.buttonSetForAll})
    public void onButtonViewClicked(View view) {
        switch (view.getId()) {
            case R.id.buttonSetForOne:
                // Only the local video path is passed, not the URL, so the picker relies on the
                // file cached by onCreate.
                Intent intent = new Intent(this, PickThemeForContactActivity.class);
                intent.putExtra("url", new File(getRootDirPath(this) + "/" + thumbs.getFull_video().substring(thumbs.getFull_video().lastIndexOf('/') + 1)).getAbsolutePath());
                intent.putExtra("denyCall", thumbs.getDeny_call());
                intent.putExtra("acceptCall", thumbs.getAccept_call());
                intent.putExtra("imageUrl", thumbs.getFull_image());
                startActivity(intent);
                // Disabled after launch so a second tap can't open the picker twice; onResume
                // enables it again when the user comes back.
                buttonSetForOne.setEnabled(false);
                break;

            case R.id.buttonSetForAll:
                SharedPreferences defaultThemePrefs;
                defaultThemePrefs = getSharedPreferences("defaultThemeXml", MODE_PRIVATE);
                File file = new File(getRootDirPath(this) + "/" + thumbs.getFull_video().substring(thumbs.getFull_video().lastIndexOf('/') + 1));
                SharedPreferences.Editor editor = defaultThemePrefs.edit();
                editor.putString("denyCall", thumbs.getDeny_call());
                editor.putString("acceptCall", thumbs.getAccept_call());
                editor.putString("videoUrl", file.getAbsolutePath());
                SharedPreferences userThemePrefs;
                userThemePrefs = getSharedPreferences("userThemeXml", MODE_PRIVATE);
                SharedPreferences.Editor userThemePrefsEditor = userThemePrefs.edit();
                // The userTheme entry in userThemeXml is overwritten with the empty list string
                // "[]" whenever one theme is set for all calls.
                userThemePrefsEditor.putString("userTheme", "[]");
                userThemePrefsEditor.apply();
                editor.apply();
                showRatePopup();
                // Disabled once the dialog is shown; hideProgress or onResume enables it again.
                buttonSetForAll.setEnabled(false);
                break;
        }
    }

    @OnClick(R.id.imageViewBackgroundsDetailBack)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables both set buttons each time the screen returns to the front, undoing the
        // disable done when one was tapped.
        buttonSetForAll.setEnabled(true);
        buttonSetForOne.setEnabled(true);
    }

    /**
     * Uses the first app-specific external files dir while storage is mounted, otherwise internal
     * storage. If the storage state changes between calls, a file cached under one root is looked
     * for under the other.
     */
    public static String getRootDirPath(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return ContextCompat.getExternalFilesDirs(context.getApplicationContext(), null)[0].getAbsolutePath();
        } else {
            return context.getApplicationContext().getFilesDir().getAbsolutePath();
        }
    }

    /**
     * Plays a cached video file in the VideoView and keeps it looping: playback starts once the
     * player is prepared and restarts from the completion callback.
     */
    public void playVideoFromStorage(File file) {
        videoView.setVideoURI(Uri.parse(file.getAbsolutePath()));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(BackgroundsDetailActivity.this, R.string.ALERT_ERROR_OCCURED, Toast.LENGTH_LONG).show();
                finish();
                Log.i("", "");
                // Returning true marks the error handled, so the completion listener below does
                // not fire and restart playback; the screen is closed instead.
                return true;
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.start();
            }
        });
    }

    /**
     * Non-cancellable dialog shown after a theme is applied to all calls; back press or an outside
     * touch can't dismiss it, so it closes only through its two controls, which both do the same
     * thing.
     */
    public void showRatePopup() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setCancelable(false);
        LayoutInflater layoutInflater = getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.dialog_after_set_theme, null);
        dialogBuilder.setView(dialogView);

        final Button buttonPickTheme = dialogView.findViewById(R.id.buttonDialogPickTheme);
        final ImageView imageViewCloseDialog = dialogView.findViewById(R.id.imageViewCloseDialogPickTheme);
        // This spinner belongs to the dialog layout and shadows the activity's spinKit field,
        // which showProgress and hideProgress handle.
        final RelativeLayout spinKit = dialogView.findViewById(R.id.spinKitBackgroundsDetailPopup);
        imageViewCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both controls are disabled first, so repeated taps can't start a second ad load
                // or a second finish.
                imageViewCloseDialog.setEnabled(false);
                buttonPickTheme.setEnabled(false);
                // A missing premium value reads as "" and so takes the finish branch, like a
                // premium user.
                if (isPremium.equals("false")) {
                    setInterstitialAd();
                    spinKit.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
            }
        });

        // Same flow as the close icon.
        buttonPickTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageViewCloseDialog.setEnabled(false);
                buttonPickTheme.setEnabled(false);
                if (isPremium.equals("false")) {
                    setInterstitialAd();
                    spinKit.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
            }
        });


        dialog = dialogBuilder.create();
        dialog.show();
    }

    /** The video download, the rate dialog and the ad end with the screen. */
    @Override
    protected void onDestroy() {
        PRDownloader.cancel(downloadId);
        if (dialog != null) {
            dialog.dismiss();
        }
        facebookInterstitialAd.destroy();
        super.onDestroy();
    }

    /**
     * Shows the activity's progress overlay and loads the first interstitial. A loaded ad is shown
     * and the screen finishes; a failed one hands over to setGoogleInterstitialAd, which ends the
     * screen whichever way its load goes.
     */
    public void setInterstitialAd() {
        showProgress();
        // The listener is registered before loadAd so the load result reaches it.
        facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // hideProgress is left to the fallback, so the overlay stays up through both
                // attempts.
                setGoogleInterstitialAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                hideProgress();
                if (facebookInterstitialAd != null) {
                    facebookInterstitialAd.show();
                }
                // finish runs right after show, without waiting for the ad's dismissal callback.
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
     * Fallback interstitial: builds a fresh ad object on each call and loads it. On success the ad
     * is shown, and on either success or failure progress is hidden and the screen finishes.
     */
    public void setGoogleInterstitialAd() {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                hideProgress();
                mInterstitialAd.show();
                finish();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                hideProgress();
                finish();
                Log.i("", "");
            }

            @Override
            public void onAdClosed() {
            }
        });
    }

    /**
     * Disables both set buttons and the back image so nothing else can start while an ad loads;
     * hideProgress reverses exactly these four changes.
     */
    private void showProgress() {
        spinKit.setVisibility(View.VISIBLE);
        buttonSetForOne.setEnabled(false);
        buttonSetForAll.setEnabled(false);
        imageViewBack.setEnabled(false);
    }

    private void hideProgress() {
        spinKit.setVisibility(View.GONE);
        buttonSetForOne.setEnabled(true);
        buttonSetForAll.setEnabled(true);
        imageViewBack.setEnabled(true);
    }
}
