/*
 * Holds the ad list that AdRepository maps from the store; adDetailList stays null when the
 * document lacks that field.
 */
package com.ad.manager.model.bean;

import java.util.List;

/**
 * The stored ad list, document adData/list.
 */
public class AdBean {
    private List<AdDetail> adDetailList;

    public List<AdDetail> getAdDetailList() {
        return adDetailList;
    }

    @Override
    public String toString() {
        return "AdBean" + adDetailList;
    }
}
