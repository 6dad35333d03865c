/*
 * One catalogue entry that Gson fills from mods.json by field name; it exposes getters only.
 */
package com.rk.mastercraft;

import java.util.ArrayList;

public class Mod {
    private ArrayList<String> images;
    private String file;
    private String title_en;
    private String desc_en;

    public ArrayList<String> getImages() {
        return images;
    }

    public String getFile() {
        return file;
    }

    public String getTitle_en() {
        return title_en;
    }

    public String getDesc_en() {
        return desc_en;
    }
}
