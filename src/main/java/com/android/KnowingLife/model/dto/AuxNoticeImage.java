/*
 * Pairs an image URL with a tag name; it implements Serializable with a fixed version id, so
 * instances can be written out with Java serialization.
 */
package com.android.KnowingLife.model.dto;

import java.io.Serializable;

/**通知类行情图片信息*/
public class AuxNoticeImage implements Serializable{
	private static final long serialVersionUID = 7908226554006035589L;
	private String FTagName;
	private String FUrl;
	public String getFTagName() {
		return FTagName;
	}
	public void setFTagName(String fTagName) {
		FTagName = fTagName;
	}
	public String getFUrl() {
		return FUrl;
	}
	public void setFUrl(String fUrl) {
		FUrl = fUrl;
	}
}
