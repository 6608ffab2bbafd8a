/*
 * Collects the text of the sn, MotherBoardSN and code elements of a SAX-parsed document into a new
 * SystemInfo. startDocument creates that object. startElement records the current element name,
 * characters sends the element's text to the matching setter, and endElement clears the name.
 * getHandlerCode therefore reports the code of the most recently parsed document.
 */
package com.peldeno.serverlibrary.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

//这个类为SAX解析数据核心类
public class XMLContentHandler extends DefaultHandler {

    private SystemInfo systemInfo;
    /**
     * Set by startElement and reset to null by endElement, so whitespace between a closing tag and
     * the next opening tag is dropped. Text directly inside systeminfo matches no case and is also
     * ignored.
     */
    private String tagName = null; //储存节点名称

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        //字符内容
        if (tagName != null) {
            // Holds only the chunk passed in this callback; the setter is called once per chunk.
            String data = new String(ch,start,length);
            switch (tagName){
                case "sn":
                    systemInfo.setSn(data);
                    break;
                case "MotherBoardSN":
                    systemInfo.setMotherBoardSN(data);
                    break;
                case "code":
                    systemInfo.setCode(data);
                    break;
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        //结束节点
        tagName = null;
    }

    /**
     * Throws NullPointerException if no parse has started yet, because systemInfo is only created
     * in startDocument.
     */
    public String getHandlerCode(){
        return systemInfo.getCode();
    }

    @Override
    public void startDocument() throws SAXException {
        //解析到文档，创建一个SystemInfo对象
        super.startDocument();
        systemInfo = new SystemInfo();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        //记录当前节点名称，在characters中根据不同的节点做相应的数据设置
        tagName = localName;
    }
}
