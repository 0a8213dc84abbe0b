/*
 * A persistable record of one commodity, mapped by afinal's @Table annotation to a table named
 * FootPrint. It has plain getters and setters for each field and a toString that prints all ten
 * fields.
 */
package com.jd.jalvadex.ershou.domain.footprint;

import com.jd.jalvadex.ershou.base.BaseEntity;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * The table name is given explicitly, so renaming the class does not change which table the
 * records map to.
 */
@Table(name = "FootPrint")
public class FootPrint extends BaseEntity {

	private int id;
	private String commodityId;
	/**
	 * The field name starts with a capital letter, but the accessors are still getImagUrl and
	 * setImagUrl.
	 */
	private String ImagUrl;
	private String voiceDesc;
	private String charactersDesc;
	private String commodityTitle;
	private long uin;
	private String descType;
	/**
	 * Kept as a String, so the date format is whatever the caller writes; nothing here parses or
	 * orders it.
	 */
	private String insertDate;
	/**
	 * Starts at 0 in every new instance built by either constructor, until setCommodityType
	 * changes it.
	 */
	private int commodityType = 0;
	
	public FootPrint() {
	}

	/**
	 * Sets only uin; every other field keeps its default: null for strings, 0 for id and
	 * commodityType.
	 */
	public FootPrint(long uin) {
		this.uin = uin;
	}
	public int getCommodityType() {
		return commodityType;
	}

	public void setCommodityType(int commodityType) {
		this.commodityType = commodityType;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCommodityId() {
		return commodityId;
	}

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}

	public String getImagUrl() {
		return ImagUrl;
	}

	public void setImagUrl(String imagUrl) {
		// No this. prefix is needed because the field ImagUrl and the parameter imagUrl differ in
		// case.
		ImagUrl = imagUrl;
	}

	public String getVoiceDesc() {
		return voiceDesc;
	}

	public void setVoiceDesc(String voiceDesc) {
		this.voiceDesc = voiceDesc;
	}

	public String getCharactersDesc() {
		return charactersDesc;
	}

	public void setCharactersDesc(String charactersDesc) {
		this.charactersDesc = charactersDesc;
	}

	public String getCommodityTitle() {
		return commodityTitle;
	}

	public void setCommodityTitle(String commodityTitle) {
		this.commodityTitle = commodityTitle;
	}

	public long getUin() {
		return uin;
	}

	public void setUin(long uin) {
		this.uin = uin;
	}

	public String getDescType() {
		return descType;
	}

	public void setDescType(String descType) {
		this.descType = descType;
	}

	public String getInsertDate() {
		return insertDate;
	}

	public void setInsertDate(String insertDate) {
		this.insertDate = insertDate;
	}

	@Override
	public String toString() {
		// String fields are quoted and null ones print as 'null', so new FootPrint(5) prints id=0,
		// uin=5, commodityId='null', and so on, ending with commodityType=0.
		return "FootPrint{id=" + id + ", uin=" + uin + ", commodityId='"
				+ commodityId + "', ImagUrl='" + ImagUrl + "', voiceDesc='"
				+ voiceDesc + "', charactersDesc='" + charactersDesc
				+ "', commodityTitle='" + commodityTitle + "', descType='"
				+ descType + "', insertDate='" + insertDate + "', commodityType="
				+ commodityType + "}";
	}

}
