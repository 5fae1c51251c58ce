/*
 * Walks two public storage folders for image files, lists their paths as plain text rows, and
 * returns the tapped paths under the select_result key. Every tap appends to one list. In single
 * mode the first tap goes straight to onBackPressed. onBackPressed sets a result only when
 * something was picked and then finishes, so leaving with nothing picked sets no result.
 */
package com.lorravex.customerclient.view.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the pictures in the public Pictures and DCIM folders. In single mode a tap returns that
 * picture; otherwise taps collect pictures until back returns them.
 */
public class MultiImageSelectorActivity extends Activity {
    static final String EXTRA_SINGLE = "single";
    /**
     * Paths are kept in tap order and duplicates are kept, so tapping one row twice in multi mode
     * returns its path twice.
     */
    private final ArrayList<String> selected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> paths = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), paths);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), paths);
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paths));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            selected.add(paths.get(position));
            if (getIntent().getBooleanExtra(EXTRA_SINGLE, false)) {
                onBackPressed();
            }
        });
        setContentView(listView);
    }

    private static void collect(File dir, ArrayList<String> paths) {
        // listFiles returns null for a folder that is missing or unreadable, so that folder simply
        // adds no paths.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Lower-casing lets extensions match in any case; for example, IMG_1.JPG is included.
            String name = f.getName().toLowerCase();
            if (f.isDirectory()) {
                // Subfolders are searched depth-first, so the list follows the order listFiles
                // gives, which is not guaranteed to be sorted.
                collect(f, paths);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                paths.add(f.getPath());
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (!selected.isEmpty()) {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", selected));
        }
        finish();
    }
}
