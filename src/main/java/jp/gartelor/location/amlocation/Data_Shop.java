/*
 * Holds one shop event and its shop details as strings, filled from a JSON text by setupShopData.
 * That method reads the top-level event fields, then the nested shop_detail object, and passes
 * each value through the matching setter. setDescription rewrites the text as it is stored. Web is
 * set only through its own setter. Getters return the stored values, or null for any field never
 * set.
 */
package jp.gartelor.location.amlocation;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Data_Shop {
	private String shop_id;
	private String title;
	private String description;
	private String limitDate;
	private String Web;
	private String categoryNum;
	
	private String event_id;
	private String category;
	private String distance;
	private String latitude;
	private String longitude;
	private String event_start;
	private String event_end;
	private String event_image_name;
	private String shop_name;
	private String current_reserve;
	private String reserve_limit;
	
	private String fax;
	private String parking;
	private String last_order1;
	private String address;
	private String post_code;
	private String tel;
	private String start1;
	private String take_out;
	private String end1;
	private String kana;
	private String close_day;
	private String allnight;
	
	/**
	 * Top-level values are read with get(...).toString(), so numbers become their text form; for
	 * example, 1.5 becomes "1.5". A missing key, or a missing or non-object shop_detail, throws
	 * JSONException, which is caught and printed. Fields set before the failing key keep their new
	 * values, and the rest keep their old ones.
	 */
	public void setupShopData(String event_data) {
		AMLog.d(event_data);
		JSONObject jsonData;
		
		try {
			jsonData = new JSONObject(event_data);
			setShop_id(jsonData.get("shop_id").toString());
			setDescription(jsonData.get("description").toString());
			// The event_end key fills both limitDate and event_end.
			setLimitDate(jsonData.get("event_end").toString());
			setTitle(jsonData.get("title").toString());
			setEvent_id(jsonData.get("event_id").toString());
			setCategory(jsonData.get("category").toString());
			setCategoryNum(jsonData.get("category_num").toString());
			setDistance(jsonData.get("distance").toString());
			setLatitude(jsonData.get("latitude").toString());
			setLongitude(jsonData.get("longitude").toString());
			setEvent_start(jsonData.get("event_start").toString());
			setEvent_end(jsonData.get("event_end").toString());
			// The JSON keys differ from the field names here: image goes to event_image_name, and
			// name goes to shop_name.
			setEvent_image_name(jsonData.get("image").toString());
			setShop_name(jsonData.get("name").toString());
			setCurrent_reserve(jsonData.get("current_reserve").toString());
			setReserve_limit(jsonData.get("reserve_limit").toString());

			// shop_detail is looked up again for each field, and getString coerces numbers and
			// booleans to text.
			setParking(jsonData.getJSONObject("shop_detail").getString("parking"));
			setFax(jsonData.getJSONObject("shop_detail").getString("fax"));
			setLast_order1(jsonData.getJSONObject("shop_detail").getString("last_order1"));
			setAddress(jsonData.getJSONObject("shop_detail").getString("address"));
			setPost_code(jsonData.getJSONObject("shop_detail").getString("post_code"));
			setTel(jsonData.getJSONObject("shop_detail").getString("tel"));
			setStart1(jsonData.getJSONObject("shop_detail").getString("start1"));
			setTake_out(jsonData.getJSONObject("shop_detail").getString("take_out"));
			setEnd1(jsonData.getJSONObject("shop_detail").getString("end1"));
			setKana(jsonData.getJSONObject("shop_detail").getString("kana"));
			setClose_day(jsonData.getJSONObject("shop_detail").getString("close_day"));
			setAllnight(jsonData.getJSONObject("shop_detail").getString("allnight"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setWeb(String text){
		this.Web = text;
	}
	public String getWeb(){
		return this.Web;
	}
	
	public void setCategoryNum(String text){
		this.categoryNum = text;
	}
	public String getCategoryNum(){
		return this.categoryNum;
	}
	
	
	public void setShop_id(String text){
		this.shop_id = text;
	}
	public void setShop_name(String text){
		this.shop_name = text;
	}
	public void setEvent_id(String text){
		this.event_id = text;
	}
	public void setCategory(String text){
		this.category = text;
	}
	public void setDistance(String text){
		this.distance = text;
	}
	public void setCurrent_reserve(String text){
		this.current_reserve = text;
	}
	public void setEvent_end(String text){
		this.event_end = text;
	}
	public void setReserve_limit(String text){
		this.reserve_limit = text;
	}
	public void setLatitude(String text){
		this.latitude = text;
	}
	public void setLongitude(String text){
		this.longitude = text;
	}
	public void setEvent_start(String text){
		this.event_start = text;
	}
	public void setParking(String text){
		this.parking = text;
	}
	public void setFax(String text){
		this.fax = text;
	}
	public void setLast_order1(String text){
		this.last_order1 = text;
	}
	public void setAddress(String text){
		this.address = text;
	}
	public void setPost_code(String text){
		this.post_code = text;
	}
	public void setTel(String text){
		this.tel = text;
	}
	public void setStart1(String text){
		this.start1 = text;
	}
	public void setTake_out(String text){
		this.take_out = text;
	}
	public void setEnd1(String text){
		this.end1 = text;
	}
	public void setKana(String text){
		this.kana = text;
	}
	public void setClose_day(String text){
		this.close_day = text;
	}
	public void setAllnight(String text){
		this.allnight = text;
	}
	public void setEvent_image_name(String text){
		this.event_image_name = text;
	}
	
	
	/**
	 * コンストラクタ
	 */
	public Data_Shop(){
		
	}
	
	//setter
	public void setTitle(String text){
		AMLog.d(text);
		this.title = text;
	}
	/**
	 * text must be non-null, since Pattern.matcher throws on null. For example, "a,b [###]" is
	 * stored as "a", then U+FF0C, then "b <NNN>".
	 */
	public void setDescription(String text){
		// [###] を <NNN> に置換
		String regex = "\\[###\\]";
		Pattern p = Pattern.compile(regex);
		// The brackets are escaped so that the literal [###] matches, rather than a character
		// class.
		String nn = p.matcher(text).replaceAll("<NNN>");
		
		// 半角カンマを全角カンマに置換
		String r_regex = ",";
		Pattern r_p = Pattern.compile(r_regex);
		// Every half-width comma is replaced, so the stored description holds none.
		String rr = r_p.matcher(nn).replaceAll("\uff0c");
		this.description = rr;
	}
	public void setLimitDate(String text){
		this.limitDate = text;
	}
	
	public String getEvent_image_name(){
		return this.event_image_name;
	}
	
	
	
	//getter
	public String getShop_id(){
		return this.shop_id;
	}
	public String getTitle(){
		return this.title;
	}
	public String getDescription(){
		return this.description;
	}
	/**
	 * Rewrites the stored description in place, turning half-width commas into U+FF0C. It throws
	 * if description is null. After setDescription there are no commas left, so the call changes
	 * nothing.
	 */
	public void escapeDescription(){
		String regex = ",";
		Pattern p = Pattern.compile(regex);
		this.description = p.matcher(this.description).replaceAll("\uff0c");
	}
	
	public String getLimitDate(){
		return this.limitDate;
	}
	
	public String getAddress() {
		return address;
	}
	
	public String getAllnight() {
		return allnight;
	}
	
	public String getCategory() {
		return category;
	}
	
	public String getClose_day() {
		return close_day;
	}
	
	public String getCurrent_reserve() {
		return current_reserve;
	}
	
	public String getDistance() {
		return distance;
	}
	
	public String getEnd1() {
		return end1;
	}
	
	public String getEvent_end() {
		return event_end;
	}
	
	public String getEvent_id() {
		return event_id;
	}
	
	public String getEvent_start() {
		return event_start;
	}
	
	public String getFax() {
		return fax;
	}
	
	public String getKana() {
		return kana;
	}
	
	public String getLast_order1() {
		return last_order1;
	}
	
	public String getLatitude() {
		return latitude;
	}
	
	public String getLongitude() {
		return longitude;
	}
	
	public String getParking() {
		return parking;
	}
	
	public String getShop_name() {
		return shop_name;
	}
	
	public String getPost_code() {
		return post_code;
	}
	
	public String getReserve_limit() {
		return reserve_limit;
	}
	
	public String getStart1() {
		return start1;
	}
	
	public String getTake_out() {
		return take_out;
	}
	
	public String getTel() {
		return tel;
	}
	
}
