package com.alvenor.mlswipeimg.App;

import android.os.Environment;

import com.alvenor.mlswipeimg.Bean.ImageBean;
import com.alvenor.mlswipeimg.Bean.ImageBeanSqlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Finds the image files on the external storage and records the new ones as unhandled.
 */
public class SearchSDK {
    private static SearchSDK instance;

    public static synchronized SearchSDK getInstance() {
        if (instance == null) {
            instance = new SearchSDK();
        }
        return instance;
    }

    public interface OnImgListener {
        /**
         * @param folderMap each folder's path, with the paths of the images in it
         */
        void result(boolean b, List<ImageBean> imageBeen, Map<String, Set<String>> folderMap);
    }

    /** Searches on a background thread; the listener is called on that thread. */
    public void findAllImg(OnImgListener onImgListener) {
        new Thread(() -> {
            List<ImageBean> imageBeen = new ArrayList<>();
            Map<String, Set<String>> folderMap = new HashMap<>();
            search(Environment.getExternalStorageDirectory(), imageBeen, folderMap);
            onImgListener.result(true, imageBeen, folderMap);
        }).start();
    }

    private void search(File dir, List<ImageBean> imageBeen, Map<String, Set<String>> folderMap) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                search(file, imageBeen, folderMap);
            } else if (file.getName().toLowerCase().matches(".*\\.(jpg|jpeg|png|gif|bmp|webp)")) {
                ImageBean imageBean = new ImageBean(file.getAbsolutePath(), false, false);
                ImageBeanSqlUtil.getInstance().addIfNew(imageBean);
                imageBeen.add(imageBean);
                folderMap.computeIfAbsent(dir.getAbsolutePath(), k -> new HashSet<>()).add(file.getAbsolutePath());
            }
        }
    }
}
