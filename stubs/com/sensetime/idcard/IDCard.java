// Stand-in for the card OCR SDK's ID card result (vendor SDK, not served): the side seen and the
// front-side text.
package com.sensetime.idcard;

import com.sensetime.card.Card;

public class IDCard extends Card {
    public enum Side {FRONT, BACK}

    private final Side side;
    private final String frontalInfo;

    public IDCard(Side side, String frontalInfo) {
        this.side = side;
        this.frontalInfo = frontalInfo;
    }

    public Side getSide() {
        return side;
    }

    public String getFrontalInfo() {
        return frontalInfo;
    }
}
