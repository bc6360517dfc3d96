/*
 * Describes one task by name, unit, score, status code and count. The package-private fields are
 * reached through accessors that only store and return them, and no value is derived from another.
 */
package com.android.KnowingLife.model.dto;

public class AuxUserTaskInfo {
    //{"FUnit":"次","FName":"点击10个食品","FScore":5,"FStatusCode":0,"FCount":5}
	int FCount,FStatusCode,FScore;
	String FName,FUnit;
	
	public String getFUnit() {
		return FUnit;
	}
	public void setFUnit(String fUnit) {
		FUnit = fUnit;
	}
	public String getFName() {
		return FName;
	}
	public void setFName(String fName) {
		FName = fName;
	}
	public int getFScore() {
		return FScore;
	}
	public void setFScore(int fScore) {
		FScore = fScore;
	}
	public int getFStatusCode() {
		return FStatusCode;
	}
	public void setFStatusCode(int fStatusCode) {
		FStatusCode = fStatusCode;
	}
	public int getFCount() {
		return FCount;
	}
	public void setFCount(int fCount) {
		FCount = fCount;
	}
	
}
