/*
 * A single callback with no arguments; whoever implements it decides what choosing the blend panel
 * shows.
 */
package com.telrania.reflections.utils;

/**
 * Lets a touch on the echo image open the blend bar of its screen.
 */
public interface ToolSelectListener {
    void selectBlendPanel();
}
