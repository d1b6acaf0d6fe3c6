/*
 * Serializable record of a downloadable file: its name, storage location, download URL, an integer
 * type state and a checked flag, with a no-argument constructor and one that fills all but the
 * flag.
 */
package com.cy.browser.entity;

import java.io.Serializable;

public class ResourceEntity implements Serializable {

    private  String theFileName;   // 文件名称
    private  String theFileStorage;  // 文件存储位置
    private  String theFileUlr;   //   文件下载url
    private  int typeState;
    /**
     * Starts false under both constructors; only setCheck changes it.
     */
    private  boolean isCheck=false;


    public ResourceEntity() {
    }

    public String getTheFileName() {
        return theFileName;
    }

    public String getTheFileStorage() {
        return theFileStorage;
    }

    public String getTheFileUlr() {
        return theFileUlr;
    }

    public int getTypeState() {
        return typeState;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setTheFileName(String theFileName) {
        this.theFileName = theFileName;
    }

    public void setTheFileStorage(String theFileStorage) {
        this.theFileStorage = theFileStorage;
    }

    public void setTheFileUlr(String theFileUlr) {
        this.theFileUlr = theFileUlr;
    }

    public void setTypeState(int typeState) {
        this.typeState = typeState;
    }

    /**
     * Argument order is URL, name, storage, type state, unlike the field order, so positional
     * calls must follow this order.
     */
    public ResourceEntity(String theFileUlr, String theFileName, String theFileStorage, int typeState) {
        this.theFileUlr = theFileUlr;
        this.theFileName = theFileName;
        this.theFileStorage = theFileStorage;
        this.typeState = typeState;
    }
}
