/*
 * Holds ad settings with no logic: show flags for banner, insert and rewarded ads, two offset
 * times, blocked version names and an integer type, each with a getter and setter.
 */
package com.evvemex.predictor.fantastic.face.secret.utils.admob;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
class AdMob implements Serializable {
    private boolean show_banner;
    private boolean show_insert_ad;
    private boolean show_rewarded_ad;

    private long insert_ad_offset_time;
    private long rewarded_ad_offset_time;
    /**
     * Stored and returned by reference, never copied, so changes made through the caller's list
     * show up here; null until set.
     */
    private ArrayList<String> block_ad_version_name;

    /**
     * Leaves every flag false, both times and type 0, and the list null.
     */
    public AdMob() {
    }

    /**
     * Assigns all seven fields straight from the arguments, with no checks on the values.
     */
    public AdMob(boolean show_banner,
                 boolean show_insert_ad,
                 boolean show_rewarded_ad,
                 long insert_ad_offset_time,
                 long rewarded_ad_offset_time,
                 ArrayList<String> block_ad_version_name,
                 int type) {
        this.show_banner = show_banner;
        this.show_insert_ad = show_insert_ad;
        this.show_rewarded_ad = show_rewarded_ad;
        this.insert_ad_offset_time = insert_ad_offset_time;
        this.rewarded_ad_offset_time = rewarded_ad_offset_time;
        this.block_ad_version_name = block_ad_version_name;
        this.type = type;
    }

    /**
     * Set only by the seven-argument constructor or setType; otherwise 0.
     */
    private int type;

    public ArrayList<String> getBlock_ad_version_name() {
        return block_ad_version_name;
    }

    public long getInsert_ad_offset_time() {
        return insert_ad_offset_time;
    }

    public long getRewarded_ad_offset_time() {
        return rewarded_ad_offset_time;
    }

    public int getType() {
        return type;
    }

    public boolean isShow_banner() {
        return show_banner;
    }

    public boolean isShow_insert_ad() {
        return show_insert_ad;
    }

    public boolean isShow_rewarded_ad() {
        return show_rewarded_ad;
    }

    public void setBlock_ad_version_name(ArrayList<String> block_ad_version_name) {
        this.block_ad_version_name = block_ad_version_name;
    }

    public void setInsert_ad_offset_time(long insert_ad_offset_time) {
        this.insert_ad_offset_time = insert_ad_offset_time;
    }

    public void setRewarded_ad_offset_time(long rewarded_ad_offset_time) {
        this.rewarded_ad_offset_time = rewarded_ad_offset_time;
    }

    public void setShow_banner(boolean show_banner) {
        this.show_banner = show_banner;
    }

    public void setShow_insert_ad(boolean show_insert_ad) {
        this.show_insert_ad = show_insert_ad;
    }

    public void setShow_rewarded_ad(boolean show_rewarded_ad) {
        this.show_rewarded_ad = show_rewarded_ad;
    }

    public void setType(int type) {
        this.type = type;
    }
}
