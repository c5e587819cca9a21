/*
 * Runs GET PROCESSING OPTIONS on a card through the PBOC processor and records the reply in a
 * shared tag map. performGPO builds the PDOL data from Tag_Set, so the tags named by 9F38 must
 * already be in it. It then writes the AIP and AFL, or the format-two objects, back into that same
 * map.
 */
package com.symetor.pboc;

import java.util.HashMap;
import java.util.Map;

/**
 * GET PROCESSING OPTIONS.
 */
public class GPO {

    public PBOC pboc = null;
    public Map<String, TagLengthValue> Tag_Set = new HashMap<String, TagLengthValue>();

    public GPO(PBOC pboc, Map<String, TagLengthValue> Tag_Set) {
        this.pboc = pboc;
        // The map is kept, not copied, so the caller sees every tag performGPO adds.
        this.Tag_Set = Tag_Set;
    }

    /**
     * Sends 80A8 with the PDOL (9F38) data in template 83. A format-one reply (80) gives the AIP
     * (82) and the AFL (94); a format-two reply (77) puts every object it holds into Tag_Set.
     * Any status other than 9000 throws.
     */
    public void performGPO() throws Exception {
        String pdolData = CommonHandle.getDOLValue(Tag_Set, CommonHandle.getTagValue("9F38", Tag_Set));
        // Template 83 with a one-byte hex length; for example, 4 bytes of PDOL data (8 hex chars)
        // give 8304 followed by the data.
        String data = "83" + String.format("%1$02x", pdolData.length() / 2) + pdolData;
        // CLA 80, INS A8, P1 and P2 00, then Lc as half the data length and Le 00; with the
        // example above, data has 12 hex chars, so Lc is 06.
        String apdu = "80A80000" + String.format("%1$02x", data.length() / 2) + data + "00";
        String resp = pboc.RunScript(apdu);
        // The length check also rejects a bare 9000 that carries no data.
        if (resp == null || !resp.endsWith("9000") || resp.length() <= 4) {
            throw new Exception("GPO失败，响应=[" + resp + "]");
        }
        Map<String, TagLengthValue> template = new HashMap<String, TagLengthValue>();
        CommonHandle.parseOnLineResponseData(template, resp.substring(0, resp.length() - 4));
        if (template.containsKey("80")) {
            String value = template.get("80").getValue();
            // The first two bytes (four hex chars) of template 80 are the AIP, and the rest is the
            // AFL, whose byte length is stored in hex.
            Tag_Set.put("82", new TagLengthValue("02", value.substring(0, 4), "b"));
            String afl = value.substring(4);
            Tag_Set.put("94", new TagLengthValue(String.format("%1$02x", afl.length() / 2), afl, "var|b"));
        } else if (template.containsKey("77")) {
            Map<String, TagLengthValue> objects = new HashMap<String, TagLengthValue>();
            CommonHandle.parseOnLineResponseData(objects, template.get("77").getValue());
            for (Map.Entry<String, TagLengthValue> e : objects.entrySet()) {
                // Each object is stored with the format type CommonHandle gives for its tag,
                // replacing any earlier entry under that tag.
                Tag_Set.put(e.getKey(), new TagLengthValue(e.getValue().getLength(), e.getValue().getValue(),
                        CommonHandle.getFormatDataType(e.getKey())));
            }
        } else {
            throw new Exception("GPO响应格式错误，响应=[" + resp + "]");
        }
    }
}
