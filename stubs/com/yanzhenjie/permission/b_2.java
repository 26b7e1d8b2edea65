/*
 * Stand-in for the permission library's check, which is not part of this project: a real check of
 * whether this app holds a permission.
 */
package com.yanzhenjie.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class b_2 {

    public static boolean a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}
