package com.taldenor.data.report.gdt.log;

import android.util.Log;

import java.util.Arrays;
import java.util.List;

/**
 * The tag and the box that GdtDmpManager draws around each block it logs. Logging is always on.
 */
public class GdtLogHelper {

    public final boolean enabled = true;

    public final String tag = "GdtDmpManager";

    public final String topBorder = "┌────────────────────────────────────────────────────────";

    public final String leftBorder = "│";

    public final String divider = "├┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄";

    public final String bottomBorder = "└────────────────────────────────────────────────────────";

    /**
     * The object's text split into its lines. A throwable's text is its stack trace.
     */
    public List<String> toLines(Object object) {
        String text = object instanceof Throwable
                ? Log.getStackTraceString((Throwable) object) : String.valueOf(object);
        return Arrays.asList(text.split("\\r?\\n"));
    }
}
