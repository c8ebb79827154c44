/*
 * Returns the external storage root path, read once from Environment and kept in a static, after
 * rewriting any /storage/emulated/N part to storage. For example, /storage/emulated/0/Books
 * becomes storage/Books, because the regex also consumes the optional leading slash.
 */
package jb.activity.mbook.business.bookimport;

import android.os.Environment;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StoragePathUtil {
    private static String sStorageRoot = "";

    private static String sEmptyText = "";

    public static String getStoragePath() {
        if (TextUtils.isEmpty(sStorageRoot)) {
            sStorageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        // Runs on every call, but a second pass finds nothing to replace because the result no
        // longer contains storage/emulated/.
        sStorageRoot = normalizeStoragePath(sStorageRoot);

        return sStorageRoot;
    }

    public static String normalizeStoragePath(String src) {
        String regex = "/?storage/emulated/\\d{1,2}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(src);
        if (matcher.find()) {
            return src.replaceAll(regex, "storage");
        } else {
            return src;
        }
    }

}
