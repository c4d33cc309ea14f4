package com.db.reflex.reflexIIutils;

/**
 * Static access to the configuration, which is held in the JVM's system properties
 * (set with -D flags or System.setProperty).
 */
public class Configuration {

    public static String getProperty(String key) {
        return System.getProperty(key);
    }

    public static String getProperty(String key, String defaultValue) {
        return System.getProperty(key, defaultValue);
    }

    public static long getProperty(String key, long defaultValue) {
        String value = getProperty(key);
        // Spaces are trimmed; a value that is not a number throws NumberFormatException instead of
        // giving the default.
        return value == null ? defaultValue : Long.parseLong(value.trim());
    }

    public static boolean getPropertyAsBoolean(String key, boolean defaultValue) {
        String value = getProperty(key);
        // Any set value other than "true", in any case, reads as false, not as the default.
        return value == null ? defaultValue : Boolean.valueOf(value.trim()).booleanValue();
    }

    public static int getPropertyAsInt(String key, int defaultValue) {
        String value = getProperty(key);
        return value == null ? defaultValue : Integer.parseInt(value.trim());
    }

    /**
     * @return the value of the first key, else the value of the second
     */
    public static String getPropertyFromTwo(String first, String second) {
        String value = getProperty(first);
        // An empty value for the first key still wins over the second.
        return value != null ? value : getProperty(second);
    }
}
