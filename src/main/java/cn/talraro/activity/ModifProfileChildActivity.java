/*
 * Lets the user edit one profile field, chosen by the intent's editType: nickname, sex, region or
 * signature. The change is sent through EditUserInfoTask. onCreate binds the views and reads
 * editType before the superclass runs, so anything it triggers sees both. Region editing takes two
 * steps: a fetched province list appears, tapping a province stores it and fetches that province's
 * cities, and tapping a city submits. Sex submits as soon as the checked radio button changes, and
 * text fields submit from the function button. Back first returns from the city list to the
 * province list before it leaves the screen.
 */
package cn.talraro.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.talraro.R;
import cn.talraro.model.CityModel;
import cn.talraro.model.ProvinceModel;
import cn.talraro.net.HttpRequestClient;
import cn.talraro.net.OnHttpRequestCallback;
import cn.talraro.net.model.GetCitylistResonse;
import cn.talraro.net.model.GetProvincelistResonse;
import cn.talraro.tasks.EditUserInfoTask;
import cn.talraro.utils.Utils;

import com.loopj.android.http.RequestParams;

public class ModifProfileChildActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	
	@InjectView(R.id.man)
	RadioButton man;
	@InjectView(R.id.layoutSex)
	RadioGroup layoutSex;
	@InjectView(R.id.actionBack)
	View actionBack;
	@InjectView(R.id.lvCity)
	ListView lvCity;
	@InjectView(R.id.woman)
	RadioButton woman;
	@InjectView(R.id.actionTitle)
	TextView actionTitle;
	@InjectView(R.id.lvProvince)
	ListView lvProvince;
	@InjectView(R.id.secrecy)
	RadioButton secrecy;
	@InjectView(R.id.actionFunction)
	TextView actionFunction;
	@InjectView(R.id.editContent)
	EditText editContent;
	
	private ArrayAdapter<ProvinceModel> provinceAdapter;
	private ArrayAdapter<CityModel> cityAdapter;
	
	// 1: nickname, 2: sex, 3: region, 5: signature
	private int editType;
	
	private int sex;  // 0:保密 1:男 2:女
	
	private ProvinceModel province;
	private CityModel city;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout and injection come before super.onCreate so the views exist by the time
		// superclass code runs. The default editType of 1 makes the screen a nickname editor when
		// the extra is absent.
		setContentView(R.layout.activity_modif_profile_child);
		ButterKnife.inject(this);
		
		editType = getIntent().getIntExtra("editType", 1);
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initView() {
		String title = getIntent().getStringExtra("title");
		String content = getIntent().getStringExtra("content");
		actionTitle.setText(title);
		
		// Any editType other than 1, 2, 3 or 5 leaves the layout exactly as inflated.
		switch (editType) {
		case 2:
			layoutSex.setVisibility(View.VISIBLE);
			editContent.setVisibility(View.GONE);
			// content must be non-null here, because a switch on a null String throws
			// NullPointerException. A label matching none of the three cases leaves no radio
			// button checked.
			switch (content) {
			case "保密":
				secrecy.setChecked(true);
				break;
				
			case "男":
				man.setChecked(true);
				break;
				
			case "女":
				woman.setChecked(true);
				break;
			}
			break;
			
		case 5:
		case 1:
			editContent.setVisibility(View.VISIBLE);
			layoutSex.setVisibility(View.GONE);
			actionFunction.setText(R.string.confirm);
			actionFunction.setVisibility(View.VISIBLE);
			if (editType == 1) {
				// A nickname is capped at 10 characters on a single line at least 53 dp tall. A
				// signature gets 50 characters on multiple lines at least 100 dp tall, with text
				// aligned to the top.
				InputFilter[] filters={new InputFilter.LengthFilter(10)};
				editContent.setFilters(filters);
				editContent.setMinHeight(Utils.dip2px(this, 53));
				editContent.setHint(R.string.input_usernick);
				editContent.setSingleLine(true);
				
			} else if (editType == 5) {
				InputFilter[] filters={new InputFilter.LengthFilter(50)};
				editContent.setFilters(filters);
				editContent.setMinHeight(Utils.dip2px(this, 100));
				editContent.setGravity(Gravity.TOP);
				editContent.setHint(R.string.input_sign);
				editContent.setSingleLine(false);
			}
			
			// The text is set after the filters, so a preset value longer than the limit is cut.
			// For example, a 12-character nickname shows only its first 10 characters.
			editContent.setText(content);
			break;
			
		case 3:
			lvProvince.setVisibility(View.VISIBLE);
			// Only the province list is shown at first. The city list stays hidden until a
			// province's cities arrive.
			getProvinceList();
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initListener() {
		actionBack.setOnClickListener(this);
		actionFunction.setOnClickListener(this);
		layoutSex.setOnCheckedChangeListener(this);
		lvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The province is stored before its cities load, so the later submit sends it
				// along with the chosen city.
				ProvinceModel item = (ProvinceModel) parent.getItemAtPosition(position);
				province = item;
				getCityList(item.code);
			}
		});
		
		lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking a city submits at once; region editing has no confirm step.
				city = (CityModel) parent.getItemAtPosition(position);
				submit();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionBack:
			if (lvCity.getVisibility() == View.VISIBLE) {
				lvCity.setVisibility(View.GONE);
				lvProvince.setVisibility(View.VISIBLE);
			} else {
				finish();
			}
			break;
			
		case R.id.actionFunction:
			submit();
			break;
		}
	}
	
	private void submit() {
		// Every field is passed regardless of editType. province and city stay null until picked,
		// and sex stays 0 until a radio button changes.
		EditUserInfoTask task = new EditUserInfoTask(getContext(), editType, true);
		task.setProvince(province);
		task.setCity(city);
		task.setContent(editContent.getText().toString());
		task.setSex(sex);
		task.execute();
	} 
	
	private void getProvinceList() {
		HttpRequestClient<GetProvincelistResonse> httpRequestClient = new HttpRequestClient<GetProvincelistResonse>(
				getContext(), GetProvincelistResonse.class, new OnHttpRequestCallback<GetProvincelistResonse>() {

					@Override
					public void onStart() {
						Utils.showEmptyProgress(getContext());
					}

					@Override
					public void onSucceed(GetProvincelistResonse result) {
						Utils.dismissProgress();
						// The response's province array backs the adapter directly. MyArrayAdapter
						// renders each item by its province name rather than by toString.
						provinceAdapter = new MyArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, result.province);
						lvProvince.setAdapter(provinceAdapter);
					}

					@Override
					public void onFail(String error) {
						Utils.dismissProgress();
						Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
					}
				});
		httpRequestClient.sendPost("http://app.example/app/?q=service/app_address/province");
	}
	
	private void getCityList(int provinceCode) {
		HttpRequestClient<GetCitylistResonse> httpRequestClient = new HttpRequestClient<GetCitylistResonse>(
				getContext(), GetCitylistResonse.class, new OnHttpRequestCallback<GetCitylistResonse>() {

					@Override
					public void onStart() {
						Utils.showEmptyProgress(getContext());
					}

					@Override
					public void onSucceed(GetCitylistResonse result) {
						Utils.dismissProgress();
						// The lists are swapped only on success. A failed city request leaves the
						// province list showing, so the user can tap again.
						lvProvince.setVisibility(View.GONE);
						lvCity.setVisibility(View.VISIBLE);
						cityAdapter = new MyArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, result.city);
						lvCity.setAdapter(cityAdapter);
					}

					@Override
					public void onFail(String error) {
						Utils.dismissProgress();
						Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
					}
				});
		RequestParams params = new RequestParams();
		// The numeric code is sent as a string; for example, 11 becomes "11".
		params.put("province_code", provinceCode + "");
		httpRequestClient.sendPost("http://app.example/app/?q=service/app_address/city", params);
	}
	@SuppressWarnings("rawtypes")
	class MyArrayAdapter<T> extends ArrayAdapter<T> {

		/**
		 * mFieldId stays 0, so getView always treats the whole row view as the TextView; the
		 * resource must therefore be a bare TextView layout.
		 */
		int resource;
		LayoutInflater mInflater;
		int mFieldId;
		/**
		 * 使用给定的资源id来指定为每一个item如何来呈现内容数据
		 * 
		 * @param context
		 *            上下文（程序关联环境）
		 * @param resource
		 *            每一个item如何去展示数据的资源 ，这个资源id必须是代表有一个TextView
		 * @param objects
		 *            item展示的数据数组
		 */
		public MyArrayAdapter(Context context, int resource, T[] objects) {
			super(context, resource, objects);
			this.resource = resource;
			mFieldId = 0;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			TextView text;
			if (convertView == null) {
				// 没有得到可以重用的view,重新加载一个view
				view = mInflater.inflate(resource, parent, false);
			} else {
				view = convertView;
			}
			// The background is set on every call, so recycled rows get it too.
			view.setBackgroundResource(R.drawable.setting_item_click);
			try {
				if (mFieldId == 0) {
					// 如果给出的resource id 代表的资源文件本身是一个TextView
					text = (TextView) view;
				} else {
					// 如果给出的resource指定了某一个Layout布局文件，根据id在布局文件中获取TextView
					text = (TextView) view.findViewById(mFieldId);
				}
			} catch (ClassCastException e) {
				Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
				throw new IllegalStateException(
						"ArrayAdapter requires the resource ID to be a TextView", e);
			}

			// 获取当前position代表的一个对象
			T item = getItem(position);
			//将相应的内容对应的设置上去
			if (item instanceof ProvinceModel) {
				text.setText(((ProvinceModel) item).province);
			} else if (item instanceof CityModel) {
				text.setText(((CityModel) item).city);
			}
			
			return view;
		}
		
	
	};
	
	/**
	 * 当checked选中的时候调用
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		// Each change stores the code and submits immediately, so switching between buttons sends
		// one request per change. Ids other than the three buttons are ignored.
		switch (checkedId) {
		case R.id.man:
			sex = 1;
			submit();
			break;
		case R.id.woman:
			sex = 2;
			submit();
			break;
		case R.id.secrecy:
			sex = 0;
			submit();
			break;
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Handles the hardware back key the same way as actionBack. While cities are showing, the
		// event is consumed and the province list returns; otherwise default back handling runs.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
	        if (lvCity.getVisibility() == View.VISIBLE) {
				lvCity.setVisibility(View.GONE);
				lvProvince.setVisibility(View.VISIBLE);
				return true;
			}
	   }
		return super.dispatchKeyEvent(event);
	}
}
