/*
 * Parses an XML reply stream into a map of element name to text by handing it to XmlReadRequest's
 * SAX reader.
 */
package common;

import com.symetor.hce.PBOCHCE.xml.XmlReadRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Reads a TSM or bank reply into element name to text.
 */
public class XmlResponseReader {

    public HashMap<String, String> parse(InputStream in) throws SAXException, ParserConfigurationException, IOException {
        try {
            return new XmlReadRequest().readXmlBySAX(in);
        } catch (Exception e) {
            // Every exception, checked or not, comes back wrapped in an IOException that keeps the
            // cause, so the SAX and parser exceptions reach callers only as that cause.
            throw new IOException(e.getMessage(), e);
        }
    }
}
