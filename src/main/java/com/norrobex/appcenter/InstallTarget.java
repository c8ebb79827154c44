/*
 * Pairs a package name with the url to request once that package is installed.
 */
package com.norrobex.appcenter;

public class InstallTarget {
    public String packageName = "";
    public String downloadUrl = "";

    public InstallTarget(String packageName, String downloadUrl) {
        this.packageName = packageName;
        this.downloadUrl = downloadUrl;
    }
}
