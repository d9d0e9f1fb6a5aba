// Stand-in for lib.core.verify.VerifyClient, the camera vendor's device-verification client that
// no registry serves. The real check can't be had here, so this stand-in never verifies a device:
// it always answers false.
package lib.core.verify;

public class VerifyClient {

    public interface VerifyCallback {
        void onVerify(boolean success);
    }

    public void verify(String ip, int port, VerifyCallback callback) {
        callback.onVerify(false);
    }
}
