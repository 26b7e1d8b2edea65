/*
 * Process-wide singleton that reports user actions (registration, app start, order, purchase)
 * through GDTAction. init must run first: it stores the application context, initializes GDTAction
 * once and, while autoActive is true, registers lifecycle callbacks so that each resumed Activity
 * reports START_APP. Every reporting method checks the initialized flag and attaches
 * outer_action_id when it is set. Failures, including calls made before init, go to error, which
 * writes boxed logs through GdtLogHelper only when that helper is enabled.
 */
package com.taldenor.data.report.gdt;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.taldenor.data.report.gdt.log.GdtLogHelper;
import com.qq.gdt.action.GDTAction;
import com.yanzhenjie.permission.AndPermission;
import com.zt.permission.helper.PermissionHelper;

import java.util.List;

import org.json.JSONObject;

public class GdtDmpManager {
    /**
     * This is set only after GDTAction.init returns normally; reporting methods send nothing until
     * it is true, and init returns early once it is.
     */
    private boolean initialized = false;
    /**
     * This is read on every resume: true sends audience_type 1 and false sends 0.
     */
    private boolean oldUser = false;
    /**
     * This is only consulted inside init, so changing it afterwards neither registers nor removes
     * the lifecycle callbacks.
     */
    private boolean autoActive = true;
    /**
     * It is attached to REGISTER, to START_APP and to COMPLETE_ORDER or PURCHASE events that carry
     * an order id; a null or empty value leaves it out.
     */
    private String outerActionId;
    private Context context;
    @SuppressLint("StaticFieldLeak")
    private static GdtDmpManager instance;

    private GdtLogHelper logger;

    public static GdtDmpManager getInstance() {
        // The lock makes concurrent first calls share one instance.
        synchronized (GdtDmpManager.class) {
            if (instance == null) {
                instance = new GdtDmpManager();
            }
        }
        return instance;
    }

    public GdtDmpManager() {
        if (logger == null) {
            logger = new GdtLogHelper();
        }
    }

    public void init(Application app, String appId, String agencyId) {
        try {
            // 防止重复初始化
            if (initialized) {
                log("init", "初始化已完成");
                return;
            }
            context = app.getApplicationContext();
            GDTAction.init(app, appId, agencyId);
            // If GDTAction.init throws, the flag stays false and the catch logs the error, so a
            // later init can try again.
            initialized = true;
            if (autoActive) {
                app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        } catch (Exception e) {
            error(e, "init");
        }
    }

    /**
     * 注册
     */
    public void Register() {
        log("Register", "");
        try {
            if (initialized) {
                JSONObject jsonObject = new JSONObject();
                if (outerActionId != null && !TextUtils.isEmpty(outerActionId)) {
                    jsonObject.put("outer_action_id", outerActionId);
                }
                GDTAction.logAction("REGISTER", jsonObject);
            } else {
                // Calls made before init are not queued; the event is dropped and only logged.
                error(new Exception(), "初始化未完成");
            }
        } catch (Exception e) {
            error(e, "Register");
        }
    }

    /**
     * 激活
     */
    Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // This runs on every Activity resume, not once per launch, so each resume that passes
            // the checks sends another START_APP.
            log("AppActive", "");
            try {
                if (initialized) {
                    // The payload is final so the permission callback can capture it and send it
                    // after the grant.
                    final JSONObject jsonObject = new JSONObject();
                    if (oldUser) {
                        jsonObject.put("audience_type", 1);
                    } else {
                        jsonObject.put("audience_type", 0);
                    }
                    if (outerActionId != null && !TextUtils.isEmpty(outerActionId)) {
                        jsonObject.put("outer_action_id", outerActionId);
                    }
                    // From Android M, READ_PHONE_STATE is a runtime permission, so START_APP waits
                    // until the permission is present or granted, and a denial sends nothing and
                    // only logs. Below M the event is sent directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        PermissionHelper.getInstance();
                        if (!AndPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
                            PermissionHelper.getInstance().requestPermission(context, new PermissionHelper.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    GDTAction.logAction("START_APP", jsonObject);
                                }

                                @Override
                                public void onDenied() {
                                    error(new Exception(), "权限申请失败");
                                }
                            }, Manifest.permission.READ_PHONE_STATE);
                        } else {
                            GDTAction.logAction("START_APP", jsonObject);
                        }
                    } else {
                        GDTAction.logAction("START_APP", jsonObject);
                    }
                } else {
                    error(new Exception(), "初始化未完成");
                }
            } catch (Exception e) {
                error(e, "AppActive");
            }

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    /**
     * 订单
     */
    public void Order(String orderId) {
        log("Order", "");
        try {
            if (initialized) {
                // A null orderId sends the bare COMPLETE_ORDER with no payload, so outer_action_id
                // is not attached; an empty string still takes the payload branch.
                if (orderId == null) {
                    GDTAction.logAction("COMPLETE_ORDER");
                } else {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("orderId", orderId);
                    if (outerActionId != null && !TextUtils.isEmpty(outerActionId)) {
                        jsonObject.put("outer_action_id", outerActionId);
                    }
                    GDTAction.logAction("COMPLETE_ORDER", jsonObject);
                }
            } else {
                error(new Exception(), "初始化未完成");
            }
        } catch (Exception e) {
            error(e, "Order");
        }
    }


    /**
     * 充值
     */
    public void Pay(String orderId) {
        log("Pay", "");
        try {
            if (initialized) {
                // A null orderId sends the bare PURCHASE without outer_action_id; otherwise
                // orderId and outer_action_id go into the JSON payload.
                if (orderId == null) {
                    GDTAction.logAction("PURCHASE");
                } else {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("orderId", orderId);
                    if (outerActionId != null && !TextUtils.isEmpty(outerActionId)) {
                        jsonObject.put("outer_action_id", outerActionId);
                    }
                    GDTAction.logAction("PURCHASE", jsonObject);
                }
            } else {
                error(new Exception(), "初始化未完成");
            }
        } catch (Exception e) {
            error(e, "Pay");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Only the request code reaches PermissionHelper; resultCode and data are not used.
            PermissionHelper.getInstance().onActivityResult(requestCode);
        } catch (Exception e) {
            error(e, "onActivityResult");
        }
    }

    /**
     * 是老用户
     *
     * @param isOldUser true:老用户，false:新用户
     */
    public void setOldUser(boolean isOldUser) {
        // This takes effect on the next resume, when audience_type is read.
        this.oldUser = isOldUser;
    }

    /**
     * 是否自动激活
     *
     * @param autoActive true:自动激活(每次Activity resumed时执行),false:需要自行处理激活
     */
    public void setAutoActive(boolean autoActive) {
        // It must be called before init to stop callback registration; with false, this class
        // never sends START_APP, since no other method sends it.
        this.autoActive = autoActive;
    }

    /**
     * 随行为事件一起上报的 outer_action_id
     *
     * @param outerActionId
     */
    public void setOuterActionId(String outerActionId) {
        this.outerActionId = outerActionId;
    }

    /**
     * Writes one boxed block: a top border, the method line, a divider, one line per entry from
     * helper.toLines and a bottom border; nothing is written when the helper is disabled.
     */
    public void log(String methodName, Object object) {
        GdtLogHelper helper = this.logger;
        if (helper.enabled) {
            Log.d(helper.tag, helper.topBorder);
            Log.d(helper.tag, helper.leftBorder + "\u3000Method:" + methodName);
            Log.d(helper.tag, helper.divider);
            List<String> list = helper.toLines(object);
            for (int i = 0; i < list.size(); i++) {
                Log.d(helper.tag, helper.leftBorder + "\u3000" + list.get(i));
            }
            Log.d(helper.tag, helper.bottomBorder);
        }
    }

    /**
     * Uses the same layout as log, at warning level.
     */
    public void warn(String methodName, String msg) {
        GdtLogHelper helper = this.logger;
        if (helper.enabled) {
            Log.w(helper.tag, helper.topBorder);
            Log.w(helper.tag, helper.leftBorder + "\u3000Method:" + methodName);
            Log.w(helper.tag, helper.divider);
            List<String> list = helper.toLines(msg);
            for (int i = 0; i < list.size(); i++) {
                Log.w(helper.tag, helper.leftBorder + "\u3000" + list.get(i));
            }
            Log.w(helper.tag, helper.bottomBorder);
        }
    }

    /**
     * Uses the same layout at error level, with the throwable split into lines. Several callers
     * pass a new Exception and put their message in methodName.
     */
    public void error(Throwable e, String methodName) {
        GdtLogHelper helper = this.logger;
        if (helper.enabled) {
            Log.e(helper.tag, helper.topBorder);
            Log.e(helper.tag, helper.leftBorder + "\u3000Method:" + methodName);
            Log.e(helper.tag, helper.divider);
            List<String> list = helper.toLines(e);
            for (int i = 0; i < list.size(); i++) {
                Log.e(helper.tag, helper.leftBorder + "\u3000" + list.get(i));
            }
            Log.e(helper.tag, helper.bottomBorder);
        }
    }
}
