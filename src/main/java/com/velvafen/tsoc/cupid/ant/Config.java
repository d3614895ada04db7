/*
 * Parses an XML file and collects, in document order, the name attribute of every file element
 * under a sequence element; JSBuilder uses this list to order the files it merges. External
 * general and parameter entities are switched off before parsing. Failures are printed and not
 * rethrown, so the list keeps whatever was added before the failure, and stays empty if parsing
 * itself failed.
 */
package com.velvafen.tsoc.cupid.ant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

    class Config {
    	private Document doc = null;
    	private List<String> sequence = new ArrayList<String>();
    	public Config(File file) {
    		try{
    			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    			// 禁止解析外部实体
    			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    			doc = factory
    				.newDocumentBuilder().parse(file);
    			init();
    		}catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	
    	private void init() throws Exception{
    		XPath xpath = XPathFactory.newInstance().newXPath();
    		NodeList nodeList = (NodeList)xpath.evaluate("//sequence/file",
                    						doc, XPathConstants.NODESET);
    		for(int i = 0;i<nodeList.getLength();i++){
    			Node n = nodeList.item(i);
    			// File elements without a name attribute are skipped rather than added as null.
    			Node name = n.getAttributes().getNamedItem("name");
    			if(name != null){
    				sequence.add(name.getNodeValue());
    			}
    		}
    	}
    	
    	public List<String> getSequence(){
    		return this.sequence;
    	}
   }
