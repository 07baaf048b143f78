/*
 * Builds one business-data message and checks that BusinessData and the ParserXML singleton read
 * the same structure and records from it. The message has two data units and two records, where
 * the second record carries only the id value. The checks are shared so both readers are held to
 * identical results. ResponseStatus is checked separately with and without a message.
 */
package com.mellenia.synectic.webservice.client.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ToolsTest {
	/**
	 * The second record leaves out item on purpose, to show that a missing value yields a shorter
	 * UnitData array with no placeholder.
	 */
	private static final String MESSAGE = "<Response><BusinessData>"
			+ "<DataStructure><Identifier>ORD</Identifier><DisplayName>Orders</DisplayName><Demo>query</Demo>"
			+ unit("id", "Order id", "key", "order key", "int", "10")
			+ unit("item", "Item", "goods", "item name", "string", "40")
			+ "</DataStructure><DataSet>"
			+ "<RecordData>" + value("id", "1") + value("item", "Tea") + "</RecordData>"
			+ "<RecordData>" + value("id", "2") + "</RecordData>"
			+ "</DataSet></BusinessData></Response>";

	/**
	 * Builds one DataUnit element with its six child elements in fixed order; its Definition
	 * element is read back through getDefinetion.
	 */
	private static String unit(String id, String name, String comments,
			String definition, String type, String size) {
		return "<DataUnit><IDName>" + id + "</IDName><DisplayName>" + name
				+ "</DisplayName><Comments>" + comments + "</Comments><Definition>"
				+ definition + "</Definition><Datatype>" + type
				+ "</Datatype><MaximumSize>" + size + "</MaximumSize></DataUnit>";
	}

	/**
	 * Builds one UnitData pair of a unit name and its value.
	 */
	private static String value(String id, String value) {
		return "<UnitData><UnitIDName>" + id + "</UnitIDName><UnitValue>"
				+ value + "</UnitValue></UnitData>";
	}

	private void checkStructure(DataStructure dst) {
		assertEquals("ORD", dst.getIdentifier());
		assertEquals("Orders", dst.getDisplayName());
		assertEquals("query", dst.getDemo());
		// Units keep the order they have in the message: id first, then item.
		assertEquals(2, dst.getDataUnit().length);
		DataUnit first = dst.getDataUnit()[0];
		assertEquals("id", first.getIDName());
		assertEquals("Order id", first.getDisplayName());
		assertEquals("key", first.getComments());
		assertEquals("order key", first.getDefinetion());
		assertEquals("int", first.getDatatype());
		assertEquals("10", first.getMaximumSize());
		assertEquals("item", dst.getDataUnit()[1].getIDName());
		assertEquals("40", dst.getDataUnit()[1].getMaximumSize());
	}

	private void checkDataSet(DataSet dataSet) {
		RecordData[] records = dataSet.getRecordData();
		assertEquals(2, records.length);
		assertEquals(2, records[0].getUnitData().length);
		assertEquals("id", records[0].getUnitData()[0].getUnitIDName());
		assertEquals("1", records[0].getUnitData()[0].getUnitValue());
		assertEquals("item", records[0].getUnitData()[1].getUnitIDName());
		assertEquals("Tea", records[0].getUnitData()[1].getUnitValue());
		// The record that lacks item has exactly one entry, not two.
		assertEquals(1, records[1].getUnitData().length);
		assertEquals("id", records[1].getUnitData()[0].getUnitIDName());
		assertEquals("2", records[1].getUnitData()[0].getUnitValue());
	}

	@Test
	public void businessDataReadsStructureAndRecords() throws Exception {
		BusinessData data = new BusinessData(MESSAGE);
		// The test calls init before reading the structure and data set.
		data.init();
		checkStructure(data.getDataStructure());
		checkDataSet(data.getDataSet());
	}

	@Test
	public void parserXMLReadsStructureAndRecords() throws Exception {
		// The same message string is passed twice, once for the structure and once for the
		// records.
		checkStructure(ParserXML.getInstance().getDataStructure(MESSAGE));
		checkDataSet(ParserXML.getInstance().getDataSet(MESSAGE));
	}

	@Test
	public void responseStatusReadsCodeAndMessage() {
		ResponseStatus status = new ResponseStatus(
				"<result><retCode>0</retCode><retMessage>found</retMessage></result>");
		assertEquals("0", status.getRetCode());
		assertEquals("found", status.getRetMessage());
		// A result without retMessage still yields its code, and the missing message comes back as
		// null, not an empty string.
		status = new ResponseStatus("<result><retCode>1</retCode></result>");
		assertEquals("1", status.getRetCode());
		assertNull(status.getRetMessage());
	}
}
