package cn.talraro.model;

/**
 * Not Serializable, unlike AudioModel, so it cannot travel as a Serializable extra.
 */
public class CommentModel
{
	/** 用户名 */
	public String nickname;
	/** 头像 */
	public String userimg;
	/** 回复时间 */
	public long time;
	/** 用户id */
	public int app_user_id;
	/** 回复内容 */
	public String content;
}
