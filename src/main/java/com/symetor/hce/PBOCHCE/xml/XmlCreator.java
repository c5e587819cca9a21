/*
 * Turns maps of tag names to text into XML request strings. GetContent uses a pull-parser
 * serializer to wrap the header and body maps in a fixed Transaction envelope, and mapToXML writes
 * each map as one element holding one child per entry. createXML2String instead builds a flat
 * string by hand.
 */
package com.symetor.hce.PBOCHCE.xml;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * 通用报文生成器
 */
public class XmlCreator {

    public HashMap<String, String> header = null;
    public HashMap<String, String> body = null;

	public XmlCreator(HashMap<String, String> header, HashMap<String, String> body) {
		this.header = header;
		this.body = body;
	}

	/**
	 * 为HashMap生成xml报文
	 */
	public String GetContent() {
		// Stays "" if anything throws, such as a null header or body, because the result is
		// assigned only after endDocument.
		String returnText = "";
		try {
			StringWriter writer = new StringWriter();
			XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
			XmlSerializer xmlSerializer = pullFactory.newSerializer();
			xmlSerializer.setOutput(writer);
			xmlSerializer.startDocument("UTF-8", true);
			
			// For header {a=1} and body {b=2}, the output after the declaration is
			// <Transaction><Transaction_Header><a>1</a></Transaction_Header><Transaction_Body><b>2</b></Transaction_Body></Transaction>.
			xmlSerializer.startTag(null, "Transaction");
			mapToXML(xmlSerializer, "Transaction_Header", header);
			mapToXML(xmlSerializer, "Transaction_Body", body);
			xmlSerializer.endTag(null, "Transaction");
			
			xmlSerializer.endDocument();
			returnText = writer.toString();
		} catch (Exception e) {
		    e.printStackTrace();
		}
		return returnText;
	}

	/**
	 * 转换map为xml节点
	 * @param xmlSerializer
	 * @param xmlNode
	 * @param map
	 * @throws IOException
	 */
	private void mapToXML(XmlSerializer xmlSerializer, String xmlNode, HashMap<String, String> map) throws IOException {
		// Children follow HashMap iteration order, not insertion order.
		Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
		
		xmlSerializer.startTag(null, xmlNode);
		while (iter.hasNext()) {
			@SuppressWarnings("rawtypes")
			Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			String val = (String) entry.getValue();
			xmlSerializer.startTag(null, key);
			xmlSerializer.text(val);
			xmlSerializer.endTag(null, key);
		}
		xmlSerializer.endTag(null, xmlNode);
	}

    /**
     * 把集合数据转换成<key>value</key>的形式
     *
     * @param head    节点头部Tag
     * @param content 封装需要使用的值
     */
    public static String createXML2String(String head, HashMap<String, String> content) {
        // Unlike GetContent, values are appended without escaping and a null value becomes "null".
        // For example, head "Req" with {k=v} gives <Req><k>v</k></Req>.
        StringBuilder sbf = new StringBuilder();
        if (!"".equals(head) && head != null)
            sbf.append("<" + head + ">");
        if (content != null) {
            Set<String> keys = content.keySet();
            for (String key : keys) {
                sbf.append("<" + key + ">");
                sbf.append(content.get(key));
                sbf.append("</" + key + ">");
            }
            // The closing head tag is written only when content is not null, so null content gives
            // just the opening tag.
            if (!"".equals(head) && head != null)
                sbf.append("</" + head + ">");
        }
        return sbf.toString();
    }
}
