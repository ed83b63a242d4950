/*
 * Maps one row of the xUtils table like_moment: a database-generated id and an mtcode string
 * column.
 */
package com.zendenex.datingapp.bean.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "like_moment")
public class LikeMomentBean {
    /**
     * autoGen lets the database assign the id, so a new bean can be saved with the default 0.
     */
    @Column(name = "id", isId = true, autoGen = true, property = "NOT NULL")
    private int id;
    @Column(name = "mtcode")
    private String mtcode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMtcode() {
        return mtcode;
    }

    public void setMtcode(String mtcode) {
        this.mtcode = mtcode;
    }
}

