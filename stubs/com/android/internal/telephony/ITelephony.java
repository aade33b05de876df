/*
 * Stand-in for the platform's hidden com.android.internal.telephony.ITelephony (not in the public
 * SDK; apps ship a copy of its interface to compile against). Only endCall() and Stub.asInterface
 * are used (AppCallManager, below API 28). On a phone the platform's own class is found first on the
 * boot class path, so this copy only serves compiling and the JVM tests.
 */
package com.android.internal.telephony;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ITelephony extends IInterface {

    void endCall() throws RemoteException;

    abstract class Stub {
        private static final String DESCRIPTOR = "com.android.internal.telephony.ITelephony";

        /**
         * The binder's local ITelephony, or null when it holds none.
         */
        public static ITelephony asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ITelephony ? (ITelephony) local : null;
        }
    }
}
