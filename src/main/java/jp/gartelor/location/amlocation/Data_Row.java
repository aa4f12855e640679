/*
 * Holds the fields of one event row as mutable values: ids, names, category, distance, dates,
 * description, an image file name and an in-memory Bitmap. CustomGridAdapter reads width, shop id,
 * image name, shop name and title from each row to build a grid cell. All text fields start null,
 * and reserved starts at 0.
 */
package jp.gartelor.location.amlocation;

import android.graphics.Bitmap;

/**
 * アプリで繰り返し使うＰＨＰから取得したデータをここにまとめる
 */
public class Data_Row {
	private int reserved = 0;
	
	public void setReserved(int num){
		this.reserved = num;
	}
	public int getReserved(){
		return this.reserved;
	}
	
	
	// イベントＩＤ
	private String event_id;
	
	public void setEvent_id(String text){
		this.event_id = text;
	}
	public String getEvent_id(){
		return this.event_id;
	}
	
	
	// 横幅
	private String width;
	
	/**
	 * Kept as text. CustomGridAdapter parses it with Integer.parseInt, so it must hold a plain
	 * integer such as "720" before the row is shown.
	 */
	public void setWidth(String text){
		this.width = text;
	}
	public String getWidth(){
		return this.width;
	}
	
	
	
	// イベント画像
	private Bitmap event_image;
	
	public void setEvent_image(Bitmap image){
		event_image = image;
	}
	public Bitmap getEvent_image(){
		return event_image;
	}
	
	
	
	
	// カテゴリ名
	private String category;
	
	// カテゴリ番号
	private String category_num;
	
	public void setCategory(String text){
		category = text;
	}
	public void setCategory_num(String text){
		category_num = text;
	}
	
	public String getCategory(){
		return category;
	}
	public String getCategory_num(){
		return category_num;
	}
	
	
	// 距離
	private String distance;
	
	public void setDistance(String text){
		this.distance = text;
	}
	
	public String getDistance(){
		return this.distance;
	}
	
	
	// ショップ名
	private String shop_name;
	public void setShop_name(String text){
		this.shop_name = text;
	}
	public String getShop_name(){
		return shop_name;
	}
	
	// ショップＩＤ
	private String shop_id;
	public void setShop_id(String text){
		this.shop_id = text;
	}
	public String getShop_id(){
		return shop_id;
	}
	
	
	// イベント画像名
	private String event_image_name;
	
	public void setEvent_image_name(String text){
		this.event_image_name = text;
	}
	public String getEvent_image_name(){
		return event_image_name;
	}
	
	
	
	
	// イベントタイトル
	private String title;
	
	
	public void setTitle(String text){
		this.title = text;
	}
	public String getTitle(){
		return title;
	}
	
	
	// イベント説明文
	private String description;
	
	public void setDescription(String text){
		this.description = text;
	}
	public String getDescription(){
		return description;
	}
	
	
	// 有効期限
	private String limitDate;
	
	public void setLimitDate(String text){
		this.limitDate = text;
	}
	public String getLimitDate(){
		return limitDate;
	}
	
	
	/**
	 * The text that the grid's text filter matches: title, shop name and category.
	 */
	@Override
	public String toString(){
		// An unset field appears as the word null, so a row with only the title "Sale" gives "Sale
		// null null".
		return title + " " + shop_name + " " + category;
	}
	
	
}
