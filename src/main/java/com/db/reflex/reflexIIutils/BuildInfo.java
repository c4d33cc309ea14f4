package com.db.reflex.reflexIIutils;

/**
 * The library's name and version, as the jar manifest gives them.
 */
public class BuildInfo {

    public static String getFullBuildInfo() {
        Package p = BuildInfo.class.getPackage();
        // getPackage() may give null and the manifest may lack these entries, for example when run
        // from unpacked classes; either case gets the fallback.
        String title = p == null ? null : p.getImplementationTitle();
        String version = p == null ? null : p.getImplementationVersion();
        if (title == null || version == null) {
            return "reflex-messages (not packaged)";
        }
        return title + " " + version;
    }
}
