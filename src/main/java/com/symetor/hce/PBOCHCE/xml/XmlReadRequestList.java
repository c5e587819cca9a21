package com.symetor.hce.PBOCHCE.xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a reply into element name to the texts of every element of that name, in document order,
 * so repeated elements (such as GROUP) keep all their values.
 */
public class XmlReadRequestList {

	public HashMap<String, ArrayList<String>> readXmlBySAX(InputStream xmlInputStream) throws Exception {
		final HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
		SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
		parser.parse(xmlInputStream, new DefaultHandler() {
			StringBuilder text = new StringBuilder();

			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				// Text is cleared at each start tag. A parent therefore records only the text
				// after its last child, often empty.
				text.setLength(0);
			}

			@Override
			public void characters(char[] ch, int start, int length) {
				text.append(ch, start, length);
			}

			@Override
			public void endElement(String uri, String localName, String qName) {
				// Values keep document order per name. Which parent an element sat in is not
				// recorded.
				ArrayList<String> values = map.get(qName);
				if (values == null) {
					values = new ArrayList<String>();
					map.put(qName, values);
				}
				// Each value is trimmed, and an empty element still adds an empty string.
				values.add(text.toString().trim());
				text.setLength(0);
			}
		});
		return map;
	}
}
