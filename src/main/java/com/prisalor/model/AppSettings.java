/*
 * Plain holder of the parsed settings; useNewDesign is false and mailingListTabId is 0 until they
 * are set, and the strings stay null.
 */
package com.prisalor.model;

/**
 * The app's settings from settings.php.
 */
public class AppSettings {
    private boolean useNewDesign;
    private String tabSrc;
    private String tabIcon;
    private long mailingListTabId;

    public boolean isUseNewDesign() {
        return useNewDesign;
    }

    public void setUseNewDesign(boolean useNewDesign) {
        this.useNewDesign = useNewDesign;
    }

    public String getTabSrc() {
        return tabSrc;
    }

    public void setTabSrc(String tabSrc) {
        this.tabSrc = tabSrc;
    }

    public String getTabIcon() {
        return tabIcon;
    }

    public void setTabIcon(String tabIcon) {
        this.tabIcon = tabIcon;
    }

    public void setMailingListTabId(long mailingListTabId) {
        this.mailingListTabId = mailingListTabId;
    }
}
