/*
 * Clears old face-picture storage by deleting every entry under root except the one named after
 * the current date.
 */
package cn.ixtanix.ticketbusiness.face.util;

import java.io.File;

/**
 * 人脸图片目录清理
 */
public class FileUtil {

    /**
     * 删除 root 下除 currentDate 以外的日期目录
     */
    public static void deleteFolder(String root, String currentDate) {
        File[] folders = new File(root).listFiles();
        // listFiles gives null when root is missing or not a directory, and then nothing is
        // deleted.
        if (folders == null) {
            return;
        }
        for (File folder : folders) {
            // Plain files with other names are handed to delete as well, not only folders.
            if (!folder.getName().equals(currentDate)) {
                cn.ixtanix.ticketbusiness.common.util.FileUtil.delete(folder.getPath());
            }
        }
    }
}
