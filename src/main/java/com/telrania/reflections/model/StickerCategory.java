/*
 * Holds a sticker category as four strings: display name, image URL, package id and id. It has
 * getters and setters only; nothing validates or converts values, and unset fields stay null.
 */
package com.telrania.reflections.model;

public class StickerCategory {

    private String name;
    private String imageUrl;
    private String packageId;
    private String id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
