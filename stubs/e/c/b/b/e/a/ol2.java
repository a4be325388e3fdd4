package e.c.b.b.e.a;

import android.os.RemoteException;

/* Stand-in for Google Mobile Ads (not served by any registry here): loads nothing, shows nothing, never reports an ad loaded. */
public class ol2 {
    public void d7(l5 listener) throws RemoteException {}

    public void A3(o2 options) throws RemoteException {}

    public void m6(vj2 listener) throws RemoteException {}

    public ol2 n7() throws RemoteException {
        return this;
    }

    public void a7(Object request) throws RemoteException {}
}
