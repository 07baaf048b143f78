package com.mellenia.synectic.webservice.client.tools;

/**
 * 
 * DataUnit 信息
 */
public class DataUnit {

	/**
	 * With Dom4jParserXml, any of these is null when the DataUnit has no child element of that
	 * name.
	 */
	public String IDName; // 唯一标示
	
	public String displayName; // DisplayName

	public String comments; // 注解

	public String definition; // 定义

	/**
	 * This holds the raw element text and is not checked against any list of types.
	 */
	public String datatype; // 数据类型
	
	/**
	 * This is kept as text, with no numeric conversion.
	 */
	public String maximumSize; // 最大尺寸
	
	/**
	 * 设置唯一标示
	 * @param IDName 标示名称
	 */
	public void setIDName(String IDName) {
		this.IDName = IDName;
	}
	
	/**
	 * 得到唯一标示
	 */
	public String getIDName() {
		return IDName;
	}

	/**
	 * 设置展示名字
	 * @param displayName 展示名字
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	
	/**
	 * 得到展示名字
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * 设置注解
	 * @param comments
	 */
	public void setComments(String comments) {
		this.comments = comments;
	}

	/**
	 * 得到注解
	 * @return comments
	 */
	public String getComments() {
		return comments;
	}

	
	/**
	 * 设置定义
	 * @param definition
	 */
	public void setDefinetion(String definition) {
		// The accessors are spelled setDefinetion and getDefinetion, unlike the field; both
		// parsers fill the field through them.
		this.definition = definition;
	}

	/**
	 * 得到定义
	 * @return definition
	 */
	public String getDefinetion() {
		return definition;
	}

	/**
	 * 设置数据类型
	 * @param datatype
	 */
	public void setDatatype(String datatype) {
	    this.datatype = datatype;
	}
	
	
	/**
	 * 得到数据类型
	 * @return datatype
	 */
	public String getDatatype() {
		return datatype;
	}

	
	/**
	 * 设置最大尺寸
	 * @param maximumSize
	 */
	public void setMaximumSize(String maximumSize) {
	    this.maximumSize = maximumSize;
	}
	
	
	/**
	 * 得到最大尺寸
	 * @return maximumSize
	 */
	public String getMaximumSize() {
		return maximumSize;
	}
	
}
