package com.fenbenex.infinitefinance.database.financedatabase;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * 城市. Fields are package-private, so City_Table reads and writes them directly. city_id is
 * the province_id times 100 plus the city's number in its province.
 */
public class City extends BaseModel {

    /**
     * Defaults to 0. City_Table.exists treats 0 or below as not stored.
     */
    long id;

    /**
     * Boxed so that a missing value maps to SQL NULL instead of 0.
     */
    Integer city_id;

    /**
     * Not in the area list's city entries: EntryActivity sets it from the parent province
     * before saving.
     */
    Integer province_id;

    String city_name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Integer getCity_id() {
        return city_id;
    }

    public void setCity_id(Integer city_id) {
        this.city_id = city_id;
    }

    public Integer getProvince_id() {
        return province_id;
    }

    public void setProvince_id(Integer province_id) {
        this.province_id = province_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }
}
