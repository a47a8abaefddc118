package cn.talraro.model;

import java.io.Serializable;

/**
 * Serializable, so an instance can go into an Intent or Bundle. All of its fields are primitives
 * or Strings.
 */
public class AudioModel implements Serializable
{
	/** 录音id */
	public int audio_id;
	/** 分类 */
	public String classify;
	/** 标题 */
	public String title;
	/** 上传时间 */
	public long upload_time;
	/** 播放次数 */
	public int listened;
	/** 录音文件路径 */
	public String file_path;
	/** 点赞次数 */
	public int liked;
	/** 点踩次数 */
	public int dislike;
	/** 用户id */
	public int app_user_id;
	/** 录音时长 */
	public int record_second;
	/** 性别 */
	public int sex;
	/** 用户头像 */
	public String userimg;
	/** 昵称 */
	public String nickname;
	/** amr录音文件名 */
	public String amr_name;
	/** 评论条数 */
	public int comment_num;
}
