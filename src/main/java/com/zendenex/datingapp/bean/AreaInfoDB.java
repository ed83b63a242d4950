/*
 * Maps one row of the xUtils "area" table: each annotated field is a column, read and written
 * through plain getters and setters.
 */
package com.zendenex.datingapp.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "area")
public class AreaInfoDB {
    /**
     * id is the table key and is generated by the database (autoGen), so callers need not set it
     * before an insert.
     */
    @Column(name = "id", isId = true, autoGen = true, property = "NOT NULL")
    private int id;
    /**
     * The column name differs from the field name, so queries must use name_en, not nameEN.
     */
    @Column(name = "name_en")
    private String nameEN;
    @Column(name = "path")
    private String path;
    @Column(name = "area_deep")
    private int areaDeep;
    @Column(name = "sort")
    private int sort;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNameEN() {
        return nameEN;
    }

    public void setNameEN(String nameEN) {
        this.nameEN = nameEN;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getAreaDeep() {
        return areaDeep;
    }

    public void setAreaDeep(int areaDeep) {
        this.areaDeep = areaDeep;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}

