/*
 * Holds a response's parsed records as a RecordData array, filled by either parser.
 */
package com.mellenia.synectic.webservice.client.tools;

public class DataSet {


	public RecordData[] recordData;
	
	/**
	 * RecordData 信息
	 * 
	 */
	public void setRecordData(RecordData[] recordData) {
		this.recordData = recordData;
	}
	
	public RecordData[] getRecordData() {
		return recordData;
	}
}
