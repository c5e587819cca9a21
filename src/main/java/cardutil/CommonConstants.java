package cardutil;

/**
 * Holds values shared by the bracelet card classes.
 */
public class CommonConstants {

    /** Sent in place of the reply when a bracelet request succeeded. */
    public static final String NET_SUCCESS = "NET_SUCCESS";
}
