/*
 * Reads this app's details from PackageManager (label, description, package name, version name and
 * version code) and deletes cache files, either all of them or only those older than a number of
 * days. Two private helpers fetch PackageInfo or ApplicationInfo with flags suited to the API
 * level and return null on failure. The public getters catch errors and fall back to "", "Uknown"
 * or -1.
 */
package kr.co.solnelio.app.LibUtil;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.util.Date;

import javax.annotation.Nullable;

public class UtilAppInfo {
    static String _TAG_ = "UtilAppInfo";

    /**
     * A null package name means the calling app's own package.
     */
    private static PackageInfo _get_package_info(Context context, @Nullable String _package_name)
    {
        String packname = _package_name;
        if(packname == null) packname =  context.getPackageName();
        PackageManager pm = context.getPackageManager();

        PackageInfo packageInfo = null;
        try {
            // API 33 and later take a PackageInfoFlags object; older levels take the int flag.
            if (Build.VERSION. SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageInfo = pm.getPackageInfo(packname, PackageManager.PackageInfoFlags. of(PackageManager.GET_SIGNING_CERTIFICATES));
            } else {
                packageInfo = pm.getPackageInfo(packname, PackageManager. GET_SIGNATURES);
            }
        } catch (Exception e) {
            String dummy = e.toString();
        }

        // A failed lookup is swallowed, so callers get null and must cope with it.
        return packageInfo;
    }

    /**
     * Same pattern as above, returning null when the lookup fails.
     */
    private static ApplicationInfo _get_app_info(Context context, @Nullable String _package_name)
    {
        String packname = _package_name;
        if(packname == null) packname =  context.getPackageName();
        PackageManager pm = context.getPackageManager();

        ApplicationInfo appInfo = null;
        try {
            if (Build.VERSION. SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                appInfo = pm.getApplicationInfo(packname, PackageManager.ApplicationInfoFlags. of(0));
            } else {
                appInfo = pm.getApplicationInfo(packname, PackageManager.GET_META_DATA);
            }
        } catch (Exception e) {
            String dummy = e.toString();
        }

        return appInfo;
    }

    /**
     * GET Application Name
     */
    public static String getApplicationName(Context context) {
        String description = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = _get_package_info(context, null);

            // If info is null, the dereference throws, the error is caught and "" is returned; +""
            // turns the CharSequence label into a String.
            description = info.applicationInfo.loadLabel(packageManager)+"";
        }catch (Exception e)    {
            e.toString();
        }

        return description;
    }
    public static String getAppID(Context context) {
        String description = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = _get_package_info(context, null);

            // Returns the manifest description text. When none is set, loadDescription gives null
            // and the concatenation yields the text "null".
            description = info.applicationInfo.loadDescription(packageManager)+"";
        }catch (Exception e)    {
            e.toString();
        }

        return description;
    }
    public static String getPackageName_old(Context context) {
        String packagename = "";
        try{
            if(packagename.equals("")) packagename = context.getPackageName();
            String applicationName = context
                    .getPackageManager()
                    .getApplicationLabel(_get_app_info(context, null)).toString();

            // The value returned is the app label; if the label lookup throws, the package name
            // set above is returned instead.
            packagename = applicationName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packagename;
    }

    /**
     * The result is context.getPackageName(), or "" if that throws.
     */
    public static String getPackageName(Context context) {
        String packagename = "";
        try{
            if(packagename.equals("")) packagename = context.getPackageName();
            context.getPackageManager();
            _get_app_info(context, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packagename;
    }

    public static String getVersionInfo(Context context) {

        try {
            if (context != null){
                // A null PackageInfo makes this throw, and the catch then returns "Uknown".
                return _get_package_info(context, null).versionName;
            }else {
                return "Uknown";
            }
        } catch (Exception e) {
            Log.e(_TAG_, "getVersionInfo : " + e.getMessage());
            return "Uknown";
        }
    }

    /**
     * Returns -1 when context is null or the package is not found.
     */
    public static long getVersionCode(Context context) {
        long versionCode = -1;
        if (context != null) {
            try {
                PackageManager packageManager = context.getApplicationContext().getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
                versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(_TAG_, "getVersionCode : " + e.getMessage());
            }
        }
        return versionCode;
    }

    /**
     * remove cache file directory
     *
     */
    public static boolean clearApplicationCacheDirectory(Context ctx, File directory) {
        try {
            // A null directory falls back to the app's cache directory.
            if (directory == null) directory = ctx.getCacheDir();
            if (directory == null) {
                Log.e(_TAG_, "Can't Find Direcotry...");
                return false;
            }

            // listFiles returns null for a non-directory or an I/O error; flist.length then
            // throws, and the method returns false.
            File[] flist = directory.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    // Recursion empties subdirectories but keeps the subdirectories themselves.
                    clearApplicationCacheDirectory(ctx, flist[i]);
                } else {
                    flist[i].delete();
                }
            }
            // True means the walk finished, not that every delete succeeded.
            return true;
        } catch (Exception ex) {
            Log.e(_TAG_, "Clear cash Directory Error.....");
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Returns how many files and directories were actually deleted, counting nested ones.
     */
    public static int clearApplicationCacheDirectoryByDay(Context ctx, File directory, int day)    {
        int returnDeleteNum = 0;
        if(directory != null && directory.isDirectory()) {
            try {
                File[] flist = directory.listFiles();
                for(int i = 0; i < flist.length; i++) {
                    File one = flist[i];
                    if(one.isDirectory()) {
                        // Children are handled first, because File.delete fails on a directory
                        // that is not empty.
                        returnDeleteNum += clearApplicationCacheDirectoryByDay(ctx, one, day);
                    }
                    long cDate = (new Date ()).getTime();
                    long mTime = one.lastModified ();
                    // For example, day=7 gives a cutoff 604,800,000 ms before now; the L suffix
                    // keeps the multiplication in long. day=0 deletes everything modified before
                    // this moment.
                    if(mTime < cDate-(day*86400000L)) {
                        boolean ok = one.delete();
                        if(ok)  returnDeleteNum++;
                    }
                }
            }catch (Exception e){
                // An exception stops the loop; the count reached so far is still returned.
                Log.e(_TAG_, "Clear cash Directory Error DAY.....");
                Log.e(_TAG_, String.format("Failed to clean the cache, error %s", e.getMessage()));
                e.printStackTrace();
            }

        }
        return returnDeleteNum;
    }
}
