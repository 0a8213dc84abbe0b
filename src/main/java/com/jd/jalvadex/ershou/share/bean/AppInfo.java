/*
 * Holds one share platform's settings: ids, sort position, app keys, display name and icon,
 * redirect link, and four boolean switches, each with its getter and setter. compareTo looks at
 * sortId alone, so sorting a list orders platforms by that value and nothing else.
 */
package com.jd.jalvadex.ershou.share.bean;

import java.io.Serializable;

/**
 * 分享平台配置，由PullAppParser从jalvadex_share.xml中的一个<app>读出；按sortId从小到大排序
 */
public class AppInfo implements Serializable, Comparable<AppInfo> {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    /**
     * The only field compareTo reads; a lower value sorts earlier.
     */
    private int sortId;
    private String appId;
    private String appKey;
    private String appSecret;
    private String appName;
    private String appIcon;
    private String redirectUrl;
    /**
     * The boolean switches start false, so each is-getter returns false until its setter is called
     * with true.
     */
    private boolean shareByAppClient;
    private boolean byPassApproval;
    private boolean enable;
    private boolean justInterface;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public boolean isShareByAppClient() {
        return shareByAppClient;
    }

    public void setShareByAppClient(boolean shareByAppClient) {
        this.shareByAppClient = shareByAppClient;
    }

    public boolean isByPassApproval() {
        return byPassApproval;
    }

    public void setByPassApproval(boolean byPassApproval) {
        this.byPassApproval = byPassApproval;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isJustInterface() {
        return justInterface;
    }

    public void setJustInterface(boolean justInterface) {
        this.justInterface = justInterface;
    }

    @Override
    public int compareTo(AppInfo another) {
        // Explicit comparison instead of subtraction cannot overflow on extreme values; e.g. 2
        // against 5 gives -1 and 5 against 5 gives 0. Equal sortIds return 0 even when other
        // fields differ, so a sorted set or map keyed on AppInfo would keep only one of them.
        return sortId < another.sortId ? -1 : (sortId == another.sortId ? 0 : 1);
    }
}
