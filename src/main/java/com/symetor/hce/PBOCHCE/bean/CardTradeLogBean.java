package com.symetor.hce.PBOCHCE.bean;

import java.util.List;

/**
 * Holds the request and response fields for paged trade-log queries. String request fields start
 * as "" rather than null, so their getters return null only after a setter passes null.
 */
public class CardTradeLogBean {

	//1.1返回分页数据所用的唯一标志key
	public String inm_page_sta_key = "";//请求条件   --上一页最后一条数据的txnseq
	public String inm_page_end_key = "";//请求条件   --上一页最后一条数据的txnseq 

	//1.2如果当前请求为上拉刷新或初始化请求 置为空。 分页上拉获取数据，请求只需请求iti_id 和 page_up_down 即可。
	public String inm_iti_id = "";//请求参数   --设备唯一id
	/**
	 * Only 0, 1 and 2 are described; nothing here checks the value, so any other string passes
	 * through unchanged.
	 */
	public String inm_page_up_down = "";//请求参数   --上下分页标志 0 初始化,1 上滑刷新下一页,2下滑刷新上一页

	public String getInm_msg_status() {
		return inm_msg_status;
	}

	public void setInm_msg_status(String inm_msg_status) {
		this.inm_msg_status = inm_msg_status;
	}

	/**
	 * This is the only field with a non-empty default, so a new instance carries it unless it is
	 * overwritten.
	 */
	public String inm_msg_status = "32769";//消息状态

	/**
	 * count, groups, curr_total_page, total_page, opm_page_no_data and the two times have no
	 * initializer, so they are 0 or null until set.
	 */
	public int count;
	public List<String> groups ;

	public List<String> getGroups() {
		return groups;
	}

	public void setGroups(List<String> groups) {
		this.groups = groups;
	}

	public String getOpm_page_no_data() {
		return opm_page_no_data;
	}

	public void setOpm_page_no_data(String opm_page_no_data) {
		this.opm_page_no_data = opm_page_no_data;
	}

	public String opm_page_no_data;

	public String getInm_page_sta_key() {
		return inm_page_sta_key;
	}
	public String getcurr_total_page() {
		return curr_total_page;
	}
	public void setcurr_total_page(String curr_total_page) {
		this.curr_total_page = curr_total_page;
	}
	public String curr_total_page;
	public void settotal_page(String total_page) {
		this.total_page = total_page;
	}
	public String total_page;
	public void setInm_page_sta_key(String inm_page_sta_key) {
		this.inm_page_sta_key = inm_page_sta_key;
	}
	public String getInm_page_end_key() {
		return inm_page_end_key;
	}
	public void setInm_page_end_key(String inm_page_end_key) {
		this.inm_page_end_key = inm_page_end_key;
	}
	public String getInm_iti_id() {
		return inm_iti_id;
	}
	public void setInm_iti_id(String inm_iti_id) {
		this.inm_iti_id = inm_iti_id;
	}
	public String getInm_page_up_down() {
		return inm_page_up_down;
	}
	public void setInm_page_up_down(String inm_page_up_down) {
		this.inm_page_up_down = inm_page_up_down;
	}
	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}
	/**
	 * @param count the count to set
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Method that returns the query start time
	 * @return inquery start time
	 */
	public String getStartTime() {
		return startTime;
	}

	/**
	 * Set method of query start time
	 */
	public void setStartTime(String Time) {
		this.startTime = Time;
	}

	/**
	 * Method that returns the query end time
	 * @return query end time
	 */
	public String getEndTime() {
		return endTime;
	}
	/**
	 * Set method of query end time
	 */
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	/* note start date*/
	public String startTime;
	/*Inquiry end date*/
	public String endTime;
}
