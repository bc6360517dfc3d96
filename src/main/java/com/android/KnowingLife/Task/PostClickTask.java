/*
 * Reports a click to the server and discards the answer. clickType selects the web method and its
 * parameter names, and the caller supplies the matching values positionally in params. No listener
 * is called and the task returns nothing.
 */
package com.android.KnowingLife.Task;

import android.os.AsyncTask;

import com.android.KnowingLife.internet.WebService;
import com.android.KnowingLife.model.dto.WebResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 记录点击信息到服务器
 */
public class PostClickTask extends AsyncTask<String, Void, Void> {

	/**
	 * These arrays are parallel by index. clickType 0 uses PostOutModClickV95 with four names, 1
	 * uses PostSaleProdClickV95 with five, and 2 uses PostAdClickV95 with four. Any other value
	 * throws ArrayIndexOutOfBoundsException when doInBackground indexes them.
	 */
	private String[] methodNames = {"PostOutModClickV95","PostSaleProdClickV95","PostAdClickV95"};
	private String[][] paramNames = {{"type","posName","uid","customName"},{"nid","nsid","posName","uid","customName"},{"nid","posName","uid","customName"}};
	private int clickType = 0;
	
	public PostClickTask(int clickType){
		this.clickType = clickType;
	}
	
	@Override
	protected Void doInBackground(String... params) {
		Type World = new TypeToken<Object>(){}.getType();
        Type result=new TypeToken<WebResult<Object>>(){}.getType();
        WebService<Object> safWebService = new WebService<Object>(World,result);
        WebResult<Object> workData = new WebResult<Object>();
        // params serve directly as the values, so their count and order must match
        // paramNames[clickType].
        workData = safWebService.getResult(methodNames[clickType], paramNames[clickType], params);
		return null;
	}

}
