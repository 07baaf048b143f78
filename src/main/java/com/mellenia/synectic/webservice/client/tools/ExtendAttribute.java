/*
 * A name and value pair that DataStructure can carry as its extended attribute; both fields are
 * public and are also reachable through the getters and setters.
 */
package com.mellenia.synectic.webservice.client.tools;

public class ExtendAttribute {

	public String AttributeName; // 扩展属性name
	
	public String AttributeValue; // 扩展属性value
	
	/**
	 * 设置扩展属性name
	 * @param AttributeName 扩展属性name
	 */
	public void setAttributeName(String AttributeName) {
		this.AttributeName = AttributeName;
	}
	
	/**
	 * 得到扩展属性name
	 */
	public String getAttributeName() {
		return AttributeName;
	}

	/**
	 * 设置扩展属性value
	 * @param AttributeValue 扩展属性value
	 */
	public void setAttributeValue(String AttributeValue) {
		this.AttributeValue = AttributeValue;
	}
	
	/**
	 * 得到扩展属性value
	 */
	public String getAttributeValue() {
		return AttributeValue;
	}
}
