/*
 * Plain data holder for the property record nested in VideoCommodityStatusResponse, with a getter
 * and setter per field and no validation or other logic. Unlike that class, no field here carries
 * @SerializedName.
 */
package com.alvabex.tv.plugin.vip.response;

public class VideoCommodityProperty {
    private long PropertyId;
    /**
     * All time fields are raw longs. Nothing in this class converts, orders or compares them, so
     * their units come from whatever fills them.
     */
    private long EffectiveTime;
    private long ExpirationTime;// 过期时间
    private long StartTime;
    private long EndTime;// 到期时间
    /**
     * Kept as a raw int; no constants in this class define its values.
     */
    private int PropertyStatus;
    private long TargetId;  // 授权ID
    private long RightsId;  // 权益ID
    /**
     * Cursor, propertyType and AppId are plain ints with no range checks. Like every field here,
     * each reads 0 until set.
     */
    private int Cursor;
    private int propertyType;
    private int AppId;
    private long OrderID;

    public long getPropertyId() {
        return PropertyId;
    }

    public void setPropertyId(long propertyId) {
        PropertyId = propertyId;
    }

    public long getEffectiveTime() {
        return EffectiveTime;
    }

    public void setEffectiveTime(long effectiveTime) {
        EffectiveTime = effectiveTime;
    }

    public long getExpirationTime() {
        return ExpirationTime;
    }

    public void setExpirationTime(long expirationTime) {
        ExpirationTime = expirationTime;
    }

    public long getStartTime() {
        return StartTime;
    }

    public void setStartTime(long startTime) {
        StartTime = startTime;
    }

    public long getEndTime() {
        return EndTime;
    }

    public void setEndTime(long endTime) {
        EndTime = endTime;
    }

    public int getPropertyStatus() {
        return PropertyStatus;
    }

    public void setPropertyStatus(int propertyStatus) {
        PropertyStatus = propertyStatus;
    }

    public long getTargetId() {
        return TargetId;
    }

    public void setTargetId(int targetId) {
        TargetId = targetId;
    }

    public long getRightsId() {
        return RightsId;
    }

    public void setRightsId(int rightsId) {
        RightsId = rightsId;
    }

    public int getCursor() {
        return Cursor;
    }

    public void setCursor(int cursor) {
        Cursor = cursor;
    }

    public int getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(int propertyType) {
        this.propertyType = propertyType;
    }

    public int getAppId() {
        return AppId;
    }

    public void setAppId(int appId) {
        AppId = appId;
    }

    public long getOrderID() {
        return OrderID;
    }

    public void setOrderID(long orderID) {
        OrderID = orderID;
    }
}
