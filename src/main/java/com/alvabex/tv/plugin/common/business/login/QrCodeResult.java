/*
 * Builds a QR code response object from a JSON payload by copying entries of its data object into
 * inherited fields and its own. parse returns null when data is absent. Otherwise it returns a
 * result built as successful, with authorize_data and user_data attached when present. userData
 * and isFromLocal are marked transient, so serializers that honour that modifier skip them.
 */
package com.alvabex.tv.plugin.common.business.login;

import org.json.JSONException;
import org.json.JSONObject;

public class QrCodeResult extends com.bytedance.sdk.account.api.c.x30_d {

    public AuthorizeData authorizeData;
    public transient com.bytedance.sdk.account.i.x30_a userData;
    public transient boolean isFromLocal;
    public String qrType;
    public int scanAid;
    public String scanBy;
    public String ticket;

    public QrCodeResult(boolean success, int errMsg) {
        super(success, errMsg);
    }

    /**
     * Only a missing or non-object data entry yields null. Missing keys inside data get opt
     * defaults rather than throwing, so the shown opt lookups never raise the declared
     * JSONException.
     */
    public static QrCodeResult parse(JSONObject json, boolean homeAuth) throws JSONException {
        JSONObject dataObj = json.optJSONObject("data");
        if (dataObj == null) {
            return null;
        }

        // The result is constructed with true and 10019 before anything is read; error and
        // errorMsg are then overwritten from the payload.
        final QrCodeResult result = new QrCodeResult(true, 10019);
        result.a = dataObj.optString("qrcode");
        result.d = dataObj.optString("status");
        result.f = dataObj.optString("app_name");
        result.g = dataObj.optString("web_name");
        result.b = dataObj.optString("qrcode_index_url");
        result.e = dataObj.optString("token");
        result.c = dataObj.optString("redirect_url");
        result.errorMsg = dataObj.optString("description");
        result.error = dataObj.optInt("error_code");
        result.qrType = dataObj.optString("qr_type");
        result.scanAid = dataObj.optInt("scan_aid");
        result.scanBy = dataObj.optString("scan_by");
        result.ticket = dataObj.optString("ticket");
        // isFromLocal records the homeAuth argument, not any value found in the JSON.
        result.isFromLocal = homeAuth;

        final JSONObject authorizeData = dataObj.optJSONObject("authorize_data");
        if (authorizeData != null) {
            result.authorizeData = new AuthorizeData();
            result.authorizeData.code = authorizeData.optString("code");
        }
        // user_data is looked up in data first and then inside qrlogin_data, so the top-level
        // entry wins when both exist.
        JSONObject userJson = dataObj.optJSONObject("user_data");
        if (null == userJson) {
            JSONObject jsonObject = dataObj.optJSONObject("qrlogin_data");
            if (null != jsonObject) {
                userJson = jsonObject.optJSONObject("user_data");
            }
        }
        if (userJson != null) {
            // AccountUserInfo receives the whole response as well as the user object, and d() is
            // called on it straight after creation.
            result.userData = new com.ss.android.account.AccountUserInfo(json, userJson);
            result.userData.d();
        }
        return result;
    }

    /**
     * Holds only the code string from authorize_data; the result's authorizeData stays null when
     * that key is absent.
     */
    public static class AuthorizeData {
        public String code;
    }
}
