/*
 * Plain mutable record of one resume point; every field starts at 0 or null until set. Its fields
 * map one to one onto HistoryManager's table columns of the same names, so a new field needs a
 * matching column in onCreate, a put in saveHistory and a set in read(), or it is silently lost
 * between saves.
 */
package com.solvetia.ai.iplay.model;

/**
 * Where the user stopped in one video: cateid holds the video id, id and dramaid the drama id,
 * seek the position in seconds.
 */
public class DramaHistory {
    private int id;
    private String dramaname;
    private int dramaid;
    private int videotype;
    private String image;
    private int season;
    private int num;
    private int cateid;
    /**
     * Free-form text that HistoryAdapter shows as it is; nothing here parses it.
     */
    private String date;
    private int seek;

    public int getCateid() {
        return cateid;
    }

    public String getDate() {
        return date;
    }

    public int getDramaid() {
        return dramaid;
    }

    public String getDramaname() {
        return dramaname;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public int getNum() {
        return num;
    }

    public int getSeason() {
        return season;
    }

    public int getSeek() {
        return seek;
    }

    public int getVideotype() {
        return videotype;
    }

    public void setCateid(int cateid) {
        this.cateid = cateid;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDramaid(int dramaid) {
        this.dramaid = dramaid;
    }

    public void setDramaname(String dramaname) {
        this.dramaname = dramaname;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    public void setSeek(int seek) {
        this.seek = seek;
    }

    public void setVideotype(int videotype) {
        this.videotype = videotype;
    }
}
