/*
 * Holds one record's UnitData array, which Dom4jParserXml leaves null for a record with no
 * UnitData.
 */
package com.mellenia.synectic.webservice.client.tools;

public class RecordData {


	public UnitData[] unitData;
	
	/**
	 * UnitData 信息
	 * 
	 */
	public void setUnitData(UnitData[] unitData) {
		this.unitData = unitData;
	}
	
	public UnitData[] getUnitData() {
		return unitData;
	}
}
