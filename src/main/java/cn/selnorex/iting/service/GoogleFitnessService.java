package cn.selnorex.iting.service;

import android.content.Context;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.fitnessstore.FitnessStore;

/**
 * Syncing to Google Fit: while it is open, the uploads also write the watch's data to the
 * {@link FitnessStore} it holds.
 */
public class GoogleFitnessService {

    private static Context sContext;
    private static FitnessStore sFitnessStore;

    private GoogleFitnessService() {
    }

    /**
     * Opens the sync at start when the user turned it on before.
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
        if (SharedPreferenceService.isOpenGoogleFit()) {
            openFitnessService(context);
        }
    }

    public static synchronized void openFitnessService(Context context) {
        if (sFitnessStore == null) {
            sFitnessStore = new FitnessStore(context);
        }
    }

    public static synchronized void closeFitnessService() {
        sFitnessStore = null;
    }

    /**
     * The setting may be turned on where the sync is not opened (the permission answer in
     * MainActivity), so the store is opened here when the setting is on.
     */
    public static synchronized FitnessStore getFitnessStore() {
        if (sFitnessStore == null && sContext != null && SharedPreferenceService.isOpenGoogleFit()) {
            openFitnessService(sContext);
        }
        return sFitnessStore;
    }
}
