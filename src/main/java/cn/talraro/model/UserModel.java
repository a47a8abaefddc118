package cn.talraro.model;

/**
 * ProfileFragment treats app_user_id > 0 as logged in, and offers a password change only when
 * source is 0.
 */
public class UserModel
{
	/** 用户id */
	public int app_user_id;
	/** 用户头像地址 */
	public String userimg;
	/** 昵称 */
	public String nickname;
	/** 说说 */
	public String sign;
	/** 性别 */
	public int sex;
	/** 生日 */
	public String birthday;
	/** 是否已关注 */
	public int attention_status;
	/** 所在地区：省 */
	public ProvinceModel province;
	/** 所在地区：市 */
	public CityModel city;
	/** 登录来源 */
	public int source;
}
