/*
 * Reads an upgrade XML stream into one UpgradeInfo per upgrade element, in document order.
 */
package com.zenriria.ghr.upgrade;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 用 SAX 解析 Upgrade.xml：
 * <upgrades><upgrade id="1"><versionCode/><ver_name/><size/><description_cn/><description_en/><apkUrl/><data/></upgrade></upgrades>
 */
public class SaxParserUtils {

	public static List<UpgradeInfo> parserXmlBySax(InputStream inputStream) throws Exception {
		final List<UpgradeInfo> infos = new ArrayList<UpgradeInfo>();
		// The handler keeps the upgrade being built and the text of the current element; each
		// child's trimmed text is stored into the matching field when the child ends.
		SAXParserFactory.newInstance().newSAXParser().parse(inputStream, new DefaultHandler() {
			private UpgradeInfo info;
			private StringBuilder text = new StringBuilder();

			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				// Text is reset at every start tag, so on an end tag it holds only that element's
				// own characters.
				text.setLength(0);
				if ("upgrade".equals(qName)) {
					info = new UpgradeInfo();
					// A missing or non-numeric id makes parseInt throw, and the exception leaves
					// parserXmlBySax.
					info.setId(Integer.parseInt(attributes.getValue("id")));
				}
			}

			@Override
			public void characters(char[] ch, int start, int length) {
				// SAX may deliver one element's text in several pieces, so they are appended.
				text.append(ch, start, length);
			}

			@Override
			public void endElement(String uri, String localName, String qName) {
				if (info == null) {
					// Elements outside an upgrade element are ignored.
					return;
				}
				String value = text.toString().trim();
				if ("upgrade".equals(qName)) {
					// The entry is added only when its closing tag arrives; unknown child elements
					// are skipped.
					infos.add(info);
					info = null;
				} else if ("versionCode".equals(qName)) {
					info.setVersionCode(value);
				} else if ("ver_name".equals(qName)) {
					info.setVer_name(value);
				} else if ("size".equals(qName)) {
					info.setSize(value);
				} else if ("description_cn".equals(qName)) {
					info.setDescription_cn(value);
				} else if ("description_en".equals(qName)) {
					info.setDescription_en(value);
				} else if ("apkUrl".equals(qName)) {
					info.setApkUrl(value);
				} else if ("data".equals(qName)) {
					info.setData(value);
				}
			}
		});
		return infos;
	}
}
