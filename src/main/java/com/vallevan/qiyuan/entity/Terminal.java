/*
 * Holds four terminal address names as Strings (address_name, return_address_name and their task_
 * forms), each with a getter and setter, and no logic ties them together.
 */
package com.vallevan.qiyuan.entity;

public class Terminal {
    private String address_name;
    private String return_address_name;


    public String getAddress_name() {
        return address_name;
    }

    public void setAddress_name(String address_name) {
        this.address_name = address_name;
    }

    public String getReturn_address_name() {
        return return_address_name;
    }

    public void setReturn_address_name(String return_address_name) {
        this.return_address_name = return_address_name;
    }

    public String getTask_address_name() {
        return task_address_name;
    }

    public void setTask_address_name(String task_address_name) {
        this.task_address_name = task_address_name;
    }

    public String getReturn_task_address_name() {
        return return_task_address_name;
    }

    public void setReturn_task_address_name(String return_task_address_name) {
        this.return_task_address_name = return_task_address_name;
    }

    /**
     * task_address_name is separate from address_name; setting one leaves the other unchanged or
     * null.
     */
    private String task_address_name;
    private String return_task_address_name;

}
