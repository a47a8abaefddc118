/*
 * Serializable city record holding its own code, its province's code and its name.
 */
package cn.talraro.model;

import java.io.Serializable;

public class CityModel implements Serializable
{
	public int code;
	public int province_code;
	public String city;
}
