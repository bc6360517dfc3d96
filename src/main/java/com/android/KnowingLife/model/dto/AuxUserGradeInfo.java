/*
 * Holds a user's grade: the current score and grade name, counts of crowns, suns, moons and stars,
 * and a previous name and score. The class only stores these values. It derives neither the counts
 * nor the name from the score, so in the sample above score 641 sits beside zero counts only
 * because each field was set that way.
 */
package com.android.KnowingLife.model.dto;

public class AuxUserGradeInfo {
    //{"FScore":641,"FName":"蓝背三星","FCrownCount":0,"FSunCount":0,"FMoonCount":0,"FStarCount":0,
    //"FLastName":"","FLastScore":0}
	private int FScore;
	private String FName;
	private int FCrownCount;
	private int FSunCount;
	private int FMoonCount;
	private int FStarCount;
	/**
	 * FLastName and FLastScore are independent of the current values. Setting FScore does not move
	 * the old score into FLastScore.
	 */
	private String FLastName;
	private int FLastScore;
	
	public int getFScore() {
		return FScore;
	}
	public void setFScore(int fScore) {
		FScore = fScore;
	}
	public String getFName() {
		return FName;
	}
	public void setFName(String fName) {
		FName = fName;
	}
	public int getFCrownCount() {
		return FCrownCount;
	}
	public void setFCrownCount(int fCrownCount) {
		FCrownCount = fCrownCount;
	}
	public int getFSunCount() {
		return FSunCount;
	}
	public void setFSunCount(int fSunCount) {
		FSunCount = fSunCount;
	}
	public int getFMoonCount() {
		return FMoonCount;
	}
	public void setFMoonCount(int fMoonCount) {
		FMoonCount = fMoonCount;
	}
	public int getFStarCount() {
		return FStarCount;
	}
	public void setFStarCount(int fStarCount) {
		FStarCount = fStarCount;
	}
	public String getFLastName() {
		return FLastName;
	}
	public void setFLastName(String fLastName) {
		FLastName = fLastName;
	}
	public int getFLastScore() {
		return FLastScore;
	}
	public void setFLastScore(int fLastScore) {
		FLastScore = fLastScore;
	}
	
}
