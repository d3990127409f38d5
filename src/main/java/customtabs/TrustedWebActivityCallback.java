/*
 * Binder interface for a trusted web activity callback: Stub.asInterface turns an IBinder into it,
 * returning the local object when one is registered in this process and otherwise wrapping the
 * binder in a Proxy.
 */
package customtabs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface TrustedWebActivityCallback extends IInterface {

    abstract class Stub extends Binder implements TrustedWebActivityCallback {
        public static TrustedWebActivityCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // The descriptor must match the one the local object was attached with, or the lookup
            // returns null and a Proxy is built.
            IInterface iin = obj.queryLocalInterface("android.support.customtabs.trusted.ITrustedWebActivityCallback");
            if ((iin != null) && (iin instanceof TrustedWebActivityCallback)) {
                return (TrustedWebActivityCallback) iin;
            }
            return new Proxy(obj);
        }

        private static class Proxy implements TrustedWebActivityCallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
