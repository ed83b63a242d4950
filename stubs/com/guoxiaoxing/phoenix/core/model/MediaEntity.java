// Stand-in for the Phoenix picker (com.guoxiaoxing.phoenix, not served by any registry): one
// picked or taken picture or video, with the path of its compressed copy once it has one.
package com.guoxiaoxing.phoenix.core.model;

import java.io.Serializable;

public class MediaEntity implements Serializable {
    private String localPath;
    private String compressPath;
    private int fileType = MimeType.IMAGE;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }
}
