/*
 * Reply adding app_user_id and user_status integers to the base envelope.
 */
package cn.talraro.net.model;

public class LoginResponse extends BaseResponse {
	
	public int app_user_id, user_status;

}
