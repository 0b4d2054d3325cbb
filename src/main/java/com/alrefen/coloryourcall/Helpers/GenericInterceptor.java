/*
 * Adds app and device identification headers to every request passing through this OkHttp
 * interceptor, taking stored ids and screen size from BaseApplication. It calls
 * BaseApplication.getInstance(), so it depends on application onCreate having run. A request that
 * fails with SocketTimeoutException is sent once more.
 */
package com.alrefen.coloryourcall.Helpers;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.alrefen.coloryourcall.Base.BaseApplication;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class GenericInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

        // Stays "" if the package lookup fails, so X-APP-VERSION is then sent empty.
        String appVersion = "";
        try {
            PackageInfo pInfo = BaseApplication.getInstance().getPackageManager().getPackageInfo(BaseApplication.getInstance().getPackageName(), 0);
            appVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        // header() replaces any existing value with the same name instead of adding a second one.
        // The two device id headers are "" until saveAdjustId has stored the ids, and
        // X-DEVICE-RESOLUTION is "" while no activity is tracked.
        Request newRequest = chain.request().newBuilder()
                .header("User-Agent", "coloryourcall_android")
                .header("X-DEVICE-NAME", android.os.Build.MODEL)
                .header("X-DEVICE-IDFA-ID", BaseApplication.getInstance().getIdfaPref())
                .header("X-DEVICE-OTHER-ID", BaseApplication.getInstance().getAdIdPref())
                .header("X-DEVICE-COUNTRY", BaseApplication.getInstance().getResources().getConfiguration().locale.getCountry())
                .header("X-APP-VERSION", appVersion)
                .header("X-DEVICE-RESOLUTION", BaseApplication.getInstance().getDeviceResolution())
                .header("X-DEVICE-MODEL", android.os.Build.MODEL)
                .header("X-DEVICE-GROUP", android.os.Build.DEVICE)
                .header("X-DEVICE-VERSION", Build.VERSION.RELEASE)
                .header("X-PLATFORM", "Android")
                .header("X-DEVICE-LANGUAGE", Locale.getDefault().getLanguage())
                .header("X-DEVICE-UDID", Settings.Secure.getString(BaseApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID))
                .build();


        // retry once on timeout
        try {
            return chain.proceed(newRequest);
        } catch (SocketTimeoutException e) {
            // An exception from this second attempt, including another timeout, goes to the
            // caller, so each request gets at most two attempts.
            return chain.proceed(newRequest);
        }
    }


}
