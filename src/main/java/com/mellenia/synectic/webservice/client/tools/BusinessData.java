package com.mellenia.synectic.webservice.client.tools;

/**
 * <p>
 * 该类提供一个方便简洁的接口给客户和解析DataStructure
 * </p>
 * 
 */

public class BusinessData {

	/**
	 * Null until the constructor runs; init() parses this text twice, once for each result object.
	 */
	public String resultMsg = null; // 输入业务数据包

	public DataStructure dataStructure = null; // 设置DataStructure对象

	public DataSet dataSet = null; // 设置DataSet对象

	/**
	 * 构造方法
	 * 
	 * @param msg
	 */
	public BusinessData(String msg) {
		resultMsg = msg;
	}

	/**
	 * 初始化，解析出DataStructure 和 DataSet
	 */
	public void init() throws Exception {

		try {
			Dom4jParserXml dom4jParserXml = Dom4jParserXml.getInstance();

			// 解析DataStructure
			dataStructure = dom4jParserXml.getDataStructure(resultMsg);

			// 解析DataSet
			dataSet = dom4jParserXml.getDataSet(resultMsg);

		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 得到DataStructure对象
	 * 
	 * @return DataStructure 对象
	 */
	public DataStructure getDataStructure() {
		return dataStructure;
	}

	/**
	 * 得到DataSet对象
	 * 
	 * @return DataSet 对象
	 */
	public DataSet getDataSet() {
		return dataSet;
	}

}
