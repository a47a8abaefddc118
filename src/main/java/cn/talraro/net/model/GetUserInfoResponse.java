/*
 * Reply carrying one UserModel under the key userinfo.
 */
package cn.talraro.net.model;

import cn.talraro.model.UserModel;

public class GetUserInfoResponse extends BaseResponse {
	
	public UserModel userinfo;

}
