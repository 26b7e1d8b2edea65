/*
 * Small shared helpers for the network core: a UTF-8 charset, quiet closing, array-range checks,
 * unmodifiable list copies and formatting with a fixed locale.
 */
package com.qq.gdt.action.network.core;

import java.io.Closeable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class Utils {

    public static final Charset UTF8 = Charset.forName("UTF-8");

    public static void closeQuietly(Closeable closeable) {
        if (null == closeable) {
            return;
        }
        // Runtime exceptions are rethrown, while checked ones from close are swallowed, and a null
        // argument is a no-op.
        try {
            closeable.close();
        } catch (RuntimeException rethrown) {
            throw rethrown;
        } catch (Exception ignored) {
        }
    }

    public static void checkOffsetAndCount(long arrayLength, long offset, long count) {
        // OR-ing the two values sets the sign bit if either is negative. Subtracting instead of
        // adding offset and count avoids overflow: length 10, offset 4, count 7 gives 6 < 7 and
        // throws.
        if ((offset | count) < 0 || offset > arrayLength || arrayLength - offset < count) {
            throw new ArrayIndexOutOfBoundsException();
        }
    }

    public static <T> List<T> immutableCopy(List<T> list) {
        // Copying first means later changes to the source list do not show through the returned
        // view.
        return Collections.unmodifiableList(new ArrayList<>(list));
    }

    public static String format(String format, Object... args) {
        // Locale.US keeps digits and the decimal point the same whatever the device locale is.
        return String.format(Locale.US, format, args);
    }
}
