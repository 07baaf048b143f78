package com.mellenia.synectic.webservice.client.tools;

/**
 * 
 * DataUnit 信息节点
 */
public class UnitData {

	/**
	 * Both fields are raw element text, and Dom4jParserXml leaves either null when its child
	 * element is missing.
	 */
	public String unitIDName; // 唯一标示
	
	public String unitValue; // 值


	/**
	 * 设置唯一标示
	 * @param unitIDName 标示名称
	 */
	public void setUnitIDName(String unitIDName) {
		this.unitIDName = unitIDName;
	}

	/**
	 * 设置值
	 * @param unitValue 值
	 */
	public void setUnitValue(String unitValue) {
		this.unitValue = unitValue;
	}
	
	/**
	 * 得到唯一标示
	 */
	public String getUnitIDName() {
		return unitIDName;
	}

	/**
	 * 得到值
	 */
	public String getUnitValue() {
		return unitValue;
	}

}
