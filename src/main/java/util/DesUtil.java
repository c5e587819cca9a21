package util;

/**
 * Holds the DES key of the bracelet's channel.
 */
public class DesUtil {

    public byte[] key;

    public void setKey(byte[] key) {
        // The array is stored as given, so the caller's later changes to it show up here.
        this.key = key;
    }
}
