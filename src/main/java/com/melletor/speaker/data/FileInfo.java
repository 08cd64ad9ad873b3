package com.melletor.speaker.data;

/**
 * One file of a directory as listed by FileUtil.getAllFileCreateTime.
 */
public class FileInfo {

    private String filePath;
    /**
     * Last modification time in milliseconds, truncated to whole seconds.
     */
    private long createTime;
    private long fileSize;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
