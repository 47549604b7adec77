/*
 * Requests the chat credentials of one user. The first entry of the list passed at construction is
 * the user id, sent with fixed operate and request_content values and a sign from SignUtil. The
 * base class reads the reply according to the key given at construction.
 */
package com.vallevan.qiyuan.thread;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.vallevan.qiyuan.utils.SignUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EaseGetPwd extends BasicNetRequest {
/**
 * These fields hide base fields of the same names; the constructor fills only the base ones, which
 * netGetRequest and the reply handling read.
 */
String path;
Context context;
List<String> list;
String useID;
String tel;
RequestParams params;
List<NameValuePair> valuepair;
	public EaseGetPwd(Context con, String path,int key, List<String> list ) {
		super(con, path,key, list);
		
	}
	@Override
	public void getResult() {
		// NetRequest must run first, because initParam reads useID; an empty list makes
		// listinfo.get(0) throw.
		NetRequest();
		initParam();
		netGetRequest();
	}

	public void NetRequest(){
		list=new ArrayList<>();
		useID=listinfo.get(0);
	}
	
	@Override
	public RequestParams initParam() {
		valuepair=new ArrayList<>();
		valuepair.add(new BasicNameValuePair("operate","GET"));
		valuepair.add(new BasicNameValuePair("request_content","get_easemob_info_by_uid"));
		valuepair.add(new BasicNameValuePair("userId",useID));
		// The sign is computed over the three pairs and sent as one more query parameter.
		String sign= SignUtil.getSignString(valuepair,"");
		params=new RequestParams();
		params.addQueryStringParameter(valuepair);
		params.addQueryStringParameter("sign",sign );
		Log.e("LOG_TAG", "this is get pwd sign:"+sign);
		
		return params;
	}

}
