/*
 * Plain holder of an overlay's name and image URL strings; nothing is validated, and both stay
 * null until set.
 */
package com.telrania.reflections.model;

public class Overlay {

    private String name;
    private String imageUrl;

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
}
