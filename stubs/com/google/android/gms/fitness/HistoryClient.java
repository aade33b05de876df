package com.google.android.gms.fitness;

import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stands in for the Google Fit client (com.google.android.gms:play-services-fitness, not served): the user's fitness history.
 * A data set is taken when the signed-in account has granted the write scope of its data type,
 * else the task fails with SIGN_IN_REQUIRED. Taken data is written to the log; this stand-in has
 * no cloud history to keep it in.
 */
public class HistoryClient {

    private final GoogleSignInAccount account;

    HistoryClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Void> insertData(DataSet dataSet) {
        Scope scope = new Scope(dataSet.getDataSource().getDataType().getWriteScope());
        if (account == null || !GoogleSignIn.hasPermissions(account, scope)) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        Log.i("HistoryClient", dataSet.getDataPoints().size() + " points into "
                + dataSet.getDataSource().getStreamIdentifier() + " for " + account.getEmail());
        return Tasks.forResult(null);
    }
}
