/*
 * Live category data: id, name, classify text, pwd and num, all read through getters; only num can
 * be changed afterwards, through setNum.
 */
package com.solvetia.ai.iplay.model;

public class LiveCateInfo {
    private int cateid;
    private String catename;
    private String classify;
    private String pwd;
    private int num;

    public int getCateid() {
        return cateid;
    }

    public String getCatename() {
        return catename;
    }

    public String getClassify() {
        return classify;
    }

    public int getNum() {
        return num;
    }

    public String getPwd() {
        return pwd;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
