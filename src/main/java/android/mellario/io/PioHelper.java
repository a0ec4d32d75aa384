/*
 * Loads the native library "pio" when the class is first initialized, then exposes a single shared
 * handle and two native byte-array methods.
 */
package android.mellario.io;

public class PioHelper {
    private static PioHelper instance;

    static {
        System.loadLibrary("pio");
        instance = new PioHelper();
    }

    private PioHelper() {}

    public native static byte[] a(byte[] src);

    public native static byte[] e(byte[] key, byte[] src);

    public static PioHelper getHandle() {
        return instance;
    }
}
