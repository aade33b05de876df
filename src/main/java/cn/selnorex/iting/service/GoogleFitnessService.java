package cn.selnorex.iting.service;

import android.content.Context;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.fitnessstore.FitnessStore;

/**
 * Syncing to Google Fit: while it is open, the uploads also write the watch's data to the
 * {@link FitnessStore} it holds.
 */
public class GoogleFitnessService {

    private static FitnessStore sFitnessStore;

    private GoogleFitnessService() {
    }

    /**
     * Opens the sync at start when the user turned it on before.
     */
    public static void init(Context context) {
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

    public static synchronized FitnessStore getFitnessStore() {
        return sFitnessStore;
    }
}
