/*
 * Turns a response XML string into DataStructure and DataSet objects with dom4j, and is the parser
 * BusinessData.init calls. Each public method parses the whole text again through parseText and
 * walks root, then BusinessData, then DataStructure or DataSet elements. It stages every value in
 * a HashMap under generated string keys, then builds the arrays from that map once the counts are
 * known. One shared instance comes from getInstance and holds no fields, so calls do not depend on
 * each other's order.
 */
package com.mellenia.synectic.webservice.client.tools;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;

import org.dom4j.io.SAXReader;

public class Dom4jParserXml {
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	protected static Dom4jParserXml theInstance = null;    
	protected Dom4jParserXml(){

    } 
	public static Dom4jParserXml getInstance() {    
		if (theInstance == null)     
			theInstance = new Dom4jParserXml();    
		return theInstance;  
	}
	
	/**
	 * 解析XML文本，不加载外部实体
	 * @param text xml format string
	 * @return Document
	 * @throws Exception
	 */
	private org.dom4j.Document parseText(String text) throws Exception {
		// External general and parameter entities are switched off before reading, so entity
		// references to outside resources are not loaded; the text is read from memory through a
		// StringReader.
		SAXReader reader = new SAXReader();
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		return reader.read(new StringReader(text));
	}
	
	/**
	 * 解析DataStructure
	 * @param resultMsg result message
	 * @return DataStructure object
	 * @throws Exception
	 */
	public DataStructure getDataStructure(String resultMsg) throws Exception {
	
		org.dom4j.Document document = parseText(resultMsg);
        org.dom4j.Element emRoot = document.getRootElement();
        int recordCount = 0;
        // Staging map keyed by field name plus a zero-based unit index, e.g. the second DataUnit's
        // type goes under "Datatype1"; the index keeps running across every DataStructure and
        // BusinessData element, so units from all of them end up in one array.
        HashMap map = new HashMap();
        DataStructure dst = new DataStructure();  
        org.dom4j.Element nodeRecord;
        org.dom4j.Element nodeBusiness;  
        for (Iterator i = emRoot.elementIterator("BusinessData"); i.hasNext();) {
            nodeBusiness = (org.dom4j.Element) i.next();
            for(Iterator j = nodeBusiness.elementIterator("DataStructure"); j.hasNext();){ 
            	org.dom4j.Element node = (org.dom4j.Element) j.next();
            	
            	// With several DataStructure elements, each one overwrites these three fields, so
            	// the last one wins; elementText yields null when the child is absent.
            	dst.setIdentifier(node.elementText("Identifier"));
            	dst.setDisplayName(node.elementText("DisplayName"));
            	dst.setDemo(node.elementText("Demo"));

            	for (Iterator k = node.elementIterator("DataUnit"); k.hasNext();) {
                    nodeRecord = (org.dom4j.Element) k.next();
                    map.put(new StringBuilder("IDName").append(recordCount).toString(),nodeRecord.elementText("IDName"));
                    map.put(new StringBuilder("DisplayName").append(recordCount).toString(),nodeRecord.elementText("DisplayName"));
                    map.put(new StringBuilder("Comments").append(recordCount).toString(),nodeRecord.elementText("Comments"));
                    map.put(new StringBuilder("Definition").append(recordCount).toString(),nodeRecord.elementText("Definition"));
                    map.put(new StringBuilder("Datatype").append(recordCount).toString(),nodeRecord.elementText("Datatype"));
                    map.put(new StringBuilder("MaximumSize").append(recordCount).toString(),nodeRecord.elementText("MaximumSize"));
                    recordCount++;
                }
            }
        }
        DataUnit[] dataUnit = null;
        // With no DataUnit elements anywhere, dataUnit stays null rather than an empty array.
        if(recordCount != 0){
        	dataUnit = new DataUnit[recordCount];
        	DataUnit du;
        
        	// Rebuilds units in document order by reading the keys back with the same index, e.g.
        	// recordCount 2 reads IDName0 then IDName1.
        	for(int j = 0; j < recordCount; j++)
        	{
        		du = new DataUnit();
            	du.setIDName((String) map.get(new StringBuilder("IDName").append(j).toString()));
            	du.setDisplayName((String) map.get(new StringBuilder("DisplayName").append(j).toString()));
            	du.setComments((String) map.get(new StringBuilder("Comments").append(j).toString()));
            	du.setDefinetion((String) map.get(new StringBuilder("Definition").append(j).toString()));
            	du.setDatatype((String) map.get(new StringBuilder("Datatype").append(j).toString()));
            	du.setMaximumSize((String) map.get(new StringBuilder("MaximumSize").append(j).toString()));
            	dataUnit[j] = du;
        	}
        }
        dst.setDataUnit(dataUnit);
        return dst;
	}
	

	/**
	 * 解析DataSet
	 * @param resultMsg result message
	 * @return DataSet object
	 * @throws Exception
	 */
	public DataSet getDataSet(String resultMsg) throws Exception {
		org.dom4j.Document document = parseText(resultMsg);
        org.dom4j.Element emRoot = document.getRootElement();
        // recordCount counts RecordData elements across all DataSet and BusinessData elements and
        // is incremented before that record's units are stored, so record keys start at 1;
        // dataCount is the zero-based unit index within the current record.
        int recordCount = 0;
        int dataCount = 0;
        HashMap map = new HashMap();
       
        DataSet dSet = new DataSet();
        org.dom4j.Element nodeRecord;
        org.dom4j.Element nodeBusiness;  
        
        for (Iterator i = emRoot.elementIterator("BusinessData"); i.hasNext();) {
            nodeBusiness = (org.dom4j.Element) i.next();
            for(Iterator j = nodeBusiness.elementIterator("DataSet"); j.hasNext();){ 
            	org.dom4j.Element node = (org.dom4j.Element) j.next();
            	
            	for (Iterator k = node.elementIterator("RecordData"); k.hasNext();) {
                    nodeRecord = (org.dom4j.Element) k.next();
                    recordCount++;
                    for (Iterator g = nodeRecord.elementIterator("UnitData"); g.hasNext();) {
                    	org.dom4j.Element nodeValue = (org.dom4j.Element) g.next();
         
                    	// Keys join the one-based record number and the unit index with a dot,
                    	// e.g. the second UnitData of the first record is stored as UnitValue1.1.
                    	map.put(new StringBuilder("UnitIDName").append(recordCount).append(".").append(dataCount).toString(),nodeValue.elementText("UnitIDName"));
                        map.put(new StringBuilder("UnitValue").append(recordCount).append(".").append(dataCount).toString(),nodeValue.elementText("UnitValue"));                       
                        dataCount++;
                    }
                    //将每条记录解析为一条RecordDate信息
                   RecordData rd = new RecordData();
                   // A record with no UnitData elements gets a null array, not an empty one.
                   if(dataCount != 0){
                	   UnitData[] unitData = new UnitData[dataCount];
                       UnitData du;
                       
                	   for(int y = 0; y < dataCount; y++)
                       {
                		   du = new UnitData();
                		   du.setUnitIDName((String) map.get(new StringBuilder("UnitIDName").append(recordCount).append(".").append(y).toString()));
                   		   du.setUnitValue((String) map.get(new StringBuilder("UnitValue").append(recordCount).append(".").append(y).toString()));
                		   unitData[y] = du;
                       }
                      
                	   rd.setUnitData(unitData);
                   }else{
                	   rd.setUnitData(null);
                   }
                   //dataCount清零，开始下一条记录
                   map.put(new StringBuilder("RecordData").append(recordCount).toString(),rd);
                   // Resetting makes the next record's unit indexes start again at 0.
                   dataCount = 0;
                }
            }
        }
        
        RecordData[] recordData = null;
        // When no RecordData element was found, the DataSet's array stays null.
        if(recordCount != 0){
        	recordData = new RecordData[recordCount];
        	int cnt = 0;
        	
        	// Record keys are one-based while the array is zero-based, hence cnt = r + 1; for two
        	// records the array becomes RecordData1 then RecordData2.
        	for(int r = 0; r < recordCount; r++)
        	{
        		cnt = r + 1;
        		recordData[r] = (RecordData) map.get(new StringBuilder("RecordData").append(cnt).toString());
        	}
        }     
        dSet.setRecordData(recordData);
        return dSet;
	}
}
