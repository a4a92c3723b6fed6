// Stand-in for FileSelector (zlylib)'s picker screen (class FileSelectorActivity): returns the paths given via FileSelector.setNextSelection; not the maker's code.
package com.zlylib.fileselectorlib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Locale;

/**
 * No user here: the "picked" paths are those set with FileSelector.setNextSelection, keeping only files with an
 * allowed extension and at most maxCount of them, as the picker would let a user pick. Non-empty → RESULT_OK with
 * the paths under FileSelector.EXTRA_RESULT_SELECTION; nothing set or nothing left → RESULT_CANCELED, no data.
 */
public class FileSelectorActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        int maxCount = request.getIntExtra(FileSelector.EXTRA_MAX_COUNT, 1);
        String[] types = request.getStringArrayExtra(FileSelector.EXTRA_FILE_TYPES);
        ArrayList<String> given = FileSelector.takeNextSelection();
        ArrayList<String> picked = new ArrayList<>();
        if (given != null) {
            for (String path : given) {
                if (maxCount > 0 && picked.size() >= maxCount) break;
                if (path != null && allowed(path, types)) picked.add(path);
            }
        }
        if (picked.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(FileSelector.EXTRA_RESULT_SELECTION, picked));
        }
        finish();
    }

    private static boolean allowed(String path, String[] types) {
        if (types == null || types.length == 0) return true;
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot < 0) return false;
        String ext = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        for (String t : types) {
            if (t != null && ext.equals(t.toLowerCase(Locale.ROOT).replaceFirst("^\\.", ""))) return true;
        }
        return false;
    }
}
