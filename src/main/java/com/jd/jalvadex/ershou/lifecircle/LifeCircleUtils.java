/*
 * Static helpers turn org.json objects into life-circle entities, reading every field through opt
 * getters so a missing key gives a default (empty string, 0, or NaN for doubles) instead of
 * throwing. makeLCDResultEntity fills the paging fields and delegates the "result" array to
 * makeLCDEntityList, which calls makeLCDEntity for each element; makeLCDEntity in turn uses
 * makeStringArray for "pics". Each method catches any exception, logs it, and returns whatever it
 * has built so far rather than null.
 */
package com.jd.jalvadex.ershou.lifecircle;

import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.ershou.domain.LifeCircle;
import com.jd.jalvadex.ershou.lifecircle.entity.LifeCircleDetailEntity;
import com.jd.jalvadex.ershou.lifecircle.entity.LifeCircleDetailResultEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LifeCircleUtils {

    /**
     * A null jsonObject throws inside the try and is caught, so the caller gets an entity with no
     * fields set.
     */
    public static LifeCircleDetailEntity makeLCDEntity( JSONObject jsonObject) {
        LifeCircleDetailEntity lcdEntity = new LifeCircleDetailEntity();
        try {

            lcdEntity.setCommodityId(jsonObject.optString("commodityId"));
            lcdEntity.setUin(jsonObject.optString("uin"));
            lcdEntity.setNickname(jsonObject.optString("nickname"));
            lcdEntity.setIcon(jsonObject.optString("icon"));
            lcdEntity.setOriginalCost(jsonObject.optLong("originalCost"));
            lcdEntity.setSellPrice(jsonObject.optLong("sellPrice"));
            lcdEntity.setConsumeLevel(jsonObject.optInt("consumeLevel"));
            lcdEntity.setClassId(jsonObject.optInt("classId"));
            lcdEntity.setClassName(jsonObject.optString("className"));
            lcdEntity.setDescType(jsonObject.optInt("descType"));
            lcdEntity.setCharactersDesc(jsonObject.optString("charactersDesc"));
            lcdEntity.setSearchDesc(jsonObject.optString("searchDesc"));
            lcdEntity.setVoiceDesc(jsonObject.optString("voiceDesc"));
            // The JSON key "pics" is converted to a string array; a missing array becomes a single
            // empty string.
            lcdEntity.setPic(makeStringArray(jsonObject.optJSONArray("pics")));
            lcdEntity.setLongitude(jsonObject.optDouble("longitude"));
            lcdEntity.setLatitude(jsonObject.optDouble("latitude"));
            lcdEntity.setCircleId(jsonObject.optInt("circleId"));
            lcdEntity.setLifecircleName(jsonObject.optString("lifecircleName"));
            lcdEntity.setProvinceId(jsonObject.optInt("provinceId"));
            lcdEntity.setCityId(jsonObject.optInt("cityId"));
            lcdEntity.setDistrictId(jsonObject.optInt("districtId"));
            lcdEntity.setPosition(jsonObject.optString("position"));
            lcdEntity.setTel(jsonObject.optString("tel"));
            lcdEntity.setState(jsonObject.optInt("state"));
            lcdEntity.setTransactionMode(jsonObject.optInt("transactionMode"));
            lcdEntity.setCreateTime(jsonObject.optLong("createTime"));
            lcdEntity.setUpdateTime(jsonObject.optLong("updateTime"));
            lcdEntity.setCollectionCountPage(jsonObject.optInt("collectionCountPage"));
            lcdEntity.setIsLike(jsonObject.optInt("isLike"));
        } catch (Exception e) {
            e.printStackTrace();
            JalvaDexLog.e("eee", "in makeLCDEntity--" + e.toString());
        }
        return lcdEntity;
    }


    public static LifeCircleDetailResultEntity makeLCDResultEntity(JSONObject resultObj){
        LifeCircleDetailResultEntity result = new LifeCircleDetailResultEntity();

        try {
            result.setQt(resultObj.optInt("qt"));
            result.setLastId(resultObj.optString("lastId"));
            result.setPrevId(resultObj.optString("prevId"));
            result.setCurrentPage(resultObj.optInt("currentPage"));
            result.setPageCount(resultObj.optInt("pageCount"));
            result.setPageSize(resultObj.optInt("pageSize"));
            result.setTotalCount(resultObj.optInt("totalCount"));
            // The "result" array goes through makeLCDEntityList, so a missing array yields an
            // empty list rather than null.
            result.setResult(makeLCDEntityList(resultObj.optJSONArray("result")));
        } catch (Exception e) {
            e.printStackTrace();
            JalvaDexLog.e("eee", "in makeLCDResultEntity--" + e.toString());
        }


        return result;
    }

    public static List<LifeCircleDetailEntity> makeLCDEntityList(JSONArray arr){
        List<LifeCircleDetailEntity> lcdEntityList = new ArrayList<>();

        try {
            JSONObject jsonObj ;
            LifeCircleDetailEntity lcdEntity ;
            // A null arr fails on length(), is caught, and returns an empty list; an element that
            // is not an object still adds an empty entity, because makeLCDEntity catches its own
            // failure.
            for(int i=0; i < arr.length(); i++){
                jsonObj = arr.optJSONObject(i);
                lcdEntity = makeLCDEntity(jsonObj);
                lcdEntityList.add(lcdEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            JalvaDexLog.e("eee", "in makeLCDEntityList--" + e.toString());
        }
        return lcdEntityList;
    }




    public static String[] makeStringArray(JSONArray jsonArr){
        String [] resStrArray;
        if(jsonArr != null){
            // Strings are copied in order, so ["a","b"] becomes {"a","b"}; an empty JSON array
            // gives a zero-length array.
            resStrArray = new String[jsonArr.length()];

            try {
                for(int i = 0; i < jsonArr.length(); i++){
                    resStrArray[i] = jsonArr.optString(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
                JalvaDexLog.e("eee", "in makeStringArray--" + e.toString());
            }
        }else{
            // A null input yields a one-element array rather than an empty one.
            resStrArray = new String[]{""};
        }

        return resStrArray;
    }

    public static LifeCircle makeLCEntity(JSONObject obj){
        LifeCircle entity = new LifeCircle();
        // JSON keys differ from setter names here: "name" sets the circle name, "city" the city id
        // and "image" the image URL; a null obj returns an entity with nothing set.
        if(obj != null){
            try {
                entity.setCircleName(obj.optString("name"));
                entity.setLat(obj.optDouble("lat"));
                entity.setLng(obj.optDouble("lng"));
                entity.setAddress(obj.optString("address"));
                entity.setCityId(obj.optInt("city"));
                entity.setDistrict(obj.optInt("district"));
                entity.setProductNum(obj.optInt("productNum"));
                entity.setDistance(obj.optInt("distance"));
                entity.setIcon(obj.optString("icon"));
                entity.setImageUrl(obj.optString("image"));

            } catch (Exception e) {
                e.printStackTrace();
                JalvaDexLog.e("eee", "in makeLCEntity=>" + e.toString());
            }
        }
        return entity;
    }
}
