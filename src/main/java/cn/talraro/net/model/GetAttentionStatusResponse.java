/*
 * Reply whose data object carries a single attention_status integer.
 */
package cn.talraro.net.model;

public class GetAttentionStatusResponse extends BaseResponse {

	public AttentionStatus data;

	public class AttentionStatus {

		public int attention_status;

	}

}
