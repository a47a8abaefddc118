/*
 * Serializable reply with top-level fields for user, audio, listening users and comments, plus
 * score, report and favorite integers.
 */
package cn.talraro.net.model;

import cn.talraro.model.AudioModel;
import cn.talraro.model.CommentModel;
import cn.talraro.model.UserModel;

import java.io.Serializable;

public class GetAudioDataResponse extends BaseResponse implements Serializable {

	public UserModel user_info;
	public AudioModel audio_info;
	public UserModel[] app_user_listened;
	public CommentModel[] comments;
	public int score, report, favorite;
}
