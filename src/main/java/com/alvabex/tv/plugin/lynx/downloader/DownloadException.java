/*
 * Checked exception carrying a numeric error code and message, read back by ErrorCodeMapper. The
 * cause-only constructor leaves the code at zero and errorMessage null, so mapping such an
 * exception yields code zero.
 */
package com.alvabex.tv.plugin.lynx.downloader;

public class DownloadException extends Exception {

  private static final long serialVersionUID = 7178564935340416481L;

  private String errorMessage;
  private int errorCode;

  public DownloadException(int errorCode, String errorMessage) {
    this(errorCode, errorMessage, null);
  }

  public DownloadException(int errorCode, String errorMessage, Throwable e) {
    super(errorMessage, e);
    this.errorCode = errorCode;
    this.errorMessage = errorMessage;
  }

  public DownloadException(Throwable e) {
    super(e);
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public int getErrorCode() {
    return errorCode;
  }

}
