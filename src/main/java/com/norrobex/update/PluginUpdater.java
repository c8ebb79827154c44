/*
 * Searches a plugin folder on external storage for package archives and opens the system installer
 * for the best one. An archive counts only if its package name matches this app (ignoring case)
 * and its signature set equals this app's. Among those, the highest version code wins.
 * latestPackage and latestPath hold the best match between calls to the check method, so
 * installLatestPlugin resets them before each scan.
 */
package com.norrobex.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.Arrays;

public class PluginUpdater {
    PackageInfo latestPackage = null;
    String latestPath = null;

    // Remembers the archive if it belongs to this app, is signed like this app and has a newer version code than the best one so far
    private void CheckInstallPackage(PackageManager pm , Context context, String path)
    {
        PackageInfo pkg = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
        if (pkg == null)
        {
            return;
        }

        if (pkg.applicationInfo.packageName.equalsIgnoreCase(context.getPackageName())
                && hasSameSignatures(pm, context, pkg))
        {
            int ver = pkg.versionCode;
            if (latestPackage == null)
            {
                latestPackage = pkg;
                latestPath = path;
            }
            else
            {
                if (ver > latestPackage.versionCode)
                {
                    latestPackage = pkg;
                    latestPath = path;
                }
            }
        }


    }

    /**
     * Compares the signature sets without regard to order: sorted copies of both are compared
     * element by element. A missing or empty set on either side, or a lookup failure for this app,
     * returns false.
     */
    private boolean hasSameSignatures(PackageManager pm, Context context, PackageInfo archive)
    {
        try {
            Signature[] own = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            Signature[] other = archive.signatures;
            if (own == null || other == null || own.length == 0 || other.length == 0)
            {
                return false;
            }
            Signature[] a = own.clone();
            Signature[] b = other.clone();
            Arrays.sort(a, (x, y) -> x.toCharsString().compareTo(y.toCharsString()));
            Arrays.sort(b, (x, y) -> x.toCharsString().compareTo(y.toCharsString()));
            return Arrays.equals(a, b);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void installLatestPlugin(Context context)
    {
        try {
            // Clears the last scan's result so an earlier match cannot be installed again.
            latestPackage = null;
            latestPath = null;

            String pluginFolder = Environment.getExternalStorageDirectory() + "/.golauncherex/plugin/";
            PackageManager pm = context.getPackageManager();
            File folder = new File(pluginFolder);
            if (!folder.exists())
            {
                return;
            }

            File[] fs = folder.listFiles();
            // Files are checked in listing order. Because a candidate must have a strictly greater
            // version code to replace the current best, ties keep the first file found; for
            // example, versions 5, 7, 7 select the first 7.
            for (File f : fs)
            {
                CheckInstallPackage(pm, context, f.getAbsolutePath());
            }

            if (latestPath == null || latestPath.equals(""))
            {
                return;
            }

            Intent intent = new Intent("android.intent.action.VIEW");
            // FLAG_ACTIVITY_NEW_TASK is needed because the context passed in need not be an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.parse("file://" + latestPath);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
