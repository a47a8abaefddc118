/*
 * Reply carrying a ProvinceModel array under the key province.
 */
package cn.talraro.net.model;

import cn.talraro.model.ProvinceModel;

public class GetProvincelistResonse extends BaseResponse {
	
	public ProvinceModel[] province;
	
}
