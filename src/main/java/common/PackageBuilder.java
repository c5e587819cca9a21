package common;

import com.symetor.hce.PBOCHCE.xml.XmlCreator;

import java.util.HashMap;

/**
 * Builds a request package: the TSM's XML of the fields under the root element.
 */
public class PackageBuilder {

    public static String build(String root, HashMap<String, String> fields) {
        // braceletDownLoadCardRequest passes "" as root for its inner request fields.
        return XmlCreator.createXML2String(root, fields);
    }
}
