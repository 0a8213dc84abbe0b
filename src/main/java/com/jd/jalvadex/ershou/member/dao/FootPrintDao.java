package com.jd.jalvadex.ershou.member.dao;

import com.jd.jalvadex.core.db.DbHelper;
import com.jd.jalvadex.ershou.domain.footprint.FootPrint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The goods a user has looked at, kept in the app's database (table FootPrint). One record per
 * user and item: looking again moves it to the top.
 */
public class FootPrintDao {

    /** Records the visit now (insertDate = current time in ms). */
    public static void save(FootPrint footPrint) {
        for (FootPrint old : DbHelper.findAll(FootPrint.class)) {
            if (old.getUin() == footPrint.getUin() && old.getCommodityId() != null
                    && old.getCommodityId().equals(footPrint.getCommodityId())) {
                DbHelper.delete(old);
            }
        }
        footPrint.setInsertDate(String.valueOf(System.currentTimeMillis()));
        DbHelper.save(footPrint);
    }

    /** The user's footprints, newest first (uin 0 = not logged in). */
    public static List<FootPrint> findByUin(long uin) {
        List<FootPrint> list = new ArrayList<FootPrint>();
        for (FootPrint footPrint : DbHelper.findAll(FootPrint.class)) {
            if (footPrint.getUin() == uin) {
                list.add(footPrint);
            }
        }
        Collections.sort(list, new Comparator<FootPrint>() {
            @Override
            public int compare(FootPrint a, FootPrint b) {
                return Long.valueOf(time(b)).compareTo(time(a));
            }
        });
        return list;
    }

    public static void deleteByUin(long uin) {
        for (FootPrint footPrint : findByUin(uin)) {
            DbHelper.delete(footPrint);
        }
    }

    private static long time(FootPrint footPrint) {
        try {
            return Long.parseLong(footPrint.getInsertDate());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
