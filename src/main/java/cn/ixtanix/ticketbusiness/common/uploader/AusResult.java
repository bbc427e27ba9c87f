/*
 * Storage location returned after an image upload, parsed from the upload's business result JSON.
 */
package cn.ixtanix.ticketbusiness.common.uploader;

/**
 * 图片上传 Oss回调实体类
 */
public class AusResult {
    public String ossEndpoint;
    public String ossBucketName;
    public String ossObjectKey;
}
