/*
 * Plain article holder with public fields. Title, thumbnail URL, page URL and date have getters
 * and setters, and bitmap can hold a loaded thumbnail image. desc and id are reached only through
 * their fields.
 */
package com.priraro.android;

import android.graphics.Bitmap;

class NewsListItem{
	

	public String title;
	public String thumbnail;
	public String url;
	public String date;
	public String desc;
	public Bitmap bitmap;
	public String id;
	public String getTitle(){
		return title;
	}
	
	public String getDate(){
		return date;
	}
	public String getUrl(){
		return url;
	}
	public String getThumbnail(){
		return thumbnail;
	}
	public Bitmap getBitmap(){
		return bitmap;
	}
	public void setTitle(String title){
		this.title = title;
	}
	public void setThumbnail(String thumbnail){
		this.thumbnail = thumbnail;
	}
	public void setUrl(String url){
		this.url = url;
	}
	public void setDate(String date){
		this.date = date;
	}
	public void setBitmap(Bitmap bitmap){
		this.bitmap = bitmap;
	}
	
}
