/*
 * Keeps a synchronized, comma-separated list of module names that begins with media3.common; the
 * set ignores repeats, so registering x twice yields media3.common, x.
 */
package app.media.common;

import java.util.HashSet;

public abstract class ModuleRegistry {
    private static final HashSet registeredModules = new HashSet<>();
    private static String modules = "media3.common";

    public static synchronized String getModules() {
        return modules;
    }

    public static synchronized void registerModule(String name) {
        if (registeredModules.add(name)) {
            modules += ", " + name;
        }
    }
}
