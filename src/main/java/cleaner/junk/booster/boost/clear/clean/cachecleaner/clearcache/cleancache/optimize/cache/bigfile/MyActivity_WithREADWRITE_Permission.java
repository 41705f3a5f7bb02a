/*
 * Checks both storage permissions and asks for both when either is missing. The answer comes back
 * through onRequestPermissionsResult, which calls at most one hook: onPermissionGranted only when
 * every result is granted, otherwise a denial hook for the first refused permission.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile;

import android.Manifest;
import android.content.pm.PackageManager;

/**
 * A page that needs to read and write the external storage: requestStoragePermission asks for it
 * and the answer arrives in onPermissionGranted, onPermissionDenied or, when the user chose not to
 * be asked again, onPermissionDeniedPermanently.
 */
public abstract class MyActivity_WithREADWRITE_Permission extends MyActivity {
    public static final int REQUEST_STORAGE = 100;
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public void requestStoragePermission() {
        boolean granted = true;
        for (String permission : STORAGE_PERMISSIONS) {
            // With &= every permission is checked, and a single missing one makes granted false.
            granted &= checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            onPermissionGranted();
        } else {
            requestPermissions(STORAGE_PERMISSIONS, REQUEST_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_STORAGE) {
            return;
        }
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // After a refusal the rationale flag is false when the user chose not to be asked
                // again, and that picks the permanent hook.
                if (shouldShowRequestPermissionRationale(permissions[i])) {
                    onPermissionDenied();
                } else {
                    onPermissionDeniedPermanently();
                }
                return;
            }
        }
        // An empty result, as when the request is interrupted, calls no hook at all.
        if (grantResults.length > 0) {
            onPermissionGranted();
        }
    }

    public void onPermissionGranted() {
    }

    public void onPermissionDenied() {
    }

    /**
     * By default a permanent refusal is handled like an ordinary one.
     */
    public void onPermissionDeniedPermanently() {
        onPermissionDenied();
    }
}
