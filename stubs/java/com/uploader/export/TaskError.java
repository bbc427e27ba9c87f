// Stand-in for the ARUP uploader's task error (not on Maven Central).
package com.uploader.export;

public class TaskError {
    public final String code;
    public final String info;

    public TaskError(String code, String info) {
        this.code = code;
        this.info = info;
    }
}
