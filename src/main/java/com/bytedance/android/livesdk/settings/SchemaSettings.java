/*
 * Gson-mapped vertical and horizontal schema strings, both empty by default when the JSON omits
 * them.
 */
package com.bytedance.android.livesdk.settings;

import com.google.gson.annotations.SerializedName;

public final class SchemaSettings {
    @SerializedName("vertical_schema")
    private String verticalSchema = "";
    @SerializedName("horizontal_schema")
    private String horizontalSchema = "";
}
