/*
 * Requests the same chat credentials, by user id and mobile number. NetRequest takes both from the
 * first two list entries. initParam then sends them with an empty realname and a sign computed
 * over all five pairs. netGetRequest in the base class sends the request and reads the reply by
 * key.
 */
package com.vallevan.qiyuan.thread;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.vallevan.qiyuan.utils.SignUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EaseGetPwdName extends BasicNetRequest {
	/**
	 * These fields hide base fields of the same names; the constructor fills only the base ones,
	 * which the base class methods read.
	 */
	String path;
	Context context;
	List<String> list;
	RequestParams params;
	List<NameValuePair> valuepair;
	String useID;
	String tel;
	public EaseGetPwdName(Context con, String path,int key, List<String> list ) {
		super(con, path,key, list);
	}
	/**
	 * Needs at least two entries in the list, or get throws IndexOutOfBoundsException.
	 */
	public void NetRequest(){
		list=new ArrayList<>();
		useID=listinfo.get(0);
		 tel=listinfo.get(1);
	}
	
	@Override
	public RequestParams initParam() {
		valuepair=new ArrayList<>();
		valuepair.add(new BasicNameValuePair("operate","GET"));
		valuepair.add(new BasicNameValuePair("request_content","get_easemob_info"));
		valuepair.add(new BasicNameValuePair("userId",useID));
		valuepair.add(new BasicNameValuePair("mobile",tel));
		valuepair.add(new BasicNameValuePair("realname",""));
		String sign= SignUtil.getSignString(valuepair,"");
		params=new RequestParams();
		
		params.addQueryStringParameter(valuepair);
		params.addQueryStringParameter("sign",sign );
		
		return params;
	}
	@Override
	public void getResult() {
		// NetRequest runs before the base request so that initParam sees useID and tel.
		NetRequest();
		initParam();
		netGetRequest();
	}

}
