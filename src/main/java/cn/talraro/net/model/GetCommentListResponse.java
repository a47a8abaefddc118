/*
 * Reply whose data holds a page of CommentModel entries and page_flag.
 */
package cn.talraro.net.model;

import cn.talraro.model.CommentModel;

public class GetCommentListResponse extends BaseResponse {

	public CommentList data;

	public class CommentList {

		public CommentModel[] comments;
		public int page_flag;
	}
	
}
