/*
 * Process-wide holder of the last cutout result; the fields read false and 0 until
 * ScreenAdaptation.init first writes them.
 */
package com.mitanix.screenadapter;

/**
 * The notch found by ScreenAdaptation.init.
 */
public class ScreenAdapterParams {
    private static final ScreenAdapterParams instance = new ScreenAdapterParams();

    private boolean isNotchScreen;
    private int notchScreenHeight;

    public static ScreenAdapterParams getInstance() {
        return instance;
    }

    public boolean getIsNotchScreen() {
        return isNotchScreen;
    }

    public int getNotchScreenHeight() {
        return notchScreenHeight;
    }

    /**
     * Package-private so that only code in this package, in practice ScreenAdaptation.init, can
     * change the values.
     */
    void set(boolean isNotchScreen, int notchScreenHeight) {
        this.isNotchScreen = isNotchScreen;
        this.notchScreenHeight = notchScreenHeight;
    }
}
