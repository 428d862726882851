/*
 * Holds the user-facing texts for a network failure and for each way checking for or preparing an
 * upgrade can fail, as public static strings that callers read directly.
 */
package com.lanvezo.ott.utils;

/** 错误提示文案 */
public class ErrorMessages {
    /**
     * The fields are not final, so any code may assign a new text at run time, and every later
     * reader sees that text.
     */
    public static String netErrorMessage = "Network error, please check the connection.";
    public static String upgradeVersionIsNewestMessage = "The current version is already the newest.";
    public static String upgradeCheckFailedMessage = "Checking for an upgrade failed.";
    public static String upgradeFileCopyFailedMessage = "Copying the upgrade file failed.";
    public static String upgradeFileFormatErrorMessage = "The upgrade file has a wrong format.";
    public static String upgradeFileParamErrorMessage = "The upgrade file has wrong parameters.";
    public static String upgradeFileOpenFailedMessage = "Opening the upgrade file failed.";
    public static String upgradeFileSizeErrorMessage = "The upgrade file has a wrong size.";
    public static String upgradeEmmcLackSpaceMessage = "Not enough internal storage for the upgrade.";
    public static String upgradeUsbLackSpaceMessage = "Not enough USB storage for the upgrade.";
    public static String upgradeNoStorageMessage = "No storage found for the upgrade.";
}
