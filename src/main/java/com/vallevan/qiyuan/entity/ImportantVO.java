/*
 * Address record of ten private Strings, each with a direct getter and setter. It performs no
 * validation and, unlike NeedModel, is not Serializable.
 */
package com.vallevan.qiyuan.entity;

public class ImportantVO {
	/**
	 * address_id lacks the n prefix the other fields share. Accessor names copy each field's
	 * spelling exactly, e.g. getNaddress_name, so a bean mapper sees naddress_name.
	 */
	private String address_id;
	private String naddress_name;
	private String naddress_type;
	private String ncountry;
	private String ndetail_address;
	private String nfull_name;
	private String nshort_name;
	private String nsource;
	/**
	 * The extra space before the name has no effect; the field is an ordinary String.
	 */
	private String  nsource_id;
	private String nsource_type;
	
	public String getAddress_id() {
		return address_id;
	}
	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}
	public String getNaddress_name() {
		return naddress_name;
	}
	public void setNaddress_name(String naddress_name) {
		this.naddress_name = naddress_name;
	}
	public String getNaddress_type() {
		return naddress_type;
	}
	public void setNaddress_type(String naddress_type) {
		this.naddress_type = naddress_type;
	}
	public String getNcountry() {
		return ncountry;
	}
	public void setNcountry(String ncountry) {
		this.ncountry = ncountry;
	}
	public String getNdetail_address() {
		return ndetail_address;
	}
	public void setNdetail_address(String ndetail_address) {
		this.ndetail_address = ndetail_address;
	}
	public String getNfull_name() {
		return nfull_name;
	}
	public void setNfull_name(String nfull_name) {
		this.nfull_name = nfull_name;
	}
	public String getNshort_name() {
		return nshort_name;
	}
	public void setNshort_name(String nshort_name) {
		this.nshort_name = nshort_name;
	}
	public String getNsource() {
		return nsource;
	}
	public void setNsource(String nsource) {
		this.nsource = nsource;
	}
	public String getNsource_id() {
		return nsource_id;
	}
	public void setNsource_id(String nsource_id) {
		this.nsource_id = nsource_id;
	}
	/**
	 * nsource_type, nsource_id and nsource are stored independently; nothing checks that they
	 * describe the same source.
	 */
	public String getNsource_type() {
		return nsource_type;
	}
	public void setNsource_type(String nsource_type) {
		this.nsource_type = nsource_type;
	}
	
}
