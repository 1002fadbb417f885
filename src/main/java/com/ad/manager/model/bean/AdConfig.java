package com.ad.manager.model.bean;

import java.util.ArrayList;

/**
 * The app's ad settings, document adConfig/&lt;package name&gt;: whether ads show, the version names
 * they are blocked for, how many shows from onCreate (-1 no limit), the seconds between them and
 * the only packages to recommend (empty: all).
 */
public class AdConfig {
    /**
     * The field names are the stored keys; renaming one stops the mapper from filling it.
     */
    private boolean show_ad;
    private ArrayList<String> block_ver_name = new ArrayList<>();
    /**
     * Stays -1 when the document has no show_count, so a missing count means no limit.
     */
    private int show_count = -1;
    private long offset_time;
    private ArrayList<String> ads = new ArrayList<>();

    public boolean isShow_ad() {
        return show_ad;
    }

    public ArrayList<String> getBlock_ver_name() {
        return block_ver_name;
    }

    public int getShow_count() {
        return show_count;
    }

    public long getOffset_time() {
        return offset_time;
    }

    public ArrayList<String> getAds() {
        return ads;
    }

    @Override
    public String toString() {
        return "AdConfig{show_ad=" + show_ad + ", block_ver_name=" + block_ver_name + ", show_count=" + show_count
                + ", offset_time=" + offset_time + ", ads=" + ads + "}";
    }
}
