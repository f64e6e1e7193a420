/*
 * Plain holder for a promoted app's name, icon URL and app URL as strings. Nothing is validated,
 * and every field stays null until its setter is called.
 */
package com.telrania.reflections.model;

public class PromoAd {

    private String name;
    private String iconUrl;
    private String appUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }
}
