/*
 * Parses a widget layout XML file into one ordered attribute map per widget element, for a given
 * version and an optional operating system. Each map starts with the widget's id, then the
 * attributes of its first attributes child, then those of the matching version entry. Later values
 * override earlier ones of the same name but keep their first position. Maps accumulate in
 * configs, so a second init call appends to the first result.
 */
package com.velvafen.tsoc.cupid.ant;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

	class LayoutConfig {
		private static final Logger logger = Logger.getLogger(LayoutConfig.class.getName());
		private Document doc;
		private List<Map<String, String>> configs = new LinkedList<Map<String, String>>();
	
		public void init(File file, String version, String os) throws Exception {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 禁止解析外部实体
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			doc = factory.newDocumentBuilder()
					.parse(file);
			XPath xpath = XPathFactory.newInstance().newXPath();
			NodeList nodeList = (NodeList) xpath.evaluate("//widget", doc,
					XPathConstants.NODESET);
			NodeList attrNodeList = null;
			Node commonAttribute = null;
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node n = nodeList.item(i);
				Map<String, String> attributes = new LinkedHashMap<String, String>();
				// Every widget element must carry an id attribute.
				attributes.put("id", n.getAttributes().getNamedItem("id")
						.getNodeValue());
				commonAttribute = (Node) xpath.evaluate("attributes", n,
						XPathConstants.NODE);
				if (commonAttribute != null) {
					for (int j = 0; j < commonAttribute.getAttributes().getLength(); j++) {
						attributes.put(commonAttribute.getAttributes().item(j)
								.getNodeName(), commonAttribute.getAttributes()
								.item(j).getNodeValue());
					}
				}
				// With an os, the first of the four queries that finds anything wins; if none
				// does, the last, empty result is used and only the shared attributes apply.
				if (os != null) {
					// 按优先级依次查找: 版本+系统, sim+系统, 版本, sim
					String[] path = {
							"version[@name='" + version + "' and @os='" + os
									+ "']/attributes",
							"version[@name='sim' and @os='" + os
									+ "']/attributes",
							"version[@name='" + version + "' and not(@os)]/attributes",
							"version[@name='sim' and not(@os)]/attributes" };
					for (String p : path) {
						attrNodeList = (NodeList) xpath.evaluate(p, n,
								XPathConstants.NODESET);
						if (attrNodeList.getLength() > 0) {
							break;
						}
					}
				} else {
					attrNodeList = (NodeList) xpath.evaluate("version[@name='"
							+ version + "' and not(@os)]/attributes", n,
							XPathConstants.NODESET);
					// The warning is logged whenever the requested version is missing, even if no
					// sim entry exists either.
					if (attrNodeList.getLength() == 0) {
						attrNodeList = (NodeList) xpath
								.evaluate(
										"version[@name='sim' and not(@os)]/attributes",
										n, XPathConstants.NODESET);
						logger.warning("Widget <"+attributes.get("id")+"> Version ["+version+"] isn't exist, use [sim] instead");
					}
				}
				// Example: a widget w1 with an attributes child width="10" and a sim version entry
				// with width="20", asked for an absent version with no os, yields id=w1 and
				// width=20, plus a warning.
				if (attrNodeList != null) {
					for (int j = 0; j < attrNodeList.getLength(); j++) {
						Node attribute = attrNodeList.item(j);
						NamedNodeMap attributesList = attribute.getAttributes();
						for (int k = 0; k < attributesList.getLength(); k++) {
							Node attributeNode = attributesList.item(k);
							attributes.put(attributeNode.getNodeName(),
									attributeNode.getNodeValue());
						}
					}
				}
				configs.add(attributes);
			}
		}
	
		public List<Map<String, String>> getConfigs() {
			return this.configs;
		}
	
	}
