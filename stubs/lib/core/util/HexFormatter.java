// Stand-in for lib.core.util.HexFormatter, a helper of the camera vendor's SDK that no registry
// serves: formats bytes as upper-case hex pairs separated by spaces, e.g. "FF D8 00".
package lib.core.util;

public class HexFormatter {

    public static String toHex(byte[] data) {
        return toHex(data, 0, data.length);
    }

    public static String toHex(byte[] data, int length) {
        return toHex(data, 0, length);
    }

    public static String toHex(byte[] data, int from, int to) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < to; i++) {
            if (i > from) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }
}
