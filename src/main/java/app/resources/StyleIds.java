/*
 * Holds three named int style constants: primary, secondary and accent.
 */
package app.resources;

public abstract class StyleIds {

    public static final int STYLE_PRIMARY = 2130968630;
    public static final int STYLE_SECONDARY = 2130969253;

    public static final int STYLE_ACCENT = 2130969535;
}
