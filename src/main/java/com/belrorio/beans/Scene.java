/*
 * Plain data holder for one scene: two ids, a like count, four text fields, two int image fields
 * and two Boolean flags. It has no logic beyond the constructors, getters and setters. Other code
 * filters scenes on getHotelName and getFavorite and serializes whole objects with Gson to pass
 * them between screens.
 */
package com.belrorio.beans;

public class Scene {

	int sceneId;
	int hotelId;
	int totalLike;
	String name;
	String title;
	String subtitle;
	String hotelName;
	int imgBG;
	/**
	 * Boxed Boolean, so it can be null; a caller that unboxes it in a condition, as FragmentFav
	 * does, throws on null.
	 */
	Boolean favorite;
	Boolean liked;
	int imgLogo;
	
	/**
	 * Leaves every int at 0 and every String and Boolean at null until the setters run.
	 */
	public Scene(){
		
	}
	
	/**
	 * Arguments are assigned in the same order as the field declarations; the positional int and
	 * String parameters are easy to swap unnoticed.
	 */
	public Scene(int sceneId,int hotelId,int totalLike,String name, String title,
			String subtitle,String hotelName, int imgBG, Boolean favorite,
			Boolean liked, int imgLogo) {
		super();
		this.sceneId = sceneId;
		this.hotelId = hotelId;
		this.totalLike = totalLike;
		this.name = name;
		this.title = title;
		this.subtitle = subtitle;
		this.hotelName = hotelName;
		this.imgBG = imgBG;
		this.favorite = favorite;
		this.liked = liked;
		this.imgLogo = imgLogo;
	}

	public int getSceneId() {
		return sceneId;
	}

	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}

	public int getHotelId() {
		return hotelId;
	}

	public void setHotelId(int hotelId) {
		this.hotelId = hotelId;
	}

	public int getTotalLike() {
		return totalLike;
	}

	public void setTotalLike(int totalLike) {
		this.totalLike = totalLike;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getHotelName() {
		return hotelName;
	}

	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}

	public int getImgBG() {
		return imgBG;
	}

	public void setImgBG(int imgBG) {
		this.imgBG = imgBG;
	}

	public Boolean getFavorite() {
		return favorite;
	}

	public void setFavorite(Boolean favorite) {
		this.favorite = favorite;
	}

	public Boolean getLiked() {
		return liked;
	}

	public void setLiked(Boolean liked) {
		this.liked = liked;
	}

	public int getImgLogo() {
		return imgLogo;
	}

	public void setImgLogo(int imgLogo) {
		this.imgLogo = imgLogo;
	}

	
	
}
