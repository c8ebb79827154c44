package com.norrobex.appcenter;

/**
 * Pairs a package name with the address to request once that package is installed.
 */
public class InstallTarget {
    public String packageName = "";
    public String downloadUrl = "";

    public InstallTarget(String str, String str2) {
        this.packageName = str;
        this.downloadUrl = str2;
    }
}
