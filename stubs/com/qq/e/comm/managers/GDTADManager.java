// Stand-in for the GDT ad SDK's GDTADManager: only the members this app calls.
package com.qq.e.comm.managers;

import com.qq.e.comm.managers.setting.SM;

/**
 * The SDK's single manager, holding one settings manager.
 */
public class GDTADManager {

    private static final GDTADManager INSTANCE = new GDTADManager();

    private final SM sm = new SM();

    private GDTADManager() {
    }

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public SM getSM() {
        return sm;
    }
}
