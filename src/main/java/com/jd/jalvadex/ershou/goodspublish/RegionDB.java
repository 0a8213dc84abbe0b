package com.jd.jalvadex.ershou.goodspublish;

import android.content.Context;

import com.jd.jalvadex.ershou.goodspublish.entity.RegionInfo;
import com.jd.jalvadex.ershou.orderform.entity.AddressEntity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The region table that ships with the app (assets/region.txt, lines "regionId,parentId,name",
 * parentId -1 for provinces), read once and kept in memory.
 */
public class RegionDB {

	public static final String REGION_FILE = "region.txt";

	private static Map<String, String[]> regions;

	private static synchronized Map<String, String[]> load(Context context) {
		if (regions == null) {
			Map<String, String[]> map = new LinkedHashMap<String, String[]>();
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(
						context.getApplicationContext().getAssets().open(REGION_FILE), "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					String[] row = line.trim().split(",", 3);
					if (row.length == 3 && !row[0].startsWith("#")) {
						map.put(row[0], row);
					}
				}
				regions = map;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return regions;
	}

	/**
	 * The regions under parentId ("-1" = the provinces), in file order; empty when there are none.
	 */
	public static List<RegionInfo> query(Context context, String parentId) {
		List<RegionInfo> list = new ArrayList<RegionInfo>();
		Map<String, String[]> map = load(context);
		if (map != null && parentId != null) {
			for (String[] row : map.values()) {
				if (row[1].equals(parentId)) {
					list.add(new RegionInfo(row[2], row[0]));
				}
			}
		}
		return list;
	}

	/**
	 * The name of a region id, or "" when the id is unknown.
	 */
	public static String getName(Context context, String regionId) {
		Map<String, String[]> map = load(context);
		String[] row = map == null || regionId == null ? null : map.get(regionId.trim());
		return row == null ? "" : row[2];
	}

	/**
	 * The id of the region above regionId ("-1" for a province), or null when unknown.
	 */
	public static String getParentId(Context context, String regionId) {
		Map<String, String[]> map = load(context);
		String[] row = map == null || regionId == null ? null : map.get(regionId.trim());
		return row == null ? null : row[1];
	}

	/**
	 * "province city district" of a delivery address, the names that are known.
	 */
	public static String getRegionName(AddressEntity address, Context context) {
		StringBuilder text = new StringBuilder();
		for (Integer id : new Integer[]{address.getReceiveProvinceId(), address.getReceiveCityId(),
				address.getReceiveDistrictId()}) {
			String name = id == null ? "" : getName(context, id.toString());
			if (name.length() > 0) {
				text.append(text.length() > 0 ? " " : "").append(name);
			}
		}
		return text.toString();
	}

	/**
	 * The region of a delivery address written as one, to go before the street.
	 */
	public static String getRegionText(AddressEntity address, Context context) {
		return getRegionName(address, context).replace(" ", "");
	}
}
