package Utils;

import cardutil.CardInfo;

/**
 * A card found on the bracelet through its bluetooth channel.
 */
public class BlueToothCard extends CardInfo {
}
