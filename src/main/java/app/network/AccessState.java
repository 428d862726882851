/*
 * Holds one shared, lazily created record of the detected network access type.
 */
package app.network;

/**
 *
 * 功能描述：缓存网络状态（接入方式），用于日志记录。
 */
public class AccessState {
    public static AccessState instance;
    public String access = "";
}
