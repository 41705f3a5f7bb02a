/*
 * findFiles matches MediaStore paths through queryFiles with a single LIKE pattern. The slashes
 * around it require a whole folder named bluetooth at any depth, so a file bluetooth.txt or a
 * folder mybluetooth is not matched.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner;

import android.content.Context;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ApkInfo;

import java.util.List;

/**
 * Files received over Bluetooth: those in a "bluetooth" folder, in any case.
 */
public class BluetoothCleanType extends CleanCategory {

    public BluetoothCleanType(Context context, int icon, int title) {
        super(context, icon, title);
    }

    @Override
    public List<ApkInfo> findFiles() {
        return queryFiles("_data LIKE ?", new String[]{"%/bluetooth/%"});
    }
}
