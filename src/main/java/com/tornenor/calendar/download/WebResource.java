/*
 * Public fields only; callers build the target path as filePath plus fileName.
 */
package com.tornenor.calendar.download;

/**
 * 一个下载任务：地址、保存目录（以 / 结尾）和文件名
 */
public class WebResource {
    public String url;
    public String filePath;
    public String fileName;
}
