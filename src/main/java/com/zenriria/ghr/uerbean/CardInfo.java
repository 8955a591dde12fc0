/*
 * Holds one planned or actual time span for a day, filled through its setters; DateStyle has only
 * a setter.
 */
package com.zenriria.ghr.uerbean;

/**
 * 某天的一条班次或打卡时段（GetDayCardInfo 的一项）：类型 Plan（计划）或 Act（实际），起止时间为 "日期 HH:mm" 或 ""。
 */
public class CardInfo {
	private String CardInfoType;
	private String DateStyle;
	private String StartTime;
	private String EndTime;

	public String getCardInfoType() {
		return CardInfoType;
	}

	public void setCardInfoType(String cardInfoType) {
		CardInfoType = cardInfoType;
	}

	public void setDateStyle(String dateStyle) {
		DateStyle = dateStyle;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
}
