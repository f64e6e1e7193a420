/*
 * Holds one frame's data as strings: name, change tag, image, product id, thumbnail and
 * foreground. Only image and thumbnail can be read back through getters, and nothing here checks
 * or converts values.
 */
package com.telrania.reflections.model;

public class FrameItem {

    private String name;
    private String changeTag;
    private String image;
    private String productId;
    private String thumbnail;
    private String foreground;

    public void setName(String name) {
        this.name = name;
    }

    public void setChangeTag(String changeTag) {
        this.changeTag = changeTag;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setForeground(String foreground) {
        this.foreground = foreground;
    }
}
