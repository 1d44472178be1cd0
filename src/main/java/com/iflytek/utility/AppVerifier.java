/*
 * Compares the hash of the app's own first signing signature with an expected int, to tell whether
 * the package carries another signature.
 */
package com.iflytek.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * Copy protection: checks that the running app is signed with the expected certificate.
 */
public class AppVerifier {

    /**
     * True only when the hash of the app's first signing signature equals signatureHash. A missing
     * signature or package counts as a mismatch.
     */
    public static boolean verify(Context context, int signatureHash) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            // Signature.hashCode is computed from the signature's bytes. Only the first signer is
            // compared; any later ones are ignored.
            return signatures != null && signatures.length > 0 && signatures[0].hashCode() == signatureHash;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
