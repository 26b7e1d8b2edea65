/*
 * Stand-in for a permission-helper library, which is not part of this project. When a permission
 * is missing it opens this app's system settings screen, where the user can grant it, and keeps the
 * request until the Activity result with REQUEST_CODE is forwarded to onActivityResult.
 */
package com.zt.permission.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.yanzhenjie.permission.AndPermission;

public class PermissionHelper {

    public static final int REQUEST_CODE = 0x2017;

    private static final PermissionHelper instance = new PermissionHelper();

    private Context pendingContext;
    private PermissionCallback pendingCallback;
    private String[] pendingPermissions;

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    public static PermissionHelper getInstance() {
        return instance;
    }

    public synchronized void requestPermission(Context context, PermissionCallback callback, String... permissions) {
        if (AndPermission.hasPermissions(context, permissions)) {
            callback.onGranted();
            return;
        }
        pendingContext = context;
        pendingCallback = callback;
        pendingPermissions = permissions;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Checks the kept request again and answers it once.
     */
    public synchronized void onActivityResult(int requestCode) {
        if (requestCode != REQUEST_CODE || pendingCallback == null) {
            return;
        }
        PermissionCallback callback = pendingCallback;
        pendingCallback = null;
        if (AndPermission.hasPermissions(pendingContext, pendingPermissions)) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }
}
