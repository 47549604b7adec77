/*
 * Holds one tracking entry of an order's logistics: the tracking text, the operator and the time,
 * each kept as a plain string with no parsing or checks.
 */
package com.vallevan.qiyuan.entity;

import java.io.Serializable;

/**
 * 订单物流信息
 */
public class TraceModel implements Serializable {

    /**
     * Fixes the serialized form, so changing this value makes instances serialized earlier fail to
     * deserialize.
     */
    private static final long serialVersionUID = 8800420111452151755L;
    private String track_info;
    private String op_user;
    private String track_time;

    public String getTrack_info() {
        return track_info;
    }

    public void setTrack_info(String track_info) {
        this.track_info = track_info;
    }

    public String getOp_user() {
        return op_user;
    }

    public void setOp_user(String op_user) {
        this.op_user = op_user;
    }

    public String getTrack_time() {
        return track_time;
    }

    public void setTrack_time(String track_time) {
        this.track_time = track_time;
    }
}
