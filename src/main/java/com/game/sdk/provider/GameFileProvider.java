/*
 * A FileProvider subclass that shares app files through a fixed authority, the package name plus
 * ".sdkinsapk". getUriForFile builds URIs with that authority. checkFileProvider reads the
 * provider entry registered in the manifest and reports whether its authority matches. check runs
 * that test for an activity and shows a long toast on mismatch when GameSDKApi enables the error
 * toast. onCreate stores the provider context and hands it to GameSDKApi, so SDK setup runs when
 * Android creates the provider, which happens before Application.onCreate.
 */
package com.game.sdk.provider;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.game.sdk.GameSDKApi;

import java.io.File;

/**
 * Android 7.0 文件适配
 * {@link FileProvider}
 */
public class GameFileProvider extends FileProvider {

    private static final String TAG = "GameFileProvider";

    /**
     * Context captured in onCreate and kept for the process lifetime; it is null until the
     * provider has been created.
     */
    @SuppressLint("StaticFieldLeak")
    static Context sContext;

    /**
     * GameFileProvider的生成规则，不随意变更
     * @return authorities格式
     */
    public static String getAuthorityFullName(Context context) {
        // checkFileProvider compares the manifest authority against this exact string, so the
        // manifest's android:authorities must be built the same way, e.g. "com.foo.game.sdkinsapk"
        // for package "com.foo.game".
        return context.getPackageName() + ".sdkinsapk";
    }

    /**
     * {@link FileProvider#getUriForFile(Context, String, File)}
     *
     * @param context
     * @param file
     * @return valid uri for file
     */
    public static Uri getUriForFile(Context context, File file) {
        String authority = getAuthorityFullName(context);
        // FileProvider throws IllegalArgumentException if no provider with this authority is
        // declared, or if the file is outside its configured paths.
        return getUriForFile(context, authority, file);
    }

    public static void check(final Activity activity) {
        boolean havaProvider = checkFileProvider(activity);
        boolean isDebug = GameSDKApi.isShowFileProviderErrorToast();
        if (isDebug && !havaProvider) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This runs on the UI thread, so the new Handler binds to the main looper, and
                    // the toast is posted 10 ms later on that thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "-GameFileProvider的authorities未按照规定配置-", Toast.LENGTH_LONG).show();
                        }
                    },10);
                }
            });
        }
    }

    public static boolean checkFileProvider(Context context) {
        // Below Android 7.0 (API 24) no check is done and the method returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ComponentName provider = new ComponentName(context, GameFileProvider.class);
            try {
                // Throws NameNotFoundException when GameFileProvider is not declared in the
                // manifest; that case also yields false.
                ProviderInfo providerInfo = context.getPackageManager().getProviderInfo(provider, PackageManager.GET_META_DATA);
                if (providerInfo == null) {
                    return false;
                }

                final String authority = providerInfo.authority;
                // TextUtils.equals treats a null authority as unequal to the expected name, so
                // that case also returns false.
                if (!TextUtils.equals(authority, getAuthorityFullName(context))) {
                    return false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onCreate() {
        Log.e(TAG, "onCreate() called");
        // 在这里拦截ContentProvider的初始化
        sContext = getContext();
        GameSDKApi.onProviderCreate(sContext);
        return super.onCreate();
    }
}
