/*
 * Finds external storage mount points: the primary external storage directory from Environment,
 * and removable volumes parsed from /proc/mounts text read through CommandUtils.exec2.
 */
package com.lanvezo.ott.utils;

import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

/** 存储工具 */
public class StorageUtils {
    
    /**
     * SDcard卡路径
     */
    public static String getExternalStoragePath() {

        return Environment.getExternalStorageDirectory().getAbsolutePath();

    }

    
    /**
     * 获取U盘路径，有多个则遍历所有
     */
    public static List<String> listExternalStoragePaths() {

        List<String> uPathList = new ArrayList<String>();

        String info = CommandUtils.exec2("cat /proc/mounts");

        String[] line = info.split("\n");

        for (String string : line) {

            // && binds before ||, so a vold line that isn't emulated qualifies when it contains sd
            // but not sdcard, or when it contains usb.
            if (string.contains("vold") && !string.contains("emulated")
                    && (string.contains("sd") && !string.contains("sdcard") || string.contains("usb"))) {

                // Takes the second space-separated field, which is the mount point. For the line
                // /dev/block/vold/x /mnt/usb/sda1 vfat rw 0 0, this yields /mnt/usb/sda1. A
                // matching line with no second space throws StringIndexOutOfBoundsException out of
                // this method.
                String uPath = string.substring(string.indexOf(" ") + 1);
                uPath = uPath.substring(0, uPath.indexOf(" "));
                if ((uPath == null) || (uPath.trim().equals(""))) {

                    continue;

                }

                LogUtils.debug("StorageUtils", "uPath : " + uPath);
                
                uPathList.add(uPath);

            } else if (string.contains("fuse") && string.contains("storage")) {
                
                // FUSE-mounted lines under storage are accepted too, except emulated ones. Paths
                // are not de-duplicated, so a mount listed twice appears twice.
                if (string.contains("emulated")) {
                    
                    continue;
                    
                }

                String uPath = string.substring(string.indexOf(" ") + 1);
                uPath = uPath.substring(0, uPath.indexOf(" "));
                if ((uPath == null) || (uPath.trim().equals(""))) {

                    continue;

                }

                LogUtils.debug("StorageUtils", "uPath : " + uPath);
                
                uPathList.add(uPath);
                
            }

        }
        
        return uPathList;
        
    }
    
    /**
     * 获取U盘路径，一个
     */
    public static String getFirstExternalStoragePath() {
        
        String uPath = null;
        
        try {
            
            // An empty list, or any exception from the parsing, yields null.
            uPath = listExternalStoragePaths().get(0);
            
        } catch (Throwable throwable) {
            
        }
        
        return uPath;
        
    }

}
