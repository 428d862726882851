/*
 * Gson-mapped holder for the agreement names, the consent link text and a numbered dialog
 * template, each keeping its built-in default when the JSON omits that key.
 */
package com.bytedance.android.livesdk.settings;

import com.google.gson.annotations.SerializedName;

public final class AgreementTexts {
    @SerializedName("user_agreement_name")
    private String userAgreementName = "《抖音用户协议》";
    @SerializedName("privacy_policy_name")
    private String privacyPolicyName = "《抖音隐私政策》";
    @SerializedName("link_text")
    private String linkText = "授权即表示已阅读并同意《抖音隐私政策》《抖音用户协议》";
    /**
     * The template has one %s, so formatting it needs exactly one argument.
     */
    @SerializedName("dialog_content_template")
    private String dialogContentTemplate = "1、同意向抖音同步当前账号所绑定的手机号【%s】，并为你绑定该手机号所登录的抖音号。\n"
        + "2、如果该手机号未登录过抖音号，则会用该手机号创建新的抖音号。";
}
