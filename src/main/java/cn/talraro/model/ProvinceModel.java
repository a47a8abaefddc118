/*
 * Serializable province record pairing a numeric code with its name.
 */
package cn.talraro.model;

import java.io.Serializable;

public class ProvinceModel implements Serializable
{
	public int code;

	public String province;
}
