/*
 * Turns server XML into Java data in two ways. readXmlBySAX streams a document through
 * MyDefaultHandler into a flat map from tag name to trimmed text. parseXML streams a string
 * through MyHandler into a ShouldUpdateDapnBean that holds three account lists and a few top-level
 * fields. Both handlers are inner classes that build their result as SAX events arrive.
 * MyDefaultHandler writes to the outer xmlHashMap field and replaces it at each document start, so
 * the field refers to the map of the latest parse.
 */
package com.symetor.hce.PBOCHCE.xml;

import android.text.TextUtils;

import com.symetor.hce.PBOCHCE.bean.ShouldUpdateDapnBean;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 客户请求地址后获取到的xml文件解析的类
 */
public class XmlReadRequest {
	public static final String HCE_LIST = "HCE_LIST"; //HCE列表
	public static final String HCE_CARD = "HCE_CARD"; //HCE卡
	
	public static final String QR_LIST = "QR_LIST"; //二维码列表
	public static final String QR_CARD = "QR_CARD"; //二维码卡
	
	public static final String PH_LIST = "PH_LIST"; //轻触列表
	public static final String PH_CARD = "PH_CARD"; //轻触卡

	/**
	 * Stays null until a parse reaches startDocument.
	 */
	public HashMap<String, String> xmlHashMap = null;

	/**
	 * Any setup or parse failure is printed and rethrown as a plain Exception with a fixed
	 * user-facing message, so the original cause type is lost. The factory stays
	 * non-namespace-aware, which fits MyDefaultHandler because it keys on qName.
	 */
	public HashMap<String, String> readXmlBySAX(InputStream xmlInputStream) throws Exception{
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser saxParser = spf.newSAXParser();
			// 创建默认的xml处理
			MyDefaultHandler dHandle = new MyDefaultHandler();
			// 解析
			saxParser.parse(xmlInputStream, dHandle);
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("非常抱歉，系统暂未能处理您的请求，请稍后再试");
		}
		return xmlHashMap;
	}

	/**
	 * 自定义的默认xml文档读取类
	 */
	public class MyDefaultHandler extends DefaultHandler {

		/** 记录当前xml标签名称字符串 **/
		public String strCurElementName = "";

		/**
		 * Text is trimmed and dropped if empty, so whitespace between tags never reaches the map.
		 * Repeated tags have their texts concatenated: <ID>12</ID><ID>34</ID> gives ID -> "1234".
		 * strCurElementName is not cleared at a closing tag, so text after it is filed under the
		 * last opened tag.
		 */
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			String strText = new String(ch, start, length);
			strText = strText.trim();
			// 去除多个换行符和空白符
			if (strCurElementName == null
					|| "".equals(strCurElementName.trim()) || "".equals(strText.trim()) || "\n".equals(strText.trim())) {
				return;
			} else {
				//处理两组相同标签，确保kv对只能唯一
				if(xmlHashMap.containsKey(strCurElementName)){
					String temp = xmlHashMap.get(strCurElementName);
					temp += strText;
					xmlHashMap.put(strCurElementName, temp);
				}else{
					xmlHashMap.put(strCurElementName, strText);
				}
			}
		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();

		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
		}

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			xmlHashMap = new HashMap<String, String>();
		}

		/**
		 * Every tag is first registered with "", so container or empty elements still appear as
		 * keys. A repeated tag keeps what it already holds.
		 */
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			strCurElementName = qName;
			//处理两组相同标签，确保kv对只能唯一
			if(!xmlHashMap.containsKey(strCurElementName)){
				xmlHashMap.put(strCurElementName, "");
			}
		}
	}

	/**
	 * ac is the card currently open. CARD_NO, RTN_CODE and the *_LUK and *_PKG leaves fill it, and
	 * closing its *_CARD tag appends it to the matching list.
	 */
	public class MyHandler extends DefaultHandler {
		public ShouldUpdateDapnBean upBean;
		public List<ShouldUpdateDapnBean.AccountInfo> hceList;
		public List<ShouldUpdateDapnBean.AccountInfo> qrList;
		public List<ShouldUpdateDapnBean.AccountInfo> phList;
		public ShouldUpdateDapnBean.AccountInfo ac;
		public StringBuilder builder;


		public ShouldUpdateDapnBean getAccountInfos() {
            return this.upBean;
        }

        @Override
		public void startDocument() throws SAXException {
			super.startDocument();
			upBean = new ShouldUpdateDapnBean();
		    hceList = new ArrayList<>();
			qrList = new ArrayList<>();
			phList = new ArrayList<>();
			upBean.hceList = hceList;
			upBean.qrList = qrList;
			upBean.lightList = phList;
			builder = new StringBuilder();
		}

		/**
		 * Clearing on every opening tag leaves builder holding only a leaf's own text when that
		 * leaf closes.
		 */
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			if (localName.equals(HCE_CARD) || localName.equals(QR_CARD) || localName.equals(PH_CARD)) {
				ac = new ShouldUpdateDapnBean.AccountInfo();
			}
			//把builder内容清空 builder用于收集标签里面的内容
			builder.setLength(0);
		}

		//当在开始节点和结束节点之间 会调用该方法解析出具体的标签内容
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			//把解析到的标签内容 添加到builder对象里面 用于在 endElement方法里面取值
			builder.append(ch, start, length);
		}

		/**
		 * Trace <QR_CARD><CARD_NO>62</CARD_NO><QR_LUK>5</QR_LUK></QR_CARD>: QR_CARD's start
		 * creates ac, CARD_NO's end sets dapn="62", QR_LUK's end sets LUK_NUM="5", and QR_CARD's
		 * end adds ac to qrList. Stored text is not trimmed.
		 */
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			if (localName.equals("CARD_NO")) {
				ac.dapn = builder.toString();
			}else if(localName.equals("RTN_CODE")){
            ac.RTN_CODE = builder.toString();
        }else if(localName.equals("HCE_LUK") || localName.equals("QR_LUK") || localName.equals("PH_LUK")){
            ac.LUK_NUM = builder.toString();
        }else if(localName.equals("HCE_PKG") || localName.equals("QR_PKG") || localName.equals("PH_PKG")){
            ac.LUK_PKG = builder.toString();
        }else if (localName.equals(HCE_CARD)) {//独立HCE卡完整节点解析完毕
			hceList.add(ac);
		} else if (localName.equals(QR_CARD)) {//独立二维码卡完整节点解析完毕
			qrList.add(ac);
		}else if (localName.equals(PH_CARD)) {//独立轻触卡完整节点解析完毕
			phList.add(ac);
		} else if (localName.equals("CARD_NUM")) {//解析tag是CARD_NUM
            upBean.CARD_NUM = builder.toString();

        } else if (localName.equals("SWITCH_FLAG")) {//解析tag是SWITCH_FLAG
            upBean.SWITCH_FLAG = builder.toString();
        } else if(localName.equals("STATUS")){
            upBean.STATUS = builder.toString();
        }
        }
	}

	/**
	 * Rejects null or empty input and encodes the string as UTF-8. Parse errors propagate
	 * unchanged.
	 */
	public ShouldUpdateDapnBean parseXML(String xml) throws Exception{
		if(TextUtils.isEmpty(xml)) throw new Exception("参数不能为空");
		// 将字符串转换为字符流
		InputStream is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// MyHandler reads localName, which a SAX parser fills only with namespace processing on.
		factory.setNamespaceAware(true);
		SAXParser parser = factory.newSAXParser();
		MyHandler handler = new MyHandler();
		parser.parse(is, handler);
		return handler.getAccountInfos();
	}


}
