package com.fenbenex.infinitefinance.database.financedatabase;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

/**
 * 省份. Fields are package-private, so Province_Table reads and writes them directly.
 */
public class Province extends BaseModel {

    /**
     * Defaults to 0. Province_Table.exists treats 0 or below as not stored.
     */
    long id;

    /**
     * Boxed so that a missing value maps to SQL NULL instead of 0.
     */
    Integer province_id;

    String province_name;

    /**
     * The province's cities as the area list nests them. Not a column: save() leaves it out,
     * and a Province loaded from the table has it null.
     */
    List<City> citys;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Integer getProvince_id() {
        return province_id;
    }

    public void setProvince_id(Integer province_id) {
        this.province_id = province_id;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public List<City> getCitys() {
        return citys;
    }

    public void setCitys(List<City> citys) {
        this.citys = citys;
    }
}
