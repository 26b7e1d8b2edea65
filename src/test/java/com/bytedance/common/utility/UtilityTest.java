/*
 * Robolectric tests for the utility helpers: phone number extraction from the shadow telephony
 * service, the ThreadPlus pools and their debug logging, thread naming by NamedThreadFactory,
 * WeakHandler delivery on the main looper, and the toString layout of the init params. Debug
 * logging is switched on only through ShadowLog.setLoggable on the Logger tag.
 */
package com.bytedance.common.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.collection.WeakHashSet;
import com.bytedance.common.utility.phone.PhoneNumberParser;
import com.bytedance.common.utility.thread.NamedThreadFactory;
import com.bytedance.common.utility.thread.ThreadPlus;
import com.player.game.union.model.sdk.GameUnionInitParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    @Test
    public void extractPhoneNumberKeepsMobileNumbersWithoutCountryCode() {
        Application app = RuntimeEnvironment.getApplication();
        // The phone state permission is granted before the TelephonyManager is used, so every case
        // below runs with it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        // Each pair is the line number set on the shadow and the expected result: a +86 number
        // with separators loses its country code, a landline-style number gives an empty string,
        // and null also gives an empty string.
        String[][] cases = {{"+86 138-0000-0000", "13800000000"}, {"13912345678", "13912345678"},
                {"010-12345678", ""}, {null, ""}};
        for (String[] c : cases) {
            shadowOf(tm).setLine1Number(c[0]);
            assertEquals(c[1], PhoneNumberParser.extractPhoneNumber(tm));
        }
    }

    @Test
    public void threadPlusRunsOnEitherPoolWithoutDebugLogs() throws Exception {
        // Capacity two, one entry per task; the polls below wait up to ten seconds each for both
        // threads.
        BlockingQueue<String> names = new ArrayBlockingQueue<>(2);
        new ThreadPlus(() -> names.add(Thread.currentThread().getName()), "task", false).execute();
        new ThreadPlus(true) {
            @Override
            public void run() {
                names.add(Thread.currentThread().getName());
            }
        }.execute();
        List<String> got = new ArrayList<>();
        got.add(names.poll(10, TimeUnit.SECONDS));
        got.add(names.poll(10, TimeUnit.SECONDS));
        // Sorting makes the checks independent of which task finishes first, since "cached" sorts
        // before "fixed".
        Collections.sort(got);
        assertTrue(got.get(0).startsWith("ThreadPlus-cached-"));
        assertTrue(got.get(1).startsWith("ThreadPlus-fixed-"));
        // With the Logger tag not loggable at DEBUG, ThreadPlus is expected to write nothing under
        // its tag.
        assertTrue(ShadowLog.getLogsForTag("ThreadPlus").isEmpty());
    }

    @Test
    public void threadPlusCountsAndCatchesCrashesWhenDebugIsOn() throws Exception {
        // Makes Logger.debug return true, after which three ThreadPlus lines are expected: the
        // count, the crash with its throwable, and the count again.
        ShadowLog.setLoggable("Logger", Log.DEBUG);
        new ThreadPlus(() -> {
            throw new IllegalStateException("boom");
        }, "task", false).execute();
        List<ShadowLog.LogItem> logs = new ArrayList<>();
        // Polls up to 100 times at 50 ms, about five seconds, since the lines are written from a
        // worker thread.
        for (int i = 0; i < 100 && logs.size() < 3; i++) {
            Thread.sleep(50);
            logs = ShadowLog.getLogsForTag("ThreadPlus");
        }
        assertEquals(3, logs.size());
        assertTrue(logs.get(0).msg.startsWith("thread count: "));
        assertEquals("Thread crashed!", logs.get(1).msg);
        assertEquals("boom", logs.get(1).throwable.getMessage());
        // substring(14) skips the "thread count: " prefix, so a first line of "thread count: 3"
        // expects a last line of "thread count: 2".
        int before = Integer.parseInt(logs.get(0).msg.substring(14));
        assertEquals("thread count: " + (before - 1), logs.get(2).msg);
    }

    @Test
    public void namedThreadFactoryNumbersThreadsAndResetsFlagsUnlessDaemon() throws Exception {
        List<Thread> threads = new ArrayList<>();
        // A new thread inherits daemon status and priority from the thread that creates it, so
        // creating from a daemon, minimum-priority thread shows whether each factory resets or
        // keeps those flags.
        Thread creator = new Thread(() -> {
            NamedThreadFactory plain = new NamedThreadFactory("plain", false);
            threads.add(plain.newThread(() -> { }));
            threads.add(plain.newThread(() -> { }));
            threads.add(new NamedThreadFactory("daemon", true).newThread(() -> { }));
        });
        creator.setDaemon(true);
        creator.setPriority(Thread.MIN_PRIORITY);
        creator.start();
        // join also makes the creator's writes to the list visible here.
        creator.join();
        assertEquals("plain-1", threads.get(0).getName());
        assertEquals("plain-2", threads.get(1).getName());
        assertFalse(threads.get(0).isDaemon());
        // The non-daemon factory resets priority to normal, while the daemon factory below keeps
        // the inherited minimum.
        assertEquals(Thread.NORM_PRIORITY, threads.get(0).getPriority());
        assertEquals("daemon-1", threads.get(2).getName());
        assertTrue(threads.get(2).isDaemon());
        assertEquals(Thread.MIN_PRIORITY, threads.get(2).getPriority());
    }

    @Test
    public void weakHandlerDeliversToItsCallback() {
        List<Integer> received = new ArrayList<>();
        WeakHandler.MessageCallback callback = msg -> received.add(msg.what);
        new WeakHandler(Looper.getMainLooper(), callback).sendEmptyMessage(7);
        // Runs the pending main looper messages so the sent message reaches the callback before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(7), received);
    }

    @Test
    public void weakHashSetStartsEmptyAndParamsPrintEachFieldOnItsOwnLine() {
        WeakHashSet<Object> set = new WeakHashSet<>();
        assertTrue(set.isEmpty());
        assertFalse(set.iterator().hasNext());
        GameUnionInitParams params = new GameUnionInitParams();
        params.setAppId("app-1");
        params.setLoginKey("key-1");
        // The expected text is matched exactly, newlines and quotes included.
        assertEquals("GameUnionInitParams{\ngameActivity=null\n, appId='app-1\n, loginKey='key-1\n}",
                params.toString());
    }
}
