/*
 * Builds a tappable list of actions for one swipe direction: fixed delete and skip entries first,
 * then one move entry per image folder once the scan reports back. mChoices and the adapter stay
 * index-aligned, so a tapped position picks the matching SaveBean, which is stored for that
 * direction before the screen closes.
 */
package com.alvenor.mlswipeimg.SwipSDK;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alvenor.mlswipeimg.Activity.BaseActivity;
import com.alvenor.mlswipeimg.App.SearchSDK;
import com.alvenor.mlswipeimg.R;
import com.alvenor.mlswipeimg.Util.DataUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the actions for the direction named by the "directEnum" extra: mark for deletion, skip,
 * or move to one of the image folders. A tap saves the choice and closes the screen.
 */
public class SetDirectActivity extends BaseActivity {
    /**
     * Parallel to the adapter rows: entry i is the action shown at row i.
     */
    private final List<SaveBean> mChoices = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_direct);
        // valueOf throws if the extra is missing or is not a constant name.
        DirectEnum directEnum = DirectEnum.valueOf(getIntent().getStringExtra("directEnum"));
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        addChoice(new SaveBean(ActionEnum.Del, null), ActionEnum.Del.getName());
        addChoice(new SaveBean(ActionEnum.Skip, null), ActionEnum.Skip.getName());
        ListView listView = findViewById(R.id.list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            DataUtil.setDirect(this, directEnum, mChoices.get(position));
            finish();
        });
        // Folder entries are appended after positions 0 and 1, and the adapter is changed only on
        // the UI thread.
        SearchSDK.getInstance().findAllImg((b, imageBeen, folderMap) -> runOnUiThread(() -> {
            for (String folderPath : folderMap.keySet()) {
                addChoice(new SaveBean(ActionEnum.Fold, folderPath), "移动到：" + new File(folderPath).getName());
            }
        }));
    }

    /**
     * Adds to both lists together, so the row index and the action index never drift apart.
     */
    private void addChoice(SaveBean saveBean, String name) {
        mChoices.add(saveBean);
        mAdapter.add(name);
    }
}
