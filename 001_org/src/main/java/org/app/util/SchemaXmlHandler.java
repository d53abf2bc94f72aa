/*
 * Parses a TABLES/TABLE/FIELD XML file with SAX into table Nodes holding ColumnInfo children.
 * parse resets the state and drives the callbacks: startElement tracks the element path, starts or
 * fills a Node at TABLE and reads the field attributes at FIELD. characters gathers text, and
 * endElement makes that text the column name and adds a ColumnInfo. An id or name filter, set
 * before parse, limits which tables are kept.
 */
package org.app.util;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Stack;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class SchemaXmlHandler extends DefaultHandler {
  private int depth;
    private Locator locator;
    private Stack elementStack = new Stack();
    private SAXParserFactory factory;
    private SAXParser parser;
    /**
     * A scratch field reused for every FIELD: endElement adds a new ColumnInfo built from it, and
     * then the next FIELD overwrites it.
     */
    private ColumnInfo currentField = new ColumnInfo();
    private String currentTableName;
    private long currentTableId;
    private HashSet tables = new HashSet();
    private Node currentTable = new Node();
    private StringBuffer text = new StringBuffer();
    private String filterName;
    /**
     * -1 means no id filter; a table whose id is -1 never passes the id check in startElement.
     */
    private long filterId = -1;
    										 
    public SchemaXmlHandler() {
    	try {
    		factory = SAXParserFactory.newInstance();
    		// Both external-entity features are turned off, so outside entity references are not
    		// loaded. If setup fails, the message is printed and parser stays null, so a later
    		// parse throws RuntimeException.
    		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		parser = factory.newSAXParser();
    	} catch (Exception e) {
    		System.err.println(e.getMessage());
    	}
    }
    
    public void setFilterId(long id) {
    	// Each setter clears the other filter, so at most one of id and name is active.
    	filterName = null;
    	filterId = id;
    }
    public void setFilterName(String name) {
    	filterId = -1;
    	filterName = name;
    }

    public static void main(String args[]) {
      try {
        SchemaXmlHandler h = new SchemaXmlHandler();
        h.parse("CFG.xml");
        System.out.println(h);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    void parse(String xmlFile) {
    	try {
      	// Each parse starts afresh: tables of earlier parses are dropped.
      	tables = new HashSet();
      	// Filtered parses fill this one Node instead of making new ones, so it must be fresh here.
      	currentTable = new Node();
      	elementStack.clear();
        // The file name is passed as a system identifier; any failure ends the parse and reaches
        // the caller.
        parser.parse(new InputSource(xmlFile), this);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
    
    public Collection getTables() {
    	return tables;
    }
    public String getFilterName() {
    	return filterName;
    }
    public long getFilterId() {
    	return filterId;
    }
    public String toString() {
      Iterator i = tables.iterator();
      StringBuffer sb = new StringBuffer();
      while (i.hasNext()) {
        Node tableNode = (Node)i.next();
        Iterator iterator = tableNode.getChildren().iterator();
        // Each table gets one header line, such as T[ff] for id 255, then three lines per column,
        // with an index that restarts at 0. The order of the HashSet decides the order of the
        // tables.
        sb.append(new StringBuffer().append(tableNode.getName()).
          append("[").
          append(Long.toHexString(tableNode.getId())).
          append("]\n").toString());
        int x = 0;
        while (iterator.hasNext()) {
          ColumnInfo ci = (ColumnInfo)iterator.next();
          sb.append(new StringBuffer().append("\tItem[").append(x).
            append("].lLen=").
            append(ci.size).
            append("\n").toString());
          sb.append(new StringBuffer().append("\tItem[").append(x).
            append("].strName=").
            append(ci.columnName).
            append("\n").toString());
          sb.append(new StringBuffer().append("\tItem[").append(x).
            append("].strType=").
            append(ci.typeName).
            append("\n").toString());
          
          x++;
        }
      }
      return sb.toString();
    }

    public void startDocument() {
      System.out.println("[startDocument]");
    }

    public void startElement(String namespaceURI, String sName, String qName, Attributes atts) {
      //keep track of the level
      elementStack.push(qName);
      
      // The path is the names of the open elements joined by dots from the root, so
      // <TABLES><TABLE> gives TABLES.TABLE; the match ignores case.
      if (currentPath().equalsIgnoreCase("TABLES.TABLE")) {
      	currentTableName = atts.getValue("name");
      	// The id is read as hexadecimal, so id="1A" gives 26. A missing or non-hex id throws
      	// NumberFormatException, which ends the parse.
      	currentTableId = Long.parseLong(atts.getValue("id"), 16);
      	
      	//Default behavior
      	if ((filterId == -1 && filterName == null)) {
          currentTable = new Node();
          currentTable.setId(currentTableId);
          currentTable.setName(currentTableName);
          tables.add(currentTable);
        
        //id filter
        } else {
        	// Filtered: the Node set up by parse is named after the matching table and collects
        	// that table's fields.
        	if (currentTableId != -1 && filterId == currentTableId) {
        		currentTable.setName(currentTableName);
          	currentTable.setId(currentTableId);
          	tables.add(currentTable);
        	
        	//name filter
        	} else if (filterName != null && filterName.equalsIgnoreCase(currentTableName)) {
        		currentTable.setName(currentTableName);
          	currentTable.setId(currentTableId);
          	tables.add(currentTable);
        	}
        }
      }
      if (currentPath().equalsIgnoreCase("TABLES.TABLE.FIELD")) {
        // Clearing here drops text from earlier fields, so only this field's text becomes its
        // column name.
        text.delete(0, text.length());
      	// iskey matches "true" in any case. length is decimal, unlike the hex table id, so
      	// length="20" gives 20.
      	currentField.primaryKey = "true".equalsIgnoreCase(atts.getValue("iskey").trim());
      	currentField.typeName = atts.getValue("type").trim();
      	currentField.size = Long.parseLong(atts.getValue("length"));
      }

    }
    public void characters(char[] ac, int start, int length) throws SAXException {
			// The parser may deliver one text run in several calls, so the text is appended, not
			// replaced.
			text.append(ac, start, length);
    }
    public void endDocument() {
      System.out.println("[endDocument]");
    }
    public void endElement(String namespaceURI, String sName, String qName) {
      // The table filter is tested again so that fields of non-matching tables are dropped. This
      // must run before the pop below, while FIELD is still on the path.
      if (currentPath().equalsIgnoreCase("TABLES.TABLE.FIELD") && 
      	(filterId == -1 && filterName == null ||  
      		(filterId != -1 && filterId == currentTableId) || 
      		(filterName != null && filterName.equalsIgnoreCase(currentTableName))) ) {
      	currentField.columnName = text.toString().trim();
      	currentTable.getChildren().add(new ColumnInfo(currentField));
      }
      elementStack.pop();
    }
    
    private String currentPath() {
      Enumeration i = elementStack.elements();
      StringBuffer sb = new StringBuffer();
      // nextElement is called without a check, which holds because currentPath runs only after
      // startElement's push and before endElement's pop.
      sb.append(i.nextElement());
      while (i.hasMoreElements()) {
        sb.append(new StringBuffer().append(".").append((String)i.nextElement()).toString());
      }
      return sb.toString();
    }

    public void fatalError(SAXParseException e) {
      // Reports the message and position only; nothing is rethrown here, so whether parsing stops
      // is left to the parser.
      System.out.println("\nFatal error information -->");
      System.out.println(new StringBuffer().append("\t").append(e.getMessage()).
        toString());
      System.out.println(new StringBuffer().append("\tAt line ").append(locator.getLineNumber()).
        append(",column ").append(
        locator.getColumnNumber()).
        toString());
    }

    public void error(SAXParseException e) {
      System.out.println("\nUsual error information -->");
      System.out.println(new StringBuffer().append("\t").append(e.getMessage()).
        toString());
      System.out.println(new StringBuffer().append("\tAt line ").append(locator.getLineNumber()).
        append(",column ").append(
        locator.getColumnNumber()).
        toString());
    }

    public void warning(SAXParseException e) {
      System.out.println("\nWarning information -->");
      System.out.println(new StringBuffer().append("\t").append(e.getMessage()).
        toString());
      System.out.println(new StringBuffer().append("\tAt line ").append(locator.getLineNumber()).
        append(",column ").append(
        locator.getColumnNumber()).
        toString());
    }

    public void setDocumentLocator(Locator l) {
      locator = l;
    }
}
