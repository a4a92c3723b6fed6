// Stand-in for FileSelector (zlylib) class FileSelector: entry point of the file picker; not the maker's code.
package com.zlylib.fileselectorlib;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * FileSelector.from(activity)...start() opens {@link FileSelectorActivity} for a result; the picked paths come
 * back as a String ArrayList extra {@link #EXTRA_RESULT_SELECTION}. With no user here, the "picked" files are the
 * ones given beforehand with {@link #setNextSelection(List)} (for tests).
 */
public final class FileSelector {
    /** Result-intent extra: ArrayList&lt;String&gt; of picked paths. */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";

    static final String EXTRA_MAX_COUNT = "com.zlylib.fileselectorlib.MAX_COUNT";
    static final String EXTRA_FILE_TYPES = "com.zlylib.fileselectorlib.FILE_TYPES";
    static final String EXTRA_SORT_TYPE = "com.zlylib.fileselectorlib.SORT_TYPE";
    static final String EXTRA_TARGET_PATH = "com.zlylib.fileselectorlib.TARGET_PATH";

    private static ArrayList<String> nextSelection;

    private FileSelector() {
    }

    public static SelectCreator from(Activity activity) {
        return new SelectCreator(activity);
    }

    /** Test helper: the paths the next picker "picks" (null: the next picker is cancelled). */
    public static synchronized void setNextSelection(List<String> paths) {
        nextSelection = paths == null ? null : new ArrayList<>(paths);
    }

    /** Takes (and clears) the paths set for the next picker; null when none. */
    static synchronized ArrayList<String> takeNextSelection() {
        ArrayList<String> s = nextSelection;
        nextSelection = null;
        return s;
    }
}
