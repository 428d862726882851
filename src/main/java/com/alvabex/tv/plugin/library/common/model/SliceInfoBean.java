/*
 * Carries two time ranges, a short slice and a long matched slice, as four independent ints with
 * plain accessors. Nothing checks that a start comes before its end or that the two ranges agree
 * in length. Each value is 0 until it is set, so an unset range reads as 0 to 0.
 */
package com.alvabex.tv.plugin.library.common.model;

public class SliceInfoBean {
    private int long_matchedslice_endtime;
    private int long_matchedslice_starttime;
    private int short_slice_endtime;
    private int short_slice_starttime;

    public int getLong_matchedslice_endtime() {
        return long_matchedslice_endtime;
    }

    public void setLong_matchedslice_endtime(int long_matchedslice_endtime) {
        this.long_matchedslice_endtime = long_matchedslice_endtime;
    }

    public int getLong_matchedslice_starttime() {
        return long_matchedslice_starttime;
    }

    public void setLong_matchedslice_starttime(int long_matchedslice_starttime) {
        this.long_matchedslice_starttime = long_matchedslice_starttime;
    }

    public int getShort_slice_endtime() {
        return short_slice_endtime;
    }

    public void setShort_slice_endtime(int short_slice_endtime) {
        this.short_slice_endtime = short_slice_endtime;
    }

    public int getShort_slice_starttime() {
        return short_slice_starttime;
    }

    public void setShort_slice_starttime(int short_slice_starttime) {
        this.short_slice_starttime = short_slice_starttime;
    }
}
