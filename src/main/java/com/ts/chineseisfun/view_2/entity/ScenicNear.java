/*
 * Holds one spot returned by the near request, with its distance and map position. Equality and
 * hashing depend on id alone, so lists can be merged by contains or collected in hash sets without
 * duplicating a spot.
 */
package com.ts.chineseisfun.view_2.entity;

import java.io.Serializable;

/**
 * @desc: spot near a position
 */
public class ScenicNear implements Serializable{

    private static final long serialVersionUID = 1L;
    private String id;
    private String s_name;
    private String star;
    /**
     * Kept as the server's string; the near method notes that this value times 100 is the distance
     * in kilometres.
     */
    private String s_distance;
    private double position_x;
    private double position_y;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getS_name() {
        return s_name;
    }
    public void setS_name(String s_name) {
        this.s_name = s_name;
    }
    public String getStar() {
        return star;
    }
    public void setStar(String star) {
        this.star = star;
    }
    public String getS_distance() {
        return s_distance;
    }
    public void setS_distance(String s_distance) {
        this.s_distance = s_distance;
    }
    public double getPosition_x() {
        return position_x;
    }
    public void setPosition_x(double position_x) {
        this.position_x = position_x;
    }
    public double getPosition_y() {
        return position_y;
    }
    public void setPosition_y(double position_y) {
        this.position_y = position_y;
    }

    /**
     * Two rows are the same spot when their ids are equal (the near map merges lists by contains).
     */
    @Override
    public boolean equals(Object o) {
        // Returns false when this id is null, so rows without an id never match anything.
        return o instanceof ScenicNear && id != null && id.equals(((ScenicNear) o).id);
    }
    @Override
    public int hashCode() {
        // Hashing only id keeps hashCode consistent with equals; a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }

}
