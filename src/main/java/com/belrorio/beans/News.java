package com.belrorio.beans;

/**
 * One news item of the LED console. Gson fills the fields from the console's JSON.
 */
public class News {

	String title;
	String desc;
	String date;
	/**
	 * Image path below SysConfig.SERVER_IMG.
	 */
	String img;

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getDate() {
		return date;
	}

	public String getImg() {
		return img;
	}
}
