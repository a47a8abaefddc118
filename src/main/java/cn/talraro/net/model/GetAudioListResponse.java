/*
 * Reply with an AudioModel array, a string list and page_flag.
 */
package cn.talraro.net.model;

import cn.talraro.model.AudioModel;

public class GetAudioListResponse extends BaseResponse {
	
	public AudioModel[] data;
	public String[] audio_list;
	public int page_flag;
	
}
