/*
 * Lists the file names of the images whose needDel flag is set. The button deletes each of those
 * files and its row, then rebuilds the list from the database. The list is also built once when
 * the screen is created.
 */
package com.alvenor.mlswipeimg.SwipSDK;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alvenor.mlswipeimg.Activity.BaseActivity;
import com.alvenor.mlswipeimg.Bean.ImageBean;
import com.alvenor.mlswipeimg.Bean.ImageBeanSqlUtil;
import com.alvenor.mlswipeimg.R;

import java.io.File;
import java.util.List;

/**
 * Lists the images marked for deletion; the button deletes their files and records.
 */
public class DelListActivity extends BaseActivity {
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_del_list);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.list)).setAdapter(mAdapter);
        showList();
        findViewById(R.id.bt_del_all).setOnClickListener(v -> {
            // Reads the marked rows again because the adapter holds only names, not paths.
            List<ImageBean> imageBeen = ImageBeanSqlUtil.getInstance().searchAllDel();
            for (ImageBean imageBean : imageBeen) {
                new File(imageBean.getPath()).delete();
                // Once its row is gone, an image is no longer returned by searchAllDel, so a
                // second press finds nothing to do.
                ImageBeanSqlUtil.getInstance().delByID(imageBean.getPath());
            }
            showList();
        });
    }

    private void showList() {
        // Clears first so that each refresh does not append the names a second time.
        mAdapter.clear();
        for (ImageBean imageBean : ImageBeanSqlUtil.getInstance().searchAllDel()) {
            mAdapter.add(imageBean.getName());
        }
    }
}
