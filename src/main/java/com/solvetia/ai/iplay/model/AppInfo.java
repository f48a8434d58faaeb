/*
 * Read-only holder of a package name, version code and URL; no setter or constructor fills the
 * fields.
 */
package com.solvetia.ai.iplay.model;

public class AppInfo {
    private String pkgname;
    private int versioncode;
    private String url;

    public String getPkgname() {
        return pkgname;
    }

    public String getUrl() {
        return url;
    }

    public int getVersioncode() {
        return versioncode;
    }
}
