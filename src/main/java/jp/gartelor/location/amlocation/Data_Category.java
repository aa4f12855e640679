/*
 * Holds one category as a pair of strings, its number and its name, set and read through plain
 * getters and setters; both start null.
 */
package jp.gartelor.location.amlocation;

/**
 * カテゴリ番号、カテゴリ文字列
 */

public class Data_Category {
	// カテゴリ番号
	private String category_num;
	
	// カテゴリ文字列
	private String category;
	

	
	// ゲッター、セッター
	public String getCategory_num(){
		return this.category_num;
	}
	public String getCategory(){
		return this.category;
	}

	public void setCategory_num(String category_num){
		this.category_num = category_num;
	}
	
	public void setCategory(String category){
		this.category = category;
	}
}
