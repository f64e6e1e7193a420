// Stand-in for the esafirm image picker (not served here), own code written from the app's calls.
package com.esafirm.imagepicker.model;

// One picked image as a readable file.
public class Image {
    private final String path;

    public Image(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
