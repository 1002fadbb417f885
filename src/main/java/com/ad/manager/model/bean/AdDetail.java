package com.ad.manager.model.bean;

/**
 * One entry of the stored ad list; weight sets how often it is picked, show whether it may be.
 */
public class AdDetail {
    /**
     * Missing fields keep Java defaults: weight 0 and show false. toString omits name, desc and
     * icon.
     */
    private String packageName;
    private String name;
    private String desc;
    private String icon;
    private int weight;
    private boolean show;

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public int getWeight() {
        return weight;
    }

    public boolean isShow() {
        return show;
    }

    @Override
    public String toString() {
        return "AdDetail{" + packageName + ", weight=" + weight + ", show=" + show + "}";
    }
}
