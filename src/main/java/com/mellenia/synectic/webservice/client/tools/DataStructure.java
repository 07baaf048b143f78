package com.mellenia.synectic.webservice.client.tools;

/**
 * DataStructure 信息
 * 
 */
public class DataStructure {

	/**
	 * Both parsers keep only the values of the last DataStructure element when a message holds
	 * several.
	 */
	public String identifier; // 唯一标示
	
	public String displayName; // 展示的名字

	public String demo; // 进行什么操作

	/**
	 * Dom4jParserXml leaves this null when no DataUnit is present, while ParserXML sets an empty
	 * array, so check for both.
	 */
	public DataUnit[] dataUnit; // 操作节点单元

	public ExtendAttribute extendAttribute; // 扩展属性
	
	/**
	 * 设置唯一标示
	 * @param identifier
	 */
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	
	/**
	 * 得到唯一标示
	 * @return 标示
	 */
	public String getIdentifier() {
		return identifier;
	}
	
	/**
	 * 设置展示名字
	 * @param displayName
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	
	/**
	 * 得到展示名字
	 * @return 展示名字
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * 设置操作字符串
	 * @param demo 操作字符串
	 */
	public void setDemo(String demo) {
		this.demo = demo;
	}

	
	/**
	 * 得到操作字符串
	 * @return 操作字符串
	 */
	public String getDemo() {
		return demo;
	}

	/**
	 * 设置DataUnit数组
	 * @param dataUnit
	 */
	public void setDataUnit(DataUnit[] dataUnit) {
	    this.dataUnit = dataUnit;
	}
	
	
	/**
	 * 得到DataUnit 数组
	 * @return dataUnit
	 */
	public DataUnit[] getDataUnit() {
		return dataUnit;
	}

	/**
	 * 设置ExtendAttribute
	 * @param extendAttribute
	 */
	public void setExtendAttribute(ExtendAttribute extendAttribute) {
		this.extendAttribute = extendAttribute;
	}

	/**
	 * 得到ExtendAttribute	 
	 * @return extendAttribute
	 */
	public ExtendAttribute getExtendAttribute() {
		return extendAttribute;
	}
}
