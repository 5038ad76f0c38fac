/*
 * One static instance holds the library settings. Its fields are public and also reachable through
 * getters and setters, so a write by either path is seen by the other. Nothing here sets defaults,
 * so until the app calls the setters the ints read 0, the boolean false and the strings null.
 */
package com.obdavex.core.common;

/**
 * Holds the configuration of the core library: debug flag, application id, colors, theme and
 * Play Store url.
 */
public class CoreLibraryInitializer {
    public boolean isDebug;
    public int primaryColor;
    public String applicationId;
    public int theme;
    public int backgroundColor;
    public int toolbarColor;
    public int statusBarColor;
    public String playStoreUrl;
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns
     * this same object.
     */
    private static final CoreLibraryInitializer instance = new CoreLibraryInitializer();

    /**
     * Public, so callers may build separate instances; those share no state with the one
     * getInstance returns.
     */
    public CoreLibraryInitializer() {
    }

    /**
     * The configuration that the app fills in at its start and the library reads.
     */
    public static CoreLibraryInitializer getInstance() {
        return instance;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getPlayStoreUrl() {
        return playStoreUrl;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public int getTheme() {
        return theme;
    }

    public int getToolbarColor() {
        return toolbarColor;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public void setPlayStoreUrl(String playStoreUrl) {
        this.playStoreUrl = playStoreUrl;
    }

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
    }

    public void setStatusBarColor(int statusBarColor) {
        this.statusBarColor = statusBarColor;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public void setToolbarColor(int toolbarColor) {
        this.toolbarColor = toolbarColor;
    }
}
