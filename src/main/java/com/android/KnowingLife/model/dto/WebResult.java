package com.android.KnowingLife.model.dto;

/**
 * content 为服务器返回数据，为泛型统一数据格式，WebContent 为此实体泛型如（String）<br/>
 * 1)0 : ok 返回成功 <br/>
 * 2)1 : 此小组不存在<br/>
 * 3)2 : 密码不正确 <br/>
 * 4)3 : 失败
 * 
 */
public class WebResult<WebContent> extends WSServiceResult {

	/**
	 * Null until set; the type parameter fixes what the caller gets back, for example
	 * WebResult<String>.
	 */
	private WebContent Content; //业务相关数据
	
	/**
	 * Defaults to 0, which equals I_SUCCESS, so a result whose flag was never set reads as
	 * success.
	 */
	private int  resultFlag;

	public static final int I_SUCCESS = 0; //成功
	
	public static final int I_NO_WEB = 1; //此小组不存在
	
	public static final int I_PASSWORD_ERROR = 2; //密码错误
	
	public static final int I_FAIL = 3; //失败

	public WebContent getContent() {
		return Content;
	}

	public void setContent(WebContent Content) {
		this.Content = Content;
	}

	public int getResultFlag() {
		return resultFlag;
	}

	public void setResultFlag(int resultFlag) {
		this.resultFlag = resultFlag;
	}
	
}
