/*
 * Holds a fixed list of supported image format names, currently only "JPG", and exposes it through
 * one static getter.
 */
package com.galrania.wetouch.real.auth.fragments;

/**
 * <p>
 * This class holds supported image formats.
 * </p>
 */
public abstract class ImageFormats {

    private static final String[] supportedFormats = {"JPG"};

    /**
     * Returns the same static array instance on every call.
     */
    public static final String[] getSupportedFormats() {
        return supportedFormats;
    }

}
