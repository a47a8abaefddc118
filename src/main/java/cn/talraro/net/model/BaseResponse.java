/*
 * Common reply envelope; HttpRequestClient treats status 1 as success and uses message as the
 * error text.
 */
package cn.talraro.net.model;

public class BaseResponse {

	public int status;
	public String message;

}
