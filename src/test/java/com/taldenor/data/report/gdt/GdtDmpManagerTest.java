/*
 * Drives the manager under Robolectric and checks its effects only through logs: actions collects
 * INFO lines under the action tag that start with a prefix, and errorMethods collects the method
 * names of boxed ERROR blocks under the helper's tag. Resuming an activity fires the app start
 * report, and grants or denials on the shadow application steer the permission path.
 */
package com.taldenor.data.report.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.provider.Settings;
import android.util.Log;

import com.taldenor.data.report.gdt.log.GdtLogHelper;
import com.zt.permission.helper.PermissionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GdtDmpManagerTest {

    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    private final Application app = RuntimeEnvironment.getApplication();
    private final GdtDmpManager manager = new GdtDmpManager();
    /**
     * Used only for its tag and border strings, to build the expected log lines.
     */
    private final GdtLogHelper box = new GdtLogHelper();

    private static List<String> logs(String tag, int type) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Keeps a single log level, so boxed debug and error blocks under one tag stay apart.
            if (item.type == type) {
                out.add(item.msg);
            }
        }
        return out;
    }

    private static List<String> actions(String prefix) {
        List<String> out = new ArrayList<>();
        for (String msg : logs("GDTAction", Log.INFO)) {
            if (msg.startsWith(prefix)) {
                out.add(msg);
            }
        }
        return out;
    }

    private List<String> errorMethods() {
        List<String> out = new ArrayList<>();
        for (String msg : logs(box.tag, Log.ERROR)) {
            if (msg.startsWith(box.leftBorder + "\u3000Method:")) {
                // Skips the border plus eight characters, the full-width space and "Method:", so
                // the line for method m yields m.
                out.add(msg.substring(box.leftBorder.length() + 8));
            }
        }
        return out;
    }

    private static void resumeActivity() {
        // setup creates, starts and resumes the activity, which is what triggers the start report
        // in these tests.
        Robolectric.buildActivity(Activity.class).setup();
    }

    @Test
    public void initStartsTheSdkOnceAndLogsLaterCalls() {
        manager.init(app, "app-1", "agency-1");
        // A second init with the same ids is expected to leave only one init action line.
        manager.init(app, "app-1", "agency-1");
        assertEquals(Arrays.asList("init appId=app-1 agencyId=agency-1"), actions("init"));
        assertTrue(logs(box.tag, Log.DEBUG).contains(box.leftBorder + "\u3000初始化已完成"));
    }

    @Test
    public void registerNeedsInitAndCarriesOuterActionId() {
        // Called before init, it reports nothing, and an error block is logged instead, its method
        // line holding the text checked below.
        manager.Register();
        assertEquals(Arrays.asList("初始化未完成"), errorMethods());

        manager.init(app, "app-1", "agency-1");
        manager.Register();
        // Once set, the outer action id is added to the params of later reports.
        manager.setOuterActionId("outer-7");
        manager.Register();
        assertEquals(Arrays.asList(
                "logAction REGISTER appId=app-1 params={}",
                "logAction REGISTER appId=app-1 params={\"outer_action_id\":\"outer-7\"}"), actions("logAction"));
    }

    @Test
    public void resumeReportsStartAppWithAudienceType() {
        shadowOf(app).grantPermissions(PHONE);
        manager.init(app, "app-1", "agency-1");
        resumeActivity();
        // The old user flag turns audience_type from 0 to 1 on the next start report.
        manager.setOldUser(true);
        manager.setOuterActionId("outer-7");
        resumeActivity();
        assertEquals(Arrays.asList(
                "logAction START_APP appId=app-1 params={\"audience_type\":0}",
                "logAction START_APP appId=app-1 params={\"audience_type\":1,\"outer_action_id\":\"outer-7\"}"),
                actions("logAction"));
    }

    @Test
    public void missingPermissionOpensSettingsAndReportsOnceGranted() {
        shadowOf(app).denyPermissions(PHONE);
        manager.init(app, "app-1", "agency-1");
        resumeActivity();
        assertTrue(actions("logAction").isEmpty());
        // With the permission denied, resuming opens the app details settings screen instead of
        // reporting.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(PHONE);
        manager.onActivityResult(PermissionHelper.REQUEST_CODE, Activity.RESULT_OK, null);
        // A second result with the same request code is expected not to report again.
        manager.onActivityResult(PermissionHelper.REQUEST_CODE, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("logAction START_APP appId=app-1 params={\"audience_type\":0}"), actions("logAction"));
    }

    @Test
    public void deniedPermissionLogsAnErrorAndReportsNothing() {
        shadowOf(app).denyPermissions(PHONE);
        manager.init(app, "app-1", "agency-1");
        resumeActivity();
        manager.onActivityResult(PermissionHelper.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("权限申请失败"), errorMethods());
        assertTrue(actions("logAction").isEmpty());
    }

    @Test
    public void noActivationWhenAutoActiveIsOff() {
        shadowOf(app).grantPermissions(PHONE);
        // Set before init; no start report is expected afterwards even with the permission
        // granted.
        manager.setAutoActive(false);
        manager.init(app, "app-1", "agency-1");
        resumeActivity();
        assertTrue(actions("logAction").isEmpty());
    }

    @Test
    public void orderAndPayReportTheirIds() {
        manager.init(app, "app-1", "agency-1");
        manager.Order("o-1");
        // A null order id gives params=null rather than a JSON object without orderId.
        manager.Order(null);
        manager.setOuterActionId("outer-7");
        manager.Pay("o-2");
        manager.Pay(null);
        assertEquals(Arrays.asList(
                "logAction COMPLETE_ORDER appId=app-1 params={\"orderId\":\"o-1\"}",
                "logAction COMPLETE_ORDER appId=app-1 params=null",
                "logAction PURCHASE appId=app-1 params={\"orderId\":\"o-2\",\"outer_action_id\":\"outer-7\"}",
                "logAction PURCHASE appId=app-1 params=null"), actions("logAction"));
    }

    @Test
    public void logWritesOneBoxedBlockAndErrorsTheirStackTrace() {
        // The message spans two lines and is expected as two bordered lines after the divider.
        manager.log("m", "first\nsecond");
        assertEquals(Arrays.asList(box.topBorder, box.leftBorder + "\u3000Method:m", box.divider,
                box.leftBorder + "\u3000first", box.leftBorder + "\u3000second", box.bottomBorder),
                logs(box.tag, Log.DEBUG));

        manager.error(new IllegalStateException("boom"), "e");
        List<String> error = logs(box.tag, Log.ERROR);
        // Index 3 follows the top border, method line and divider; the lines after it are the
        // stack trace, each behind the border.
        assertEquals(box.leftBorder + "\u3000java.lang.IllegalStateException: boom", error.get(3));
        // Stack trace lines keep their leading tab after the full-width space.
        assertTrue(error.get(4).startsWith(box.leftBorder + "\u3000\tat "));
        assertEquals(box.bottomBorder, error.get(error.size() - 1));
    }
}
