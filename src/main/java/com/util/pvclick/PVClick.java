/*
 * Holds one page-view or click tracking record, stored in the PVClick table and sent as JSON in
 * which only the @Expose fields appear. The params map is kept apart from the param string:
 * getParam flattens the map into param, so param matches params only after getParam has run on a
 * non-empty map. deepClone gives an independent copy by writing the object through Java
 * serialization and reading it back.
 */
package com.util.pvclick;

import com.google.gson.annotations.Expose;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "PVClick")
public class PVClick implements Serializable {

    @Expose
    private long uin;// 用户的Uin
    @Expose
    private long device_time;// 设备时间(System.currentTimeMillis())
    @Expose
    private String param = ""; // 由 params 拼接成的参数串
    @Expose
    private String ftag = "";// 页面的标识
    @Expose
    private String upftag = "";// 上一个页面的标识
    @Expose
    private long enteringtime;// 进入页面的时间
    @Expose
    private long exittime;// 离开页面的时间
    @Expose
    private long uptime;// 上次点击或离开时间
    /**
     * Stays 0 until the agent sets it to 1 for a page load or page exit, or to 2 for a click.
     */
    @Expose
    private int reqType = 0;// 1是PV 2是CLICK

    private Map<String, String> params = new HashMap<String, String>();
    private int id;

    public long getUin() {
        return uin;
    }

    public void setUin(long uin) {
        this.uin = uin;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public long getDevice_time() {
        return device_time;
    }

    public void setDevice_time(long device_time) {
        this.device_time = device_time;
    }

    public long getEnteringtime() {
        return enteringtime;
    }

    public void setEnteringtime(long enteringtime) {
        this.enteringtime = enteringtime;
    }

    public long getExittime() {
        return exittime;
    }

    public void setExittime(long exittime) {
        this.exittime = exittime;
    }

    public String getFtag() {
        return ftag;
    }

    public void setFtag(String ftag) {
        this.ftag = ftag;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Joins the entries as key=value pairs with "&" and drops the trailing "&", so {a=1, b=2}
     * gives "a=1&b=2" in HashMap iteration order. The result is also stored in param. When params
     * is null or empty, the stored param is returned unchanged, which is "" unless it was set
     * earlier.
     */
    public String getParam() {
        StringBuffer sb = new StringBuffer();
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> me : params.entrySet()) {
                sb.append(me.getKey() + "=" + me.getValue() + "&");
            }

            if (sb.length() > 0 & sb.toString().endsWith("&")) {
                sb.setLength(sb.length() - 1);
            }
            this.param = sb.toString();

        }
        return param;
    }

    public int getReqType() {
        return reqType;
    }

    public void setReqType(int reqType) {
        this.reqType = reqType;
    }

    public String getUpftag() {
        return upftag;
    }

    public void setUpftag(String upftag) {
        this.upftag = upftag;
    }

    public long getUptime() {
        return uptime;
    }

    public void setUptime(long uptime) {
        this.uptime = uptime;
    }

    /**
     * Adds to the current map and returns that same map. After setParams(null) this throws
     * NullPointerException.
     */
    public Map<String, String> putParams(String key, String value) {
        this.params.put(key, value);
        return getParams();
    }

    /**
     * Every field value must be serializable; String, long and HashMap are, so the copy gets its
     * own params map with the same entries.
     */
    public Object deepClone() throws IOException, OptionalDataException, ClassNotFoundException {
        /*
         * 将对象写到流里
         */
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ObjectOutputStream oo = new ObjectOutputStream(bo);
        oo.writeObject(this);
        /*
         * 从流里读出来
         */
        ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
        ObjectInputStream oi = new ObjectInputStream(bi);
        return (oi.readObject());
    }

    /**
     * Prints the stored param field without recomputing it, so it can lag behind params.
     */
    @Override
    public String toString() {
        return "PVClick{" +
                "device_time=" + device_time +
                ", id=" + id +
                ", uin=" + uin +
                ", params=" + params +
                ", param='" + param + '\'' +
                ", ftag='" + ftag + '\'' +
                ", upftag='" + upftag + '\'' +
                ", enteringtime=" + enteringtime +
                ", exittime=" + exittime +
                ", uptime=" + uptime +
                ", reqType=" + reqType +
                '}';
    }
}
