// Stand-in for the vendor's "ZNHService" system-service AIDL (NVRAM access; not available here). The service
// and its transaction codes are unknown, so asInterface yields only a local (in-process) implementation and
// otherwise null, as for an absent service.
package android.os;

public interface IZNHService extends IInterface {
  void ReadNvram(byte[] data, int length) throws RemoteException;

  void WriteNvram(byte[] data, int length) throws RemoteException;

  abstract class Stub extends Binder implements IZNHService {
    private static final String DESCRIPTOR = "android.os.IZNHService";

    public static IZNHService asInterface(IBinder obj) {
      IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
      return iin instanceof IZNHService ? (IZNHService) iin : null;
    }
  }
}
