// Stand-in for the risk agent's settings (vendor code, not served): the business URL list its loader fills.
package com.misarel.everisk.agent;

import java.util.ArrayList;
import java.util.List;

public class Conf {
    public static List<String> businessURL = new ArrayList<>();
}
