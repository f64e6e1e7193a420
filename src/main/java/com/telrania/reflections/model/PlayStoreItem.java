/*
 * Holds an app entry as strings: name, icon, app URL and app id, with no checks or conversion. The
 * name has only a setter, so it cannot be read back through this class.
 */
package com.telrania.reflections.model;

public class PlayStoreItem {

    private String name;
    private String icon;
    private String appUrl;
    private String appId;

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
