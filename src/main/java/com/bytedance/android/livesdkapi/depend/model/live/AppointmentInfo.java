/*
 * Gson data holder for an appointment entry: its id, button color and button rectangle as a list
 * of longs, and whether it is already reserved.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppointmentInfo {
    @SerializedName("appointment_id")
    public long appointmentId;
    @SerializedName("btn_color")
    public String btnColor;
    @SerializedName("btn_rect")
    public List<Long> btnRect;
    @SerializedName("is_reserved")
    public boolean isReserved;
}
