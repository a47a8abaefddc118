/*
 * Reply adding app_user_id and the userimg string to the base envelope.
 */
package cn.talraro.net.model;

public class UploadFaceResponse extends BaseResponse {

	public int app_user_id;
	public String userimg;
	
}
