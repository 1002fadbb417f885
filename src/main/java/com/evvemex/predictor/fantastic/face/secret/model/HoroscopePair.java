/*
 * Holds one row of the horoscopepair table: the primary key, two zodiac ids, two optional text
 * fields and five int scores, with plain getters and setters. HoroscopePairDao builds instances
 * through the ten-argument constructor when reading a cursor and refills existing ones through the
 * setters, so the constructor's parameter order is tied to the DAO's column order.
 */
package com.evvemex.predictor.fantastic.face.secret.model;

public class HoroscopePair {

    /**
     * The fields are package-private, so other classes in the model package can read and write
     * them without going through the setters.
     */
    int id;
    int firstZodiacId;
    int secondZodiacId;
    /**
     * The two String fields are the only ones that may be null; the DAO stores null as NULL and
     * reads NULL back as null.
     */
    String loveAdvice;
    String matterAttention;
    int allIndex;
    int firstWeight;
    int secondWeight;
    int loveEachOtherIndex;
    int longLifeIndex;

    /**
     * The no-arg constructor leaves every int at 0 and both strings null.
     */
    public HoroscopePair() {
    }


    /**
     * The argument order matches columns 0 to 9 as HoroscopePairDao.readEntity reads them.
     */
    public HoroscopePair(int id, int firstZodiacId, int secondZodiacId, String loveAdvice, String matterAttention, int allIndex, int firstWeight, int secondWeight, int loveEachOtherIndex, int longLifeIndex) {
        this.id = id;
        this.firstZodiacId = firstZodiacId;
        this.secondZodiacId = secondZodiacId;
        this.loveAdvice = loveAdvice;
        this.matterAttention = matterAttention;
        this.allIndex = allIndex;
        this.firstWeight = firstWeight;
        this.secondWeight = secondWeight;
        this.loveEachOtherIndex = loveEachOtherIndex;
        this.longLifeIndex = longLifeIndex;
    }


    public int getAllIndex() {
        return allIndex;
    }

    public int getFirstWeight() {
        return firstWeight;
    }

    public int getFirstZodiacId() {
        return firstZodiacId;
    }

    public int getId() {
        return id;
    }

    public int getLongLifeIndex() {
        return longLifeIndex;
    }

    public String getLoveAdvice() {
        return loveAdvice;
    }

    public int getLoveEachOtherIndex() {
        return loveEachOtherIndex;
    }

    public String getMatterAttention() {
        return matterAttention;
    }

    public int getSecondWeight() {
        return secondWeight;
    }

    public int getSecondZodiacId() {
        return secondZodiacId;
    }

    public void setAllIndex(int allIndex) {
        this.allIndex = allIndex;
    }

    public void setFirstWeight(int firstWeight) {
        this.firstWeight = firstWeight;
    }

    public void setFirstZodiacId(int firstZodiacId) {
        this.firstZodiacId = firstZodiacId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLongLifeIndex(int longLifeIndex) {
        this.longLifeIndex = longLifeIndex;
    }

    public void setLoveAdvice(String loveAdvice) {
        this.loveAdvice = loveAdvice;
    }

    public void setLoveEachOtherIndex(int loveEachOtherIndex) {
        this.loveEachOtherIndex = loveEachOtherIndex;
    }

    public void setMatterAttention(String matterAttention) {
        this.matterAttention = matterAttention;
    }

    public void setSecondWeight(int secondWeight) {
        this.secondWeight = secondWeight;
    }

    public void setSecondZodiacId(int secondZodiacId) {
        this.secondZodiacId = secondZodiacId;
    }
}
