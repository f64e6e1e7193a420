/*
 * Holds one promo banner as strings. FinalActivity fills it from the cached banner JSON and leaves
 * a field null when its key is missing.
 */
package com.telrania.reflections.model;

public class BannerItem {

    /**
     * A full image URL: the feed's base URL followed by the image name.
     */
    private String bannerImage;
    private String packageDesc;
    private String packageId;
    /**
     * FinalActivity opens the store page on tap only when this equals "1".
     */
    private String promoApp;
    private String icon;

    public String getBannerImage() {
        return bannerImage;
    }

    public void setBannerImage(String bannerImage) {
        this.bannerImage = bannerImage;
    }

    public String getPackageDesc() {
        return packageDesc;
    }

    public void setPackageDesc(String packageDesc) {
        this.packageDesc = packageDesc;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getPromoApp() {
        return promoApp;
    }

    public void setPromoApp(String promoApp) {
        this.promoApp = promoApp;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
