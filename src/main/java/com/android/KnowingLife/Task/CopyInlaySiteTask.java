/*
 * Seeds local site data from cache files bundled in assets, on a background thread, between the
 * listener's onStart and onEnd(null). The sync reads the site list, then the site info, then the
 * members of each site in a fixed id list, and hands each parsed result to SiteUtil. Each asset is
 * first parsed as a WebResult with untyped content. If it is flagged as zipped, its content string
 * is decompressed and parsed into the concrete type, with the outer message copied over. Otherwise
 * the whole file is parsed again with the full generic type. "IsUpdateMainDatabase" ends false
 * after a full run and true if any step throws.
 */
package com.android.KnowingLife.Task;

import android.content.Context;
import android.os.AsyncTask;

import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.model.dto.AuxSiteInfo;
import com.android.KnowingLife.model.dto.AuxSiteMember;
import com.android.KnowingLife.model.dto.AuxUserSiteInfo;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.TaskStartAndEnd;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.SiteUtil;
import com.android.KnowingLife.util.StringUtil;
import com.android.KnowingLife.util.Uncompress;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class CopyInlaySiteTask extends AsyncTask<Object, Void, Boolean> {

	private Context context;
	private TaskStartAndEnd<Object> listener;

	public CopyInlaySiteTask(Context context, TaskStartAndEnd<Object> listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		listener.onStart();
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		try {
			syncSiteData();
			// This line runs only if all three steps finish. An exception in any step jumps to the
			// catch, so the later steps are skipped.
			WebData.getSharedPreferences().edit().putBoolean("IsUpdateMainDatabase", false).commit();
		} catch (Exception e) {
			WebData.getSharedPreferences().edit().putBoolean("IsUpdateMainDatabase", true).commit();
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		this.listener.onEnd(null);
	}

    private void syncSiteData(){
    	updateSiteList();
    	updateSiteInfo();
    	updateSiteMembers();
    }
    
    private void updateSiteList(){
        WebResult<AuxUserSiteInfo> result = new WebResult<AuxUserSiteInfo>();
    	String s = StringUtil.getFromAssets("GetSiteListV95.cache",context);
    	
    	// This untyped parse is used only to read isZip and, when the file is zipped, the raw
    	// content string.
    	WebResult<Object> objectResult = 	(WebResult<Object>)JsonUtil.json2Any(s, new TypeToken<WebResult<Object>>(){}.getType());
        if(objectResult.isZip()){
        	// Only msg and content are copied into the new result, so any other fields keep the
        	// defaults of a new WebResult.
        	String unString = Uncompress.getUncompress(objectResult.getContent().toString());
        	Type type = new TypeToken<AuxUserSiteInfo>(){}.getType();
        	result.setMsg(objectResult.getMsg());
        	result.setContent((AuxUserSiteInfo)JsonUtil.json2Any(unString, type));
        }else{
        	// An unzipped file is parsed a second time from the same string, and this result
        	// replaces the empty one created above.
        	result = 	(WebResult<AuxUserSiteInfo>)JsonUtil.json2Any(s, new TypeToken<WebResult<AuxUserSiteInfo>>(){}.getType());
        }
    	SiteUtil.updataSite(result.getContent(), result.getMsg());
    }
    
    private void updateSiteInfo(){
        WebResult<AuxSiteInfo> result  = new WebResult<AuxSiteInfo>();
    	String s = StringUtil.getFromAssets("GetSiteInfoV100.cache",context);
        WebResult<AuxSiteInfo> siteInfo = new WebResult<AuxSiteInfo>();
    	WebResult<Object> wr = (WebResult<Object>)JsonUtil.json2Any(s, new TypeToken<WebResult<Object>>(){}.getType());
    	if(wr.isZip()){
        	String unString = Uncompress.getUncompress(wr.getContent().toString());
        	Type type = new TypeToken<AuxSiteInfo>(){}.getType();
        	result.setMsg(wr.getMsg());
        	result.setContent((AuxSiteInfo)JsonUtil.json2Any(unString, type));
        }else{
        	result = (WebResult<AuxSiteInfo>)JsonUtil.json2Any(s, new TypeToken<WebResult<AuxSiteInfo>>(){}.getType());
        }
    	// The same "10000" code is passed to each member update below.
    	SiteUtil.updateDate(result.getContent(), result.getMsg(), "10000", 0, 0);
    }
    
    private void updateSiteMembers(){
    	// Each id must have a bundled asset named "GetSiteDataV100" followed by the id and
    	// ".cache".
    	String[] sids = new String[]{
    			"a793109d-2520-4bed-93c7-a7e27f5fdb70","cbf1f9ce-55bb-45e6-83ae-4f3560211499","d5cf5415-47aa-4feb-be62-a46ed310f970",
    			"d09dcf02-ebc1-4054-bc36-2283e4d554e4","d53ad8ff-7a3e-4c45-b42e-9f38639cf6d9","d3453c77-2095-4852-8656-4efe275a4172",
    			"e24188fb-0ac0-4b57-b90d-e6062a3ac77e","fb598273-35e6-4fb7-ae34-85120866b124","fc6fc29d-0b5f-4cf9-b5ee-fb152366a419",
    			"2c8b6b9e-5daf-4785-aab1-a5d7a8592a90","4c63c624-906c-4f1f-8ee6-39dbd30a0883","6bf4810c-3829-4d4d-a7c0-813f2ad78b9d",
    			"75e4142a-fac2-4306-9e39-d055e2ec3611","065d5c55-8168-4c9b-9494-e315b843cc4e","548bdd13-2d2b-4712-baf9-2947f4b3dbf7",
    			"4412de9e-d57d-44db-bb45-989fd29fc706","7626212f-b2f6-4a34-a44a-9aaf8a627eb4"
    	};
    	for(int i =0;i<sids.length;i++){
    		WebResult<List<AuxSiteMember>> r = new WebResult<List<AuxSiteMember>>();
        	String s = StringUtil.getFromAssets("GetSiteDataV100"+sids[i] + ".cache", context);
        	WebResult<List<AuxSiteMember>> wr = new WebResult<List<AuxSiteMember>>();
        	WebResult<Object> objectWr = (WebResult<Object>)JsonUtil.json2Any(s, new TypeToken<WebResult<Object>>(){}.getType());
        	if(objectWr.isZip()){
        		String unzipString = Uncompress.getUncompress(objectWr.getContent().toString());
            	Type t = new TypeToken<List<AuxSiteMember>>(){}.getType();
            	r.setMsg(objectWr.getMsg());
            	r.setContent((List<AuxSiteMember>)JsonUtil.json2Any(unzipString, t));
            }else{
            	r = (WebResult<List<AuxSiteMember>>)JsonUtil.json2Any(s, new TypeToken<WebResult<List<AuxSiteMember>>>(){}.getType());
            }
    		// For each site, the last-get time, the members and the count are written in this
    		// order, all under the "10000" code.
    		SiteUtil.updateLastGetTime("10000", sids[i], r.getMsg());
        	SiteUtil.updataSiteMember(r.getContent(), "10000", sids[i]);
        	SiteUtil.updateCount(sids[i], "10000");
    	}
    }
    
}
