/*
 * Holds one promoted app's name, package name and icon URL, each filled through its setter. A
 * static list holds the latest set of apps.
 */
package comida.clock.wallpaper.night.MitUtils.AdsGridServiceUtils;

import java.util.ArrayList;

/**
 * One promoted app, as the ad service lists it.
 */
public class AdApp {
    /**
     * The apps of the latest answer, as AdsGridDialog hands them over after each one it parses.
     */
    private static ArrayList<AdApp> allApps = new ArrayList<>();
    private String name;
    private String packageName;
    private String iconUrl;

    public static void setAllApps(ArrayList<AdApp> apps) {
        // Keeps the caller's list itself, not a copy, so later changes to that list show here too.
        allApps = apps;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
