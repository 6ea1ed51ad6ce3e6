// Stand-in for the Kakao SDK's Utility object (the Kakao SDK is not served by any registry).
// Offers only what the app calls: the key hash of the app's signing certificate.
package com.kakao.sdk.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;

public final class Utility {
    public static final Utility INSTANCE = new Utility();

    private Utility() {
    }

    /** Base64 of the SHA-1 digest of the app's first signing certificate. */
    public String getKeyHash(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
            Signature[] signatures = info.signingInfo != null ? info.signingInfo.getApkContentsSigners() : info.signatures;
            MessageDigest md = MessageDigest.getInstance("SHA");
            md.update(signatures[0].toByteArray());
            return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("Unable to get the key hash", e);
        }
    }
}
