/*
 * Reply carrying a CityModel array under the key city.
 */
package cn.talraro.net.model;

import cn.talraro.model.CityModel;

public class GetCitylistResonse extends BaseResponse {
	
	public CityModel[] city;

}
