package com.bytedance.android.livesdk.model

import com.google.gson.annotations.SerializedName

/**
 * Live_certification_setting_face_identify: Face recognition system. The default value is zhima_app.
 * Live_certification_setting_info_input: Information entering system. The default value is default.
 */
class CertificationSettings {

    /**
     * These constants are the defaults used when the settings payload leaves a field out.
     */
    companion object {

        const val ID_INFO_INPUT_DEFAULT = "default"
        const val FACE_IDENTIFY_ZHIMA = "zhima_app"

    }

    /**
     * The field names come from the JSON keys, so Gson fills these from settings JSON; an absent
     * key leaves the constant default in place.
     */
    @SerializedName("live_certification_setting_info_input")
    private var infoInput: String = ID_INFO_INPUT_DEFAULT

    @SerializedName("live_certification_setting_face_identify")
    private var faceIdentify: String = FACE_IDENTIFY_ZHIMA

}
