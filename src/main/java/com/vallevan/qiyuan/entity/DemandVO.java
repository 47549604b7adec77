/*
 * Mutable bag of demand properties. Each private field has exactly one matching getter and setter,
 * which read or assign it directly with no checks, defaults or derived values. Most fields are
 * Strings, including amounts, states and times; three hold nested objects (sku, simple and the
 * category map). Accessors keep each field's snake_case spelling, so a bean-style mapper would use
 * names such as demand_id and task_terminal_address. Unset fields stay null until a setter runs,
 * and setters can be called in any order because no field depends on another.
 */
package com.vallevan.qiyuan.entity;

import java.util.Map;

public class DemandVO {
	/**
	 * strip_concant keeps its spelling in both the field and its accessor names, so a mapper must
	 * use that exact key.
	 */
	private String strip_concant;
	private String template_id;
	private String goods_icon;
	private String demand_id;
	private String goods_name;
	private String client_icon;
	private String icon;
	private String category_icon;
	/**
	 * sku and simple are held by reference: getSku and getSimple hand back the same object, so
	 * edits made through them change this instance.
	 */
	private SkuVO sku;
	/**
	 * amount and currency are independent text fields; nothing pairs or validates them, so an
	 * amount may arrive without a currency or the other way round.
	 */
	private String amount;
	private SimpleVO simple;
	private String strip_pic;
	private String company_name;
	private String currency;
	private String accepter_id;
	private String accepter_icon;
	private String acc_state;
	private String title;
	private String category_name;
	private String publish_time;
	private String accepter_name;
	/**
	 * Keyed by String with PlaceVO values; the map passed to setCategory is stored as is, not
	 * copied.
	 */
	private Map<String, PlaceVO> category;
	private String order_time;
	private String order_type;
	/**
	 * There are four separate terminal texts (task_terminal, task_ctnr_return_terminal,
	 * ctnr_return_terminal, terminal) plus two address fields, and setting one never updates
	 * another.
	 */
	private String task_terminal;
	private String task_ctnr_return_terminal;
	private String publish_state;
	private String client_name;
	private String ctnr_return_terminal;
	private String task_terminal_address;
	private String task_ctnr_return_terminal_address;
	private String client_id;
	/**
	 * Plain String with no parsing; whatever format the source uses is kept verbatim.
	 */
	private String important;
	/**
	 * category_id, category_code and category_name are set independently of the category map, and
	 * nothing keeps them consistent.
	 */
	private String category_id;
	private String create_time;
	private String cost_type;
	private String terminal;
	/**
	 * demand_code is separate from demand_id; the class never derives one from the other.
	 */
	private String demand_code;
	private String category_code;
	
	public String getCost_type() {
		return cost_type;
	}
	public void setCost_type(String cost_type) {
		this.cost_type = cost_type;
	}
	public String getTerminal() {
		return terminal;
	}
	public void setTerminal(String terminal) {
		this.terminal = terminal;
	}
	public String getTask_ctnr_return_terminal() {
		return task_ctnr_return_terminal;
	}
	public void setTask_ctnr_return_terminal(String task_ctnr_return_terminal) {
		this.task_ctnr_return_terminal = task_ctnr_return_terminal;
	}
	public String getTask_terminal() {
		return task_terminal;
	}
	public void setTask_terminal(String task_terminal) {
		this.task_terminal = task_terminal;
	}
	public String getCtnr_return_terminal() {
		return ctnr_return_terminal;
	}
	public void setCtnr_return_terminal(String ctnr_return_terminal) {
		this.ctnr_return_terminal = ctnr_return_terminal;
	}
	public String getTask_ctnr_return_terminal_address() {
		return task_ctnr_return_terminal_address;
	}
	/**
	 * Same direct assignment as the other setters; only the parameter list is wrapped across
	 * lines.
	 */
	public void setTask_ctnr_return_terminal_address(
			String task_ctnr_return_terminal_address) {
		this.task_ctnr_return_terminal_address = task_ctnr_return_terminal_address;
	}
	public String getTask_terminal_address() {
		return task_terminal_address;
	}
	public void setTask_terminal_address(String task_terminal_address) {
		this.task_terminal_address = task_terminal_address;
	}
	public String getOrder_type() {
		return order_type;
	}
	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}
	public String getOrder_time() {
		return order_time;
	}
	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}
	public String getCurrency() {
		return currency;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getCategory_icon() {
		return category_icon;
	}
	public void setCategory_icon(String category_icon) {
		this.category_icon = category_icon;
	}
	public String getDemand_id() {
		return demand_id;
	}
	public void setDemand_id(String demand_id) {
		this.demand_id = demand_id;
	}
	
	public String getImportant() {
		return important;
	}
	public void setImportant(String important) {
		this.important = important;
	}
	public SimpleVO getSimple() {
		return simple;
	}
	public void setSimple(SimpleVO simple) {
		this.simple = simple;
	}
	public String getCompany_name() {
		return company_name;
	}
	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}
	public String getStrip_pic() {
		return strip_pic;
	}
	public void setStrip_pic(String strip_pic) {
		this.strip_pic = strip_pic;
	}
	/**
	 * Returns the live map or null, so a caller that adds or removes entries mutates this object's
	 * state.
	 */
	public Map<String, PlaceVO> getCategory() {
		return category;
	}
	/**
	 * Accepts null, after which getCategory returns null rather than an empty map.
	 */
	public void setCategory(Map<String, PlaceVO> category) {
		this.category = category;
	}
	public String getStrip_concant() {
		return strip_concant;
	}
	public void setStrip_concant(String strip_concant) {
		this.strip_concant = strip_concant;
	}
	public String getGoods_icon() {
		return goods_icon;
	}
	public void setGoods_icon(String goods_icon) {
		this.goods_icon = goods_icon;
	}
	public String getGoods_name() {
		return goods_name;
	}
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	public SkuVO getSku() {
		return sku;
	}
	public void setSku(SkuVO sku) {
		this.sku = sku;
	}
	public String getTemplate_id() {
		return template_id;
	}
	public void setTemplate_id(String template_id) {
		this.template_id = template_id;
	}
	public String getCategory_id() {
		return category_id;
	}
	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}
	public String getAccepter_id() {
		return accepter_id;
	}
	public void setAccepter_id(String accepter_id) {
		this.accepter_id = accepter_id;
	}
	/**
	 * Returns the raw text; convert it with care because no format is enforced.
	 */
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getAcc_state() {
		return acc_state;
	}
	public void setAcc_state(String acc_state) {
		this.acc_state = acc_state;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCategory_name() {
		return category_name;
	}
	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}
	public String getClient_icon() {
		return client_icon;
	}
	public void setClient_icon(String client_icon) {
		this.client_icon = client_icon;
	}
	public String getPublish_time() {
		return publish_time;
	}
	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}
	public String getAccepter_name() {
		return accepter_name;
	}
	public void setAccepter_name(String accepter_name) {
		this.accepter_name = accepter_name;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getDemand_code() {
		return demand_code;
	}
	public void setDemand_code(String demand_code) {
		this.demand_code = demand_code;
	}
	public String getClient_id() {
		return client_id;
	}
	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}
	public String getAccepter_icon() {
		return accepter_icon;
	}
	public void setAccepter_icon(String accepter_icon) {
		this.accepter_icon = accepter_icon;
	}
	public String getCategory_code() {
		return category_code;
	}
	public void setCategory_code(String category_code) {
		this.category_code = category_code;
	}
	/**
	 * publish_state, acc_state and the other state fields carry raw codes; unlike NeedModel, this
	 * class offers no mapping to display labels.
	 */
	public String getPublish_state() {
		return publish_state;
	}
	public void setPublish_state(String publish_state) {
		this.publish_state = publish_state;
	}
	public String getClient_name() {
		return client_name;
	}
	public void setClient_name(String client_name) {
		this.client_name = client_name;
	}
	
	
}
