// Stand-in for FileSelector (zlylib) class SelectCreator: collects the picker's options and starts it; not the maker's code.
package com.zlylib.fileselectorlib;

import android.app.Activity;
import android.content.Intent;

public final class SelectCreator {
    private final Activity activity;
    private int maxCount = 1;
    private String[] fileTypes = new String[0];
    private int sortType = 0;
    private int requestCode = 0;
    private String targetPath;

    SelectCreator(Activity activity) {
        this.activity = activity;
    }

    /** Most files that may be picked. */
    public SelectCreator setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /** Allowed extensions without the dot ("pdf", "jpg"); none means every file. */
    public SelectCreator setFileTypes(String... fileTypes) {
        this.fileTypes = fileTypes == null ? new String[0] : fileTypes.clone();
        return this;
    }

    /** Listing order of the browser (kept and passed on; this stand-in lists nothing). */
    public SelectCreator setSortType(int sortType) {
        this.sortType = sortType;
        return this;
    }

    public SelectCreator requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** Directory the browser opens in. */
    public SelectCreator setTargetPath(String targetPath) {
        this.targetPath = targetPath;
        return this;
    }

    public void start() {
        Intent intent = new Intent(activity, FileSelectorActivity.class)
                .putExtra(FileSelector.EXTRA_MAX_COUNT, maxCount)
                .putExtra(FileSelector.EXTRA_FILE_TYPES, fileTypes)
                .putExtra(FileSelector.EXTRA_SORT_TYPE, sortType)
                .putExtra(FileSelector.EXTRA_TARGET_PATH, targetPath);
        activity.startActivityForResult(intent, requestCode);
    }
}
