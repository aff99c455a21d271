/*
 * Persists a single integer as decimal text in a file under the app's files directory: writeToFile
 * overwrites it and loadShowSeq reads it back, so writing 7 and then loading gives 7.
 */
package com.tornenor.calendar.adutils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * 保存广告请求顺序（adload_seq）。序号以文本形式写在应用私有目录下的一个文件里。
 */
public class ShowSeqUtils {

    private static final String TAG = "ShowSeqUtils";
    private static final String FILE_NAME = "adload_seq.txt";

    private final Context mContext;

    public ShowSeqUtils(Context context) {
        mContext = context;
    }

    /**
     * 读取保存的序号；没有文件或读取失败时返回 1。
     */
    public int loadShowSeq() {
        File file = new File(mContext.getFilesDir(), FILE_NAME);
        // A missing file, an empty file, a read error or text that is not an integer all give the
        // default 1.
        if (!file.exists()) {
            return 1;
        }
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line = reader.readLine();
            if (line == null) {
                return 1;
            }
            // trim removes spaces and line breaks around the number, so a file holding 5 followed
            // by a newline still reads as 5.
            return Integer.parseInt(line.trim());
        } catch (IOException | NumberFormatException e) {
            Log.w(TAG, "read " + FILE_NAME + " failed", e);
            return 1;
        }
    }

    /**
     * 写入序号，覆盖原来的内容。
     */
    public void writeToFile(int seq) {
        File file = new File(mContext.getFilesDir(), FILE_NAME);
        // FileOutputStream without append truncates the file first; a failed write is only logged
        // and not reported to the caller.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(String.valueOf(seq));
        } catch (IOException e) {
            Log.w(TAG, "write " + FILE_NAME + " failed", e);
        }
    }
}
