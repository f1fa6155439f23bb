/*
 * Read-only bean with no setters or constructor, so Gson fills its fields by reflection from each
 * entry of the init answer's otheritem list.
 */
package com.sdk.tysdk.bean;

/**
 * One entry of the "other" menu: its name, icon address, the page it opens and that page's URL.
 */
public class MainItemBean {
    private String content;
    private String normalbg;
    private String action;
    private String actionurl;

    public String getContent() {
        return content;
    }

    public String getNormalbg() {
        return normalbg;
    }

    public String getAction() {
        return action;
    }

    public String getActionurl() {
        return actionurl;
    }
}
