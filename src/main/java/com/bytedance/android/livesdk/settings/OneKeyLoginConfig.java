/*
 * Holds the texts and agreement links for a one-key login dialog, read from settings JSON through
 * Gson under the snake_case keys shown. The no-argument constructor sets every default, so a key
 * the JSON omits keeps its value, while an explicit null replaces it. Three carriers each get a
 * pair of fields, an agreement link and its display name, and the two sets must stay aligned one
 * to one. The link text and dialog template contain {##...##} markers, which the constructor
 * stores literally and nothing in this class fills in.
 */
package com.bytedance.android.livesdk.settings;

import com.google.gson.annotations.SerializedName;

public final class OneKeyLoginConfig {
    public OneKeyLoginConfig() {
        this.userAgreementName = "用户协议";
        this.privacyPolicyName = "隐私政策";
        this.confirmButtonText = "授权本号码登陆抖音";
        // The {##service_provider_agreement##} marker is part of the stored string, not a Java
        // format specifier.
        this.linkText = "授权即表示已阅读并同意 用户协议 和 隐私政策，以及{##service_provider_agreement##}";
        this.dialogContentTemplate = "授权说明：\n1、使用本机号码关联抖音账号，或使用本机号码创建抖音账号来使用抖音直播服务。\n2、创建新账号时，将向抖音同步你{##app_name##}账号的头像、昵称";
        this.unicomAgreement = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";
        this.mobileAgreement = "https://wap.cmpassport.com/resources/html/contract.html";
        this.telecomAgreement = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";
        this.unicomAgreementName = "《中国联通服务条款》";
        this.mobileAgreementName = "《中国移动服务条款》";
        this.telecomAgreementName = "《中国电信服务条款》";
    }

    @SerializedName("user_agreement_name")
    private String userAgreementName;

    @SerializedName("privacy_policy_name")
    private String privacyPolicyName;

    @SerializedName("confirm_button_text")
    private String confirmButtonText;

    @SerializedName("link_text")
    private String linkText;

    @SerializedName("dialog_content_template")
    private String dialogContentTemplate;

    @SerializedName("unicom_agreement")
    private String unicomAgreement;

    @SerializedName("mobile_agreement")
    private String mobileAgreement;

    @SerializedName("telecom_agreement")
    private String telecomAgreement;

    @SerializedName("unicom_agreement_name")
    private String unicomAgreementName;

    @SerializedName("mobile_agreement_name")
    private String mobileAgreementName;

    @SerializedName("telecom_agreement_name")
    private String telecomAgreementName;

}
