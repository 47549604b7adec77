/*
 * Holds one order's shipping summary as plain String properties, each with a getter and setter, so
 * it can be filled field by field and read back unchanged. TaskListVO keeps one instance as its
 * simple property, and that is how these values travel with a task entry. Nothing here is
 * validated, trimmed or parsed: dates such as eta and task_exec_date stay text, unset fields read
 * as null, and setting a field twice keeps only the last value. Accessor names keep the
 * underscores of the fields, e.g. getBl_number, so code that looks properties up by name must use
 * those exact spellings.
 */
package com.vallevan.qiyuan.entity;

public class SimpleVO 
{
//	        "vsl":"",//船名
	
	private String vsl;
//	        "bl_number":"",//提单编号
	private String bl_number;


	//	        "order_number":"1",//订单编号
	private String order_number;
//	        "destination":"2",//目的地
	private String destination;
 
	//	        "doc_pickup":"2",//资料领取处
	private String doc_pickup;
//	        "demand_remark":"",//客户备注
	private String demand_remark;
//	        "ctnr_return_terminal":"PCCU Port Klang Container Terminal 203",//还柜场站
	private String ctnr_return_terminal;
//	        "payment_mode":"",//付款方式
	private String payment_mode;
//	        "loadingport":"",//装货港
	private String loadingport;
//	        "dischargingport":"",//卸货港
	private String dischargingport;
//	        "carrier":"",//船公司
	private String carrier;
//	        "eta":"",//预计到港时间
	private String eta;
//	        "terminal":"",//场站
	private String terminal;


//	        "task_terminal":"1",//清关场站
	private String task_terminal;

//	        "task_exec_date":"2",//清关时间
	private String task_exec_date;
//	        "task_ctnr_return_terminal":"2",//还柜场站
	private String task_ctnr_return_terminal;
//	        "port":""//港口
	private String port;
	//	        "task_terminal_address":"",//提柜场站地址
	private String task_terminal_address;
//	        "task_ctnr_return_terminal_address":"",//还柜场站地址
	private String task_ctnr_return_terminal_address;

	/**
	 * Pairs with task_ctnr_return_terminal_address; both addresses sit beside the terminal names
	 * in task_terminal and task_ctnr_return_terminal, and nothing keeps a name and its address in
	 * step.
	 */
	public String getTask_terminal_address() {
		return task_terminal_address;
	}

	public void setTask_terminal_address(String task_terminal_address) {
		this.task_terminal_address = task_terminal_address;
	}

	public String getDemand_remark() {
		return demand_remark;
	}

	public void setDemand_remark(String demand_remark) {
		this.demand_remark = demand_remark;
	}

	/**
	 * Kept apart from ctnr_return_terminal; each setter stores independently, so the order-level
	 * and task-level return terminals can differ and a caller must choose which one it reads.
	 */
	public String getTask_ctnr_return_terminal() {
		return task_ctnr_return_terminal;
	}

	public void setTask_ctnr_return_terminal(String task_ctnr_return_terminal) {
		this.task_ctnr_return_terminal = task_ctnr_return_terminal;
	}

	/**
	 * Returns the stored text exactly; no date format is checked, so parsing is the caller's job
	 * and can fail on whatever string was set.
	 */
	public String getTask_exec_date() {
		return task_exec_date;
	}

	public void setTask_exec_date(String task_exec_date) {
		this.task_exec_date = task_exec_date;
	}

	public String getTask_terminal() {
		return task_terminal;
	}

	public void setTask_terminal(String task_terminal) {
		this.task_terminal = task_terminal;
	}

	public String getTask_ctnr_return_terminal_address() {
		return task_ctnr_return_terminal_address;
	}

	public void setTask_ctnr_return_terminal_address(
			String task_ctnr_return_terminal_address) {
		this.task_ctnr_return_terminal_address = task_ctnr_return_terminal_address;
	}

	/**
	 * Loading and discharging ports are separate from port and destination; each is set on its own
	 * and none is derived from another.
	 */
	public String getDischargingport() {
		return dischargingport;
	}

	public void setDischargingport(String dischargingport) {
		this.dischargingport = dischargingport;
	}

	public String getCtnr_return_terminal() {
		return ctnr_return_terminal;
	}

	public void setCtnr_return_terminal(String ctnr_return_terminal) {
		this.ctnr_return_terminal = ctnr_return_terminal;
	}

	public String getLoadingport() {
		return loadingport;
	}

	public void setLoadingport(String loadingport) {
		this.loadingport = loadingport;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}


	/**
	 * order_number is a String, so it is compared with equals and sorts as text: "10" comes before
	 * "2".
	 */
	public String getOrder_number() {
		return order_number;
	}
	
	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}
	
	public String getVsl() {
		return vsl;
	}
	
	public void setVsl(String vsl) {
		this.vsl = vsl;
	}
	
	public String getBl_number() {
		return bl_number;
	}
	
	public void setBl_number(String bl_number) {
		this.bl_number = bl_number;
	}
	
	public String getEta() {
		return eta;
	}
	
	public void setEta(String eta) {
		this.eta = eta;
	}
	
	public String getTerminal() {
		return terminal;
	}
	
	public void setTerminal(String terminal) {
		this.terminal = terminal;
	}
	
	public String getPort() {
		return port;
	}
	
	public void setPort(String port) {
		this.port = port;
	}
	
	public String getCarrier() {
		return carrier;
	}
	
	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}
	
	public String getDoc_pickup() {
		return doc_pickup;
	}
	
	public void setDoc_pickup(String doc_pickup) {
		this.doc_pickup = doc_pickup;
	}
	
	public String getPayment_mode() {
		return payment_mode;
	}
	
	public void setPayment_mode(String payment_mode) {
		this.payment_mode = payment_mode;
	}

	

}
