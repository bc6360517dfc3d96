/*
 * Pairs a site code and a media type code with a count. The fields are public, so any code can
 * change a value directly and the accessors are optional.
 */
package com.android.KnowingLife.model.dto;

public class AuxSiteMobiMediaCount {
    /**
     * {"FCount":0,"FSCode":"单位编码","FType":13}
     */
	public int FCount;//条数
	public String FSCode;//单位编码
	public int FType;//类型(13相册圈，14文化圈，15音乐圈，16频道圈）
	public int getFType() {
		return FType;
	}
	public void setFType(int fType) {
		FType = fType;
	}
	public String getFSCode() {
		return FSCode;
	}
	public void setFSCode(String fSCode) {
		FSCode = fSCode;
	}
	public int getFCount() {
		return FCount;
	}
	public void setFCount(int fCount) {
		FCount = fCount;
	}
	
}
