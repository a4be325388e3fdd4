// Stand-in for droidninja filepicker's document picker screen (the library is not served here):
// lists the device's files (MediaStore) whose names end with one of the given endings; a tap
// chooses (with max count 1 it returns at once), Done returns RESULT_OK with the paths in the
// String ArrayList extra "SELECTED_DOCS".
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

public class FilePickerActivity extends Activity {
    static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    static final String EXTRA_TITLE = "TITLE";
    static final String EXTRA_EXTENSIONS = "EXTENSIONS";

    final ArrayList<String> paths = new ArrayList<>();
    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        final int maxCount = extras.getInt(EXTRA_MAX_COUNT, Integer.MAX_VALUE);
        setTitle(extras.getString(EXTRA_TITLE, ""));
        String[] extensions = extras.getStringArray(EXTRA_EXTENSIONS);
        Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.Files.FileColumns.DATA}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && matches(path, extensions)) {
                    paths.add(path);
                }
            }
            cursor.close();
        }
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, paths));
        ArrayList<String> chosen = extras.getStringArrayList("SELECTED_PHOTOS");
        for (int i = 0; chosen != null && i < paths.size(); i++) {
            list.setItemChecked(i, chosen.contains(paths.get(i)));
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (maxCount == 1) {
                    finishWith(paths.get(position));
                } else if (list.getCheckedItemCount() > maxCount) {
                    list.setItemChecked(position, false);
                }
            }
        });
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(null);
            }
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(done);
        setContentView(root);
    }

    static boolean matches(String path, String[] extensions) {
        for (int i = 0; extensions != null && i < extensions.length; i++) {
            String ending = extensions[i].startsWith(".") ? extensions[i] : "." + extensions[i];
            if (path.toLowerCase().endsWith(ending.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /** Returns the one tapped path, or every checked path when single is null. */
    void finishWith(String single) {
        ArrayList<String> result = new ArrayList<>();
        if (single != null) {
            result.add(single);
        } else {
            SparseBooleanArray checked = list.getCheckedItemPositions();
            for (int i = 0; i < paths.size(); i++) {
                if (checked.get(i)) {
                    result.add(paths.get(i));
                }
            }
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_DOCS", result));
        finish();
    }
}
