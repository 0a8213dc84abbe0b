/*
 * Groups a receiver's name, phone and address with one DealDeliverItemEntity, and can be built
 * empty or with all four values.
 */
package com.jd.jalvadex.ershou.orderform.entity;

import com.jd.jalvadex.ershou.base.BaseEntity;

import java.io.Serializable;

public class DealDeliverEntity extends BaseEntity implements Serializable {
    /**
     * These fields are public, so the getters and setters are optional; data has neither and is
     * read or written directly.
     */
    public String ReceivePersonName;
    public String ReceivePersonPhone;
    public String ReceivePersonAdress;
    public DealDeliverItemEntity data;

    /**
     * Stores the four arguments as given; null arguments are kept as null.
     */
    public DealDeliverEntity(String receivePersonName, String receivePersonPhone, String receivePersonAdress, DealDeliverItemEntity data) {
        ReceivePersonName = receivePersonName;
        ReceivePersonPhone = receivePersonPhone;
        ReceivePersonAdress = receivePersonAdress;
        this.data = data;
    }
    public DealDeliverEntity(){}
    public String getReceivePersonName() {
        return ReceivePersonName;
    }

    public void setReceivePersonName(String receivePersonName) {
        ReceivePersonName = receivePersonName;
    }

    public String getReceivePersonPhone() {
        return ReceivePersonPhone;
    }

    public void setReceivePersonPhone(String receivePersonPhone) {
        ReceivePersonPhone = receivePersonPhone;
    }

    public String getReceivePersonAdress() {
        return ReceivePersonAdress;
    }

    public void setReceivePersonAdress(String receivePersonAdress) {
        ReceivePersonAdress = receivePersonAdress;
    }

    @Override
    public String toString() {
        // data prints through whatever toString DealDeliverItemEntity inherits, since that class
        // declares none; a null data prints as data=null.
        return "DealDeliverEntity{" +
                "ReceivePersonName='" + ReceivePersonName + '\'' +
                ", ReceivePersonPhone='" + ReceivePersonPhone + '\'' +
                ", ReceivePersonAdress='" + ReceivePersonAdress + '\'' +
                ", data=" + data +
                '}';
    }
}
