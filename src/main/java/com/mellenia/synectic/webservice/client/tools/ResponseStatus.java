package com.mellenia.synectic.webservice.client.tools;

/**
 * <p>
 * ResponseStatus对象封装接口调用返回信息
 * </p>
 * 
 */
public class ResponseStatus {

	public String retCode = null; // Return retCode

	public String retMessage = null;// Return retMessage
	
	/**
	 * 构造方法
	 * @param msg
	 */
	public ResponseStatus(String msg) {

		retCode = getNodeInfo(msg,"retCode");
		retMessage = getNodeInfo(msg,"retMessage");
	}
	
	/**
	 * This returns the text between the first opening tag and the first closing tag, or null if
	 * either is missing; "<retCode>0</retCode>" gives "0".
	 */
	private String getNodeInfo(String msg, String param){
		
		String firstStr = "<"+ param + ">";
		int first = msg.indexOf(firstStr);    	
		if(first != -1)
		{
			String secondStr = "</"+ param + ">";
			int second = msg.indexOf(secondStr);
			if(second != -1){
				return msg.substring(first + firstStr.length(), second);
			}
		}
		 
		return null;
	}

	/**
	 * 得到Return retCode
	 * 
	 * @return retCode 字符串
	 */
	public String getRetCode() {
		return retCode;
	}

	/**
	 * 得到Return retMessage
	 * 
	 * @return retMessage 字符串
	 */
	public String getRetMessage() {
		return retMessage;
	}
}
