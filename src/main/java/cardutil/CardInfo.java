package cardutil;

/**
 * A card found on the bracelet.
 */
public class CardInfo {
}
