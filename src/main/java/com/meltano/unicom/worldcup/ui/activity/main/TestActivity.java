/*
 * Screen with two buttons that each share the same fixed content through WXApiUtils.wechatShare as
 * a JSON object string; the first button passes 0 and the second passes 1 as the second argument.
 */
package com.meltano.unicom.worldcup.ui.activity.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.meltano.unicom.worldcup.R;
import com.meltano.unicom.worldcup.wxapi.WXApiUtils;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class TestActivity extends Activity implements View.OnClickListener {
	private Button btn_weixin, btn_pyq;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		btn_weixin = (Button)findViewById(R.id.btn_weixin);
		btn_pyq = (Button)findViewById(R.id.btn_pyq);
		btn_weixin.setOnClickListener(this);
		btn_pyq.setOnClickListener(this);
	}
	
	/**
	 * Builds the three-key map (shareContent, shareUrl, shareImageUrl) that toJson turns into the
	 * share payload; a new map is made on each call.
	 */
	private Map<String, String> getData(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("shareContent","2014巴西世界杯10大最靓球衣http://short.example/ZNF9M5");
		map.put("shareUrl", "http://short.example/ZNF9M5");
		map.put("shareImageUrl", "http://img.example/image/20140607/20140607100927/ty0416yj08pd_100_100.jpg");
		return map;
	}
	
	/**
	 * Serializes any object with a fresh Jackson ObjectMapper; if serialization throws, the
	 * exception is dropped and null is returned.
	 */
	public static String toJson(Object object) {
		ObjectMapper mapper = new ObjectMapper();
		String json_string = null;
		try {
			json_string = mapper.writeValueAsString(object);
		} catch (Exception ignore) {
		}
		return json_string;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_weixin:
				WXApiUtils.wechatShare(TestActivity.this, 0, toJson(getData()));
				break;
			case R.id.btn_pyq:
				WXApiUtils.wechatShare(TestActivity.this, 1, toJson(getData()));
				break;
		}
		
	}

}
