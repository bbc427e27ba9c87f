// Stand-in for the ARUP uploader's task result (not on Maven Central).
package com.uploader.export;

public interface ITaskResult {
    /** The upload server's reply body. */
    String getBizResult();
}
