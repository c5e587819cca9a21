package cardutil;

import com.symetor.hce.PBOCHCE.xml.ErrorCodeConvert;
import com.symetor.hce.PBOCHCE.xml.XmlReadRequest;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

/**
 * Reads a TSM reply into element name to text, with the card status messages rewritten; null when
 * the reply is missing or not XML.
 */
public class ResultMapParser {

    public static HashMap<String, String> parse(String xml) {
        try {
            // The reply is read as UTF-8. A null xml throws here, so it also yields null.
            HashMap<String, String> map = new XmlReadRequest().readXmlBySAX(new ByteArrayInputStream(xml.getBytes("UTF-8")));
            // Status messages are rewritten in place before the map is returned.
            ErrorCodeConvert.resetMsg(map);
            return map;
        } catch (Exception e) {
            return null;
        }
    }
}
