/*
 * Turns the raw string from WebData.getWebData into a typed WebResult with a resultFlag: 1 for an
 * empty reply, 0 for success, 2 for error code 1001 or 1002, and 3 for any other failure or a
 * parse error. The reply is first read as WebResult<Object> to get its success, zip, msg and
 * content fields. It is then parsed again with the instance's two Type fields: content for a
 * zipped body, the whole result otherwise. getNoticeResult first chooses those types from the
 * numeric msg the server sends.
 */
package com.android.KnowingLife.internet;

import com.android.KnowingLife.model.dto.AuxNoticeActive;
import com.android.KnowingLife.model.dto.AuxNoticeInfo;
import com.android.KnowingLife.model.dto.AuxNoticeInvest;
import com.android.KnowingLife.model.dto.AuxNoticeSale;
import com.android.KnowingLife.model.dto.AuxNoticeVote;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.Uncompress;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * R is the payload type of the returned WebResult; the Types passed in must describe R and
 * WebResult<R> for the casts made by parsing to hold.
 */
public class WebService<R>{
	/**
	 * contentType parses only the decompressed content; resultType parses the whole reply string
	 * when it is not zipped.
	 */
	private Type contentType;
	private Type resultType;
	
	public WebService(Type cnType, Type rsType) {
		contentType = cnType;
		resultType = rsType;
	}

	/**
	 * 返回WebSerivice的结果
	 * @param methodName
	 * @param para
	 * @param paraValue
	 * @return WebResult<R>
	 * <pre> WebResult<R>.resultFlag
	 *	0:返回成功 ；1:返回空白 ； 2:返回错误代码；3：解析异常
	 * </pre>
	 */
	public WebResult<R> getResult(String methodName, String[] para, Object[] paraValue){
		// Needs WebData to be set up already; an empty string here means no network or a failed
		// call.
		String wsTempStr = WebData.getInstance().getWebData(methodName, para, paraValue);
		WebResult<R> cb = new WebResult<R>();
		if (wsTempStr.equals("")) {
			cb.setResultFlag(1);
		} else {
			try {
				WebResult<Object> wrTmp = new WebResult<Object>();
				wrTmp = JsonUtil.json2Any(wsTempStr, new TypeToken<WebResult<Object>>(){}.getType());/*统一格式*/
				float flag = 0;
				try{
					// flag stays 0 when the content is null or not a number, so only a numeric
					// 1001 or 1002 gives result flag 2.
					flag = Float.valueOf(wrTmp.getContent().toString());
				}catch(Exception e){
				}
				if (wrTmp.isSuccess()) {	
					if(wrTmp.isZip()){	//解压缩
						// On the zip path only the content is filled; the other fields of cb keep
						// their defaults until set below.
						cb.setContent(JsonUtil.json2Any(Uncompress.getUncompress(wrTmp.getContent().toString()),contentType));
					}else{
						// The whole reply is parsed again into a new object that replaces cb, so
						// content and its other fields come from this parse.
						cb = JsonUtil.json2Any(wsTempStr,resultType);
					}
					cb.setResultFlag(0);
				}
				else if (wrTmp.getContent() != null && (flag == 1001.0f || flag == 1002.0f)) {
					// Result flag 2 needs a failed reply whose content reads as 1001 or 1002; any
					// other failed reply gets flag 3.
					cb.setResultFlag(2);
				}else{
					cb.setResultFlag(3);
				}
				/*之前错误提示信息*/
				cb.setMsg(wrTmp.getMsg());
				// msg and success are always copied from the first parse, overriding any value the
				// second parse set.
				cb.setSuccess(wrTmp.isSuccess());
			} catch (Exception e) {
				e.printStackTrace();
				cb.setResultFlag(3);
				cb.setSuccess(false);
				// cb may already carry a message when the exception comes after it was replaced by
				// the full parse, and that message is kept.
				if (cb.getMsg() == null){
					cb.setMsg("解析错误");
				}
			}
		}
		return cb;
	}
	
	/**
	 * 返回WebSerivice的结果
	 * @param methodName
	 * @param para
	 * @param paraValue
	 * @return WebResult<Object>
	 * <pre> WebResult<Object>.resultFlag
	 *	0:返回成功 ；1:返回空白 ； 2:返回错误代码；3：解析异常
	 * </pre>
	 */
	public WebResult<Object> getNoticeResult(String methodName, String[] para, Object[] paraValue){
		// Same flow as getResult, but the payload types are chosen from the reply itself.
		String wsTempStr = WebData.getInstance().getWebData(methodName, para, paraValue);
		WebResult<Object> cb = new WebResult<Object>();
		if (wsTempStr.equals("")) {
			cb.setResultFlag(1);
		} else {
			try {
				WebResult<Object> wrTmp = new WebResult<Object>();
				wrTmp = JsonUtil.json2Any(wsTempStr, new TypeToken<WebResult<Object>>(){}.getType());/*统一格式*/
				float flag = 0;
				try{
					flag = Float.valueOf(wrTmp.getContent().toString());
				}catch(Exception e){
				}
				if (wrTmp.isSuccess()) {
					// On success msg must hold a type number; a non-numeric msg throws here and
					// the catch gives flag 3.
					switch (Integer.valueOf(wrTmp.getMsg())) {
					case 1:
					case 2:
					case 3:
					case 4:
						// These writes replace the instance fields, so the chosen types remain for
						// later calls; a number outside 1 to 8 reuses whatever types were set
						// before.
						contentType = new TypeToken<AuxNoticeInfo>(){}.getType();
						resultType  = new TypeToken<WebResult<AuxNoticeInfo>>(){}.getType();
						break;
					case 5:
						contentType = new TypeToken<AuxNoticeActive>(){}.getType();
						resultType  = new TypeToken<WebResult<AuxNoticeActive>>(){}.getType();
						break;
					case 6:
						contentType = new TypeToken<AuxNoticeVote>(){}.getType();
						resultType  = new TypeToken<WebResult<AuxNoticeVote>>(){}.getType();
						break;
					case 7:
						contentType = new TypeToken<AuxNoticeInvest>(){}.getType();
						resultType  = new TypeToken<WebResult<AuxNoticeInvest>>(){}.getType();
						break;
					case 8:
						contentType = new TypeToken<AuxNoticeSale>(){}.getType();
						resultType  = new TypeToken<WebResult<AuxNoticeSale>>(){}.getType();
						break;
					}
						
					if(wrTmp.isZip()){	//解压缩
						cb.setContent(JsonUtil.json2Any(Uncompress.getUncompress(wrTmp.getContent().toString()),contentType));
					}else{
						cb = JsonUtil.json2Any(wsTempStr,resultType);
					}
					cb.setResultFlag(0);
				}
				else if (wrTmp.getContent() != null && (flag == 1001.0f || flag == 1002.0f)) {
					cb.setResultFlag(2);
				}else{
					cb.setResultFlag(3);
				}
				/*之前错误提示信息*/
				cb.setMsg(wrTmp.getMsg());
				cb.setSuccess(wrTmp.isSuccess());
			} catch (Exception e) {
				e.printStackTrace();
				cb.setResultFlag(3);
				cb.setSuccess(false);
				// Unlike getResult, any message already set is always replaced here.
				cb.setMsg("解析错误");
			}
		}
		return cb;
	}

}
