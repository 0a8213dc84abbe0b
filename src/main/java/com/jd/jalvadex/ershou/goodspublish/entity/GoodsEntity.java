/*
 * Mutable holder for one goods listing: ids, cost and price, description fields, pictures, circle
 * and region ids, phone and transaction mode. Each field is public and also reachable through a
 * getter and setter, so both paths read and write the same state. Every value is a String except
 * pics, a List; desc_type, circle_id and transaction_mode start at "0" and the rest start null.
 */
package com.jd.jalvadex.ershou.goodspublish.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 添加二手物品实体
 * @ClassName: GoodsEntity
 * 
 */
public class GoodsEntity implements Serializable {
	public String id;
	public String consume_level;
	public String classId;
	/**
	 * Prices are held as text; nothing here parses them or checks their range, so any string, null
	 * included, is accepted.
	 */
	public String original_cost;
	public String sell_price;
	public String desc_type="0";
	public String characters_desc;
	public String voice_desc;
	/**
	 * Single picture string kept apart from the pics list; no code here keeps the two in step.
	 */
	public String pic;
	public String circle_id="0";
	public String position;
	public String tel;
	/**
	 * Neither old field is derived from circle_id or changed by any logic here; callers fill them
	 * directly.
	 */
	public String old_circle_id;
	public String old_state;
	public String provinceId;
	public String cityId;
	public String districtId;
	/**
	 * fromCircleName and fromCircleId are independent of circle_name and circle_id; nothing copies
	 * values between them.
	 */
	public String fromCircleName;
	public String fromCircleId;
	public String getFromCircleName() {
		return fromCircleName;
	}

	public String getFromCircleId() {
		return fromCircleId;
	}

	public void setFromCircleName(String fromCircleName) {
		this.fromCircleName = fromCircleName;
	}

	public void setFromCircleId(String fromCircleId) {
		this.fromCircleId = fromCircleId;
	}

	/**
	 * 交易方式 默认为0
	 */
	public String transaction_mode = "0";
	public List<String> pics;
	public String circle_name;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getConsume_level() {
		return consume_level;
	}

	public void setConsume_level(String consume_level) {
		this.consume_level = consume_level;
	}

	/**
	 * The accessor pair is spelled Classid with a lowercase i while the field is classId, so tools
	 * that derive property names from getters see classid, not classId.
	 */
	public String getClassid() {
		return classId;
	}

	public void setClassid(String classid) {
		this.classId = classid;
	}

	public String getOriginal_cost() {
		return original_cost;
	}

	public void setOriginal_cost(String original_cost) {
		this.original_cost = original_cost;
	}

	public String getSell_price() {
		return sell_price;
	}

	public void setSell_price(String sell_price) {
		this.sell_price = sell_price;
	}

	public String getDesc_type() {
		return desc_type;
	}

	public void setDesc_type(String desc_type) {
		this.desc_type = desc_type;
	}

	public String getCharacters_desc() {
		return characters_desc;
	}

	public void setCharacters_desc(String characters_desc) {
		this.characters_desc = characters_desc;
	}

	public String getVoice_desc() {
		return voice_desc;
	}

	public void setVoice_desc(String voice_desc) {
		this.voice_desc = voice_desc;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getCircle_id() {
		return circle_id;
	}

	public void setCircle_id(String circle_id) {
		this.circle_id = circle_id;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getOld_circle_id() {
		return old_circle_id;
	}

	public void setOld_circle_id(String old_circle_id) {
		this.old_circle_id = old_circle_id;
	}

	public String getOld_state() {
		return old_state;
	}

	public void setOld_state(String old_state) {
		this.old_state = old_state;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getDistrictId() {
		return districtId;
	}

	public void setDistrictId(String districtId) {
		this.districtId = districtId;
	}

	public String getTransaction_mode() {
		return transaction_mode;
	}

	public void setTransaction_mode(String transaction_mode) {
		this.transaction_mode = transaction_mode;
	}

	/**
	 * Returns the stored list itself, which is null until setPics or a direct assignment supplies
	 * one.
	 */
	public List<String> getPics() {
		return pics;
	}

	/**
	 * Keeps the caller's list, not a copy, so later changes to that list show through here.
	 */
	public void setPics(List<String> pics) {
		this.pics = pics;
	}

	public String getCircle_name() {
		return circle_name;
	}

	public void setCircle_name(String circle_name) {
		this.circle_name = circle_name;
	}
}
