/*
 * Paging wrapper: the current page of LifeCircleItem entries in result, plus page size, end index,
 * page counts, neighbour page numbers, first and last flags, and ordering strings.
 */
package com.jd.jalvadex.ershou.goodspublish.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class LifeCircleDataEntity implements Serializable {
	public int pageSize;
	public int endIndex;
	public boolean lastPage;
	public int currentPage;
	public ArrayList<LifeCircleItem> result;
	public String orderFieldType;
	public int pageCount;
	public int previousPage;
	public int nextPage;
	public String orderField;
	public boolean firstPage;
	public String extInfo;
}
