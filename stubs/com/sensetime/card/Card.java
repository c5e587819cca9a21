// Stand-in for the card OCR SDK's detected-card type (vendor SDK, not served).
package com.sensetime.card;

import java.io.Serializable;

public class Card implements Serializable {
}
