/*
 * Shared, lazily created holder for the third-party user key read when building error reports.
 */
package app.network;

/**
 *
 * 功能描述：保存第三方用户标识。
 */
public class UserSession {
    public static UserSession instance;
    public String thirdUserKey;

    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }
}
