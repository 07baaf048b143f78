package com.mellenia.synectic.webservice.client.tools;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class ParserXML {

    protected static ParserXML theInstance = null;    
    protected ParserXML(){

    } 
    public static ParserXML getInstance() {    
    	if (theInstance == null)     
    		theInstance = new ParserXML();    
    	return theInstance;  
    }

    /**
     * create xml dom
     * @param xmlText xml format string
     * @return Document
     * @throws org.xml.sax.SAXException
     * @throws java.io.IOException
     * @throws ParserConfigurationException
     */
	public Document toDomDocument(String xmlText)
		throws org.xml.sax.SAXException, java.io.IOException,
			ParserConfigurationException{
		
		// A new factory is made per call and told to skip external general and parameter entities
		// before the builder is created, since factory settings only apply to builders made
		// afterwards.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// 不加载外部实体
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.parse(new org.xml.sax.InputSource(
			new java.io.StringReader(xmlText)));
		return doc;
	}

    /**
     * create DataSet from xml format result string
     * @param resultMsg result message
     * @return DataSet
     * @throws Exception
     */
	public DataSet getDataSet(String resultMsg) throws Exception {

		Document doc = getInstance().toDomDocument(resultMsg);
		org.w3c.dom.Element emRoot = doc.getDocumentElement();

		DataSet dSet = new DataSet();
		
		// Every RecordData element in the document is taken, whatever its depth; an empty list
		// yields a zero-length array.
		NodeList ndList = emRoot.getElementsByTagName("RecordData");

		if (ndList != null){
			int size = ndList.getLength();
			RecordData[] recordData = new RecordData[size];
		    
		    for (int i = 0; i < size; i++){
		      org.w3c.dom.Element emRecord = (org.w3c.dom.Element) ndList.item(i);
		      
		      // Searching from the record element finds the UnitData elements nested under it, in
		      // document order.
		      NodeList childDataUnit = emRecord.getElementsByTagName("UnitData");
		     
		      RecordData rd = new RecordData();
		      
		      if (childDataUnit != null){
		    	int size1 = childDataUnit.getLength();
		    	UnitData[] unitData = new UnitData[size1];
		        for (int j = 0; j < size1; j++){
		        	org.w3c.dom.Element emUnit =(org.w3c.dom.Element) childDataUnit.item(j);
		          
		          
		          UnitData du = new UnitData();
		          
		          // Only the first matching UnitIDName and UnitValue are read; if either element
		          // is missing, item(0) returns null and getTextContent throws
		          // NullPointerException.
		          NodeList child1 = emUnit.getElementsByTagName("UnitIDName");
			      du.setUnitIDName(child1.item(0).getTextContent()); 
			      
			      NodeList child2 = emUnit.getElementsByTagName("UnitValue");
			      du.setUnitValue(child2.item(0).getTextContent()); 
			      
			      unitData[j] = du;
		        }
		        rd.setUnitData(unitData);
		        recordData[i] = rd;
		      }
		    }
			dSet.setRecordData(recordData);
			return dSet;
		}
		return dSet;	
	}
	
    /**
     * create DataStructure from xml format result string
     * @param resultMsg result message
     * @return DataStructure
     * @throws Exception
     */
	public DataStructure getDataStructure(String resultMsg) throws Exception {

		Document doc = toDomDocument(resultMsg);
		org.w3c.dom.Element emRoot = doc.getDocumentElement();
		// With several DataStructure elements, each pass overwrites Identifier, DisplayName, Demo
		// and the DataUnit array, so the result reflects the last one; with none, all fields stay
		// null.
		NodeList ndList = emRoot.getElementsByTagName("DataStructure");

		DataStructure dst = new DataStructure();

		if (ndList != null){
		    int size = ndList.getLength();
		    
		    for (int i = 0; i < size; i++){
		      org.w3c.dom.Element emStructure = (org.w3c.dom.Element) ndList.item(i);
		      
		      NodeList childName = emStructure.getElementsByTagName("Identifier");
		      dst.setIdentifier(childName.item(0).getTextContent()); 
		      
		      // Matches come back in document order, so a DisplayName nested inside a DataUnit is
		      // picked if it appears before the structure's own one.
		      NodeList childData = emStructure.getElementsByTagName("DisplayName");
		      dst.setDisplayName(childData.item(0).getTextContent());
		      
		      NodeList childDemo = emStructure.getElementsByTagName("Demo");
		      dst.setDemo(childDemo.item(0).getTextContent());   

		      NodeList childDataUnit = emStructure.getElementsByTagName("DataUnit");

		      if (childDataUnit != null){
		    	  int size1 = childDataUnit.getLength();
		    	  DataUnit[] dataUnit = new DataUnit[size1];
			      for (int j = 0; j < size1; j++){
			        org.w3c.dom.Element emUnit =(org.w3c.dom.Element) childDataUnit.item(j);
			        
		          
		        	DataUnit du = new DataUnit();
		          
		                    // All six child elements must exist under each DataUnit, since item(0)
		                    // is dereferenced directly.
		                    NodeList child1 = emUnit.getElementsByTagName("IDName");
		                    du.setIDName(child1.item(0).getTextContent()); 

		                    NodeList child2 = emUnit.getElementsByTagName("DisplayName");
		                    du.setDisplayName(child2.item(0).getTextContent()); 

		                    NodeList child3 = emUnit.getElementsByTagName("Comments");
		                    du.setComments(child3.item(0).getTextContent()); 

		                    NodeList child4 = emUnit.getElementsByTagName("Definition");
		                    du.setDefinetion(child4.item(0).getTextContent()); 

		                    NodeList child5 = emUnit.getElementsByTagName("Datatype");
		                    du.setDatatype(child5.item(0).getTextContent());

		                    NodeList child6 = emUnit.getElementsByTagName("MaximumSize");
		                    du.setMaximumSize(child6.item(0).getTextContent()); 
		            
			            dataUnit[j] = du;

			    	 }
		    	  dst.setDataUnit(dataUnit);
		      }
		    }
		    return dst;
		}
		return dst;	
	}
}
