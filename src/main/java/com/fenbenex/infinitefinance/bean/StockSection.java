/*
 * Holds a String array of section names, passed in and out by reference without copying; toString
 * uses Arrays.toString, which prints null when unset.
 */
package com.fenbenex.infinitefinance.bean;

import java.util.Arrays;

public class StockSection {
    private String[] section_name;

    public String[] getSection_name() {
        return section_name;
    }

    public void setSection_name(String[] section_name) {
        this.section_name = section_name;
    }

    @Override
    public String toString() {
        return "StockSection{" +
                "section_name=" + Arrays.toString(section_name) +
                '}';
    }
}
