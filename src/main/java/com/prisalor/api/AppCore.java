package com.prisalor.api;

import com.prisalor.model.AppSettings;

/**
 * The app's state: its settings and the shared cache.
 */
public class AppCore {
    private static final AppCore INSTANCE = new AppCore();

    private AppSettings appSettings;

    public static AppCore getInstance() {
        return INSTANCE;
    }

    public CachingManager getCachingManager() {
        return CachingManager.instance();
    }

    public AppSettings getAppSettings() {
        return appSettings;
    }

    public void setAppSettings(AppSettings appSettings) {
        this.appSettings = appSettings;
    }

    public void clear() {
        appSettings = null;
        getCachingManager().clear();
    }

    /**
     * Called once the tabs and settings are loaded; a start without settings gets the defaults.
     */
    public void init() {
        if (appSettings == null) {
            appSettings = new AppSettings();
        }
    }
}
