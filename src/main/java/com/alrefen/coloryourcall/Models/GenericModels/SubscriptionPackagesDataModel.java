/*
 * Bundles the package list with its localization texts and settings, each reachable through plain
 * accessors.
 */
package com.alrefen.coloryourcall.Models.GenericModels;

import java.util.ArrayList;

public class SubscriptionPackagesDataModel {

    /**
     * These fields are package-private, so code in this package can reach them directly without
     * the setters. getPackages returns this same ArrayList, so changes made to the returned list
     * show here.
     */
    ArrayList<PackagesModel> packages;
    LocalizationsModel localizations;
    SettingsModel settings;

    public ArrayList<PackagesModel> getPackages() {
        return packages;
    }

    public void setPackages(ArrayList<PackagesModel> packages) {
        this.packages = packages;
    }

    public LocalizationsModel getLocalizations() {
        return localizations;
    }

    public void setLocalizations(LocalizationsModel localizations) {
        this.localizations = localizations;
    }

    public SettingsModel getSettings() {
        return settings;
    }

    public void setSettings(SettingsModel settings) {
        this.settings = settings;
    }
}
