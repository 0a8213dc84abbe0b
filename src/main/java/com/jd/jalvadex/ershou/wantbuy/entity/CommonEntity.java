/*
 * Plain data holder for one comment record, extending BaseEntity. Each private field has a setter
 * that stores the value as given and a getter that returns it, with no checks, conversion or rules
 * across fields. A group of parent fields sits beside the record's own id, icon, nick name and
 * uin.
 */
package com.jd.jalvadex.ershou.wantbuy.entity;

import com.jd.jalvadex.ershou.base.BaseEntity;

public class CommonEntity extends BaseEntity{
	/**
	 * String fields stay null and numeric fields stay 0 until set, so a fresh instance reports 0
	 * for both times and for the flag.
	 */
	private String classId;
    private String clientIp;
    private String commentId;
    private String commentUin;
    private String commodityId;
    private String commodityUin;
    /**
     * This is a plain String field, not an Android Context.
     */
    private String context;
    /**
     * Both time fields are longs stored as given; this class applies no unit or clock to them.
     */
    private long createTime;
    /**
     * Accepts any int; this class gives no meaning to particular values.
     */
    private int delFlag;
    private String icon;
    private long lastUpdateTime;
    private String nickName;
    /**
     * The parent fields are set and read independently of the record's own fields; nothing here
     * links or checks them against each other.
     */
    private String parentCommentId;
    private String parentIcon;
    private String parentNickName;
    private String parentUin;

    public void setClassId(String classId){
        this.classId=classId;
    }
    public void setClientIp(String clientIp){
        this.clientIp=clientIp;
    }
    public void setCommentId(String commentId){
        this.commentId=commentId;
    }
    public void setCommentUin(String commentUin){
        this.commentUin=commentUin;
    }
    public void setCommodityId(String commodityId){
        this.commodityId=commodityId;
    }
    public void setCommodityUin(String commodityUin){
        this.commodityUin=commodityUin;
    }
    public void setContext(String context){
        this.context=context;
    }
    public void setCreateTime(long createTime){
        this.createTime=createTime;
    }
    public void setDelFlag(int delFlag){
        this.delFlag=delFlag;
    }
    public void setIcon(String icon){
        this.icon=icon;
    }
    public void setLastUpdateTime(long lastUpdateTime){
        this.lastUpdateTime=lastUpdateTime;
    }
    public void setNickName(String nickName){
        this.nickName=nickName;
    }
    public void setParentCommentId(String parentCommentId){
        this.parentCommentId=parentCommentId;
    }
    public void setParentIcon(String parentIcon){
        this.parentIcon=parentIcon;
    }
    public void setParentNickName(String parentNickName){
        this.parentNickName=parentNickName;
    }
    public void setParentUin(String parentUin){
        this.parentUin=parentUin;
    }
    public String getClassId(){
        return classId;
    }
    public String getClientIp(){
        return clientIp;
    }
    public String getCommentId(){
        return commentId;
    }
    public String getCommentUin(){
        return commentUin;
    }
    public String getCommodityId(){
        return commodityId;
    }
    public String getCommodityUin(){
        return commodityUin;
    }
    public String getContext(){
        return context;
    }
    public long getCreateTime(){
        return createTime;
    }
    public int getDelFlag(){
        return delFlag;
    }
    public String getIcon(){
        return icon;
    }
    public long getLastUpdateTime(){
        return lastUpdateTime;
    }
    public String getNickName(){
        return nickName;
    }
    public String getParentCommentId(){
        return parentCommentId;
    }
    public String getParentIcon(){
        return parentIcon;
    }
    public String getParentNickName(){
        return parentNickName;
    }
    public String getParentUin(){
        return parentUin;
    }
}
