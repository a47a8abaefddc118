/*
 * Reply whose data holds a page of UserModel entries plus a page_flag value.
 */
package cn.talraro.net.model;

import cn.talraro.model.UserModel;

public class GetAttentionListResponse extends BaseResponse {
	
	public AttentionList data;

	public class AttentionList {

		public UserModel[] users;
		public int page_flag;
	}
	
}
