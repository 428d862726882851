/*
 * Maps numeric result codes to message strings held in ErrorMessages. -1 selects the network
 * message, and -89 plus -90, -91 and -93 to -99 select the upgrade messages. Any other code falls
 * to the default and yields an empty string rather than null.
 */
package com.lanvezo.ott.result;

import com.lanvezo.ott.utils.ErrorMessages;

public class ErrorCodeMapper {


    public static String getErrorMessage(int errorCode) {
        String result;
        switch (errorCode) {
            case -1:
                result = ErrorMessages.netErrorMessage;
                break;

            case -91:
                result = ErrorMessages.upgradeVersionIsNewestMessage;
                break;

            case -90:
                result = ErrorMessages.upgradeCheckFailedMessage;
                break;

            case -99:
                result = ErrorMessages.upgradeFileCopyFailedMessage;
                break;

            case -93:
                result = ErrorMessages.upgradeFileFormatErrorMessage;
                break;

            case -94:
                result = ErrorMessages.upgradeFileParamErrorMessage;
                break;

            case -95:
                result = ErrorMessages.upgradeFileOpenFailedMessage;
                break;

            case -89:
                result = ErrorMessages.upgradeFileSizeErrorMessage;
                break;

            case -96:
                result = ErrorMessages.upgradeEmmcLackSpaceMessage;
                break;

            case -97:
                result = ErrorMessages.upgradeUsbLackSpaceMessage;
                break;

            case -98:
                result = ErrorMessages.upgradeNoStorageMessage;
                break;

            // Example: -92 or 0 returns "", so callers should treat an empty string as "no known
            // message".
            default:
                result = "";
                break;
        }

        return result;
    }
}
