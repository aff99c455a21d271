/*
 * Creates a directory path under the external storage root and returns it as a File, whether or
 * not mkdirs reported success.
 */
package com.tornenor.calendar.download;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {

    private Context context;

    public FileUtils(Context context) {
        this.context = context;
    }

    /**
     * 在外部存储上创建目录（已存在时直接返回）
     */
    public File creatSDDir(String path) {
        File dir = new File(Environment.getExternalStorageDirectory(), path);
        dir.mkdirs();
        return dir;
    }
}
