package common;

/**
 * The byte form of a POS package around its cipher: the bytes as they are, in a new array.
 */
public class ByteTransform {

    public static byte[] transform(byte[] data) {
        // The result is a copy, so changing it never alters data.
        return data == null ? null : data.clone();
    }
}
