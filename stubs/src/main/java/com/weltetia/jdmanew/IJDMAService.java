// Stand-in for the JD mobile-analytics SDK: the interface of the in-tree JDMAService binder
// (AIDL style, used in-process only).
package com.weltetia.jdmanew;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IJDMAService extends IInterface {
    void invokeThread(int type);

    void openUnWifiReport();

    void closeUnWifiReport();

    void setCurrDebugMode(boolean debug);

    abstract class Stub extends Binder implements IJDMAService {
        private static final String DESCRIPTOR = "com.weltetia.jdmanew.IJDMAService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IJDMAService asInterface(IBinder binder) {
            return binder == null ? null : (IJDMAService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
