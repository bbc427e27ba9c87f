// Stand-in for the ARUP uploader's task (not on Maven Central).
package com.uploader.export;

import java.util.Map;

public interface IUploaderTask {
    String getFilePath();

    String getBizType();

    String getFileType();

    Map<String, String> getMetaInfo();
}
