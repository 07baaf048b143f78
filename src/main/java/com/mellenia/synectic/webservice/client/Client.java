/*
 * Declares four ways to call a SOAP operation, each given a WSDL location, a service name, an
 * operation and positional parameters. They differ in the extra credentials or key they take, and
 * each may throw any Exception.
 */
package com.mellenia.synectic.webservice.client;

public interface Client {
	public Object invoke(String wsdl, String serviceName, String operation,
			Object[] params) throws Exception;

	public Object invokeService(String wsdl, String serviceName,
			String operation, Object[] params, String user, String password)
			throws Exception;

	public Object invokeSecurity(String wsdl, String serviceName,
			String operation, Object[] params, String isEncrypt,
			String key) throws Exception;

	public Object invokeValidate(String wsdl, String serviceName,
			String operation, Object[] params, String username, String password)
			throws Exception;
}
