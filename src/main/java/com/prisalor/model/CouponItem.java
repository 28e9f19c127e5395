package com.prisalor.model;

/**
 * A QR check-in coupon: scanning its code counts down the check-ins it still needs; at zero it
 * is unlocked and can be redeemed.
 */
public class CouponItem extends CommonDataItem {
    private final String id;
    private final String title;
    private final String text;
    private final String code;
    private final int checkinTargetMax;
    private final int checkinInterval;
    private final boolean reusable;
    private int checkinTarget;
    private long lastCheckinTime;
    private long lastRedeemedTime;
    private boolean enabled = true;

    public CouponItem(String id, String title, String text, String code, int checkinTargetMax,
                      int checkinInterval, boolean reusable) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.code = code;
        this.checkinTargetMax = checkinTargetMax;
        this.checkinInterval = checkinInterval;
        this.reusable = reusable;
        this.checkinTarget = checkinTargetMax;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getCode() {
        return code;
    }

    public int getCheckinTargetMax() {
        return checkinTargetMax;
    }

    /**
     * Hours that must pass after a check-in before the next one counts.
     */
    public int getCheckinInterval() {
        return checkinInterval;
    }

    public boolean isReusable() {
        return reusable;
    }

    public int getCheckinTarget() {
        return checkinTarget;
    }

    public void setCheckinTarget(int checkinTarget) {
        this.checkinTarget = checkinTarget;
    }

    public long getLastCheckinTime() {
        return lastCheckinTime;
    }

    public void setLastCheckinTime(long lastCheckinTime) {
        this.lastCheckinTime = lastCheckinTime;
    }

    public long getLastRedeemedTime() {
        return lastRedeemedTime;
    }

    public void setLastRedeemedTime(long lastRedeemedTime) {
        this.lastRedeemedTime = lastRedeemedTime;
    }

    /**
     * A coupon that is not reusable stays disabled once redeemed, also when its state is
     * restored from storage.
     */
    public boolean isEnabled() {
        return enabled && (reusable || lastRedeemedTime == 0);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
