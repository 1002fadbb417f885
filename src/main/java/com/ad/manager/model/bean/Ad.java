package com.ad.manager.model.bean;

/**
 * One recommended app as handed to the screens; icon is a path in the document store's files.
 */
public class Ad {
    private final String packageName;
    private final String name;
    private final String desc;
    private final String icon;

    /**
     * All four fields are final and set only here; none is checked for null.
     */
    public Ad(String packageName, String name, String desc, String icon) {
        this.packageName = packageName;
        this.name = name;
        this.desc = desc;
        this.icon = icon;
    }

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
}
