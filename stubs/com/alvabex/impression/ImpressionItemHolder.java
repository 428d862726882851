// Replacement for the maker's impression library: what one list item shows (type, id, title, extra)
// and, while it is visible, since when.
package com.alvabex.impression;

public class ImpressionItemHolder {
    private int impressionType;
    private String impressionId;
    private String impressionTitle;
    private String impressionExtra;
    private long visibleSince;

    public void initImpression(int type, String id, String title, String extra) {
        impressionType = type;
        impressionId = id;
        impressionTitle = title;
        impressionExtra = extra;
    }

    /** Forgets the item, e.g. when its view is recycled. */
    public void clearImpression() {
        impressionType = 0;
        impressionId = null;
        impressionTitle = null;
        impressionExtra = null;
        visibleSince = 0;
    }

    public int getImpressionType() {
        return impressionType;
    }

    public String getImpressionId() {
        return impressionId;
    }

    public String getImpressionTitle() {
        return impressionTitle;
    }

    public String getImpressionExtra() {
        return impressionExtra;
    }

    public long getVisibleSince() {
        return visibleSince;
    }

    public void setVisibleSince(long visibleSince) {
        this.visibleSince = visibleSince;
    }
}
