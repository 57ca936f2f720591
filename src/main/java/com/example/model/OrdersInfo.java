/*
 * Represents one order record as a serializable bean. Its string fields hold an owner id, number,
 * status, type name, time, dst_iden type and value, and pay sequence, and it also holds a list of
 * ContListInfo lines. Its natural order is by cert_time read as a long, so sorting orders
 * ascending puts the smallest numeric time first.
 */
package com.example.model;

import java.io.Serializable;
import java.util.ArrayList;

public class OrdersInfo implements Serializable, Comparable<OrdersInfo> {

	private static final long serialVersionUID = 1363879542775647804L;
	
	private String cert_owner_id;
	public String getCert_owner_id() {
		return cert_owner_id;
	}
	public void setCert_owner_id(String cert_owner_id) {
		this.cert_owner_id = cert_owner_id;
	}

	private String cert_no;
	private String status;
	private String cert_type_name;
	private String cert_time;
	private String dst_iden_type;
	private String dst_iden_value;
	public String getDst_iden_type() {
		return dst_iden_type;
	}

	public void setDst_iden_type(String dst_iden_type) {
		this.dst_iden_type = dst_iden_type;
	}

	public String getDst_iden_value() {
		return dst_iden_value;
	}

	public void setDst_iden_value(String dst_iden_value) {
		this.dst_iden_value = dst_iden_value;
	}

	public String getPay_seq() {
		return pay_seq;
	}

	public void setPay_seq(String pay_seq) {
		this.pay_seq = pay_seq;
	}

	private String pay_seq;
	/**
	 * The getter and setter pass the same list reference in and out, so changes made through
	 * either are seen by the holder; the field is null until set.
	 */
	private ArrayList<ContListInfo> contListInfos;

	public String getCert_no() {
		return cert_no;
	}

	public void setCert_no(String cert_no) {
		this.cert_no = cert_no;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCert_type_name() {
		return cert_type_name;
	}

	public void setCert_type_name(String cert_type_name) {
		this.cert_type_name = cert_type_name;
	}

	public String getCert_time() {
		return cert_time;
	}

	public void setCert_time(String cert_time) {
		this.cert_time = cert_time;
	}

	public ArrayList<ContListInfo> getContListInfos() {
		return contListInfos;
	}

	public void setContListInfos(ArrayList<ContListInfo> contListInfos) {
		this.contListInfos = contListInfos;
	}

	/**
	 * Parses both cert_time strings with Long.parseLong and compares the numbers, so "99" sorts
	 * before "105", unlike a string compare. A null or non-numeric cert_time on either side throws
	 * NumberFormatException.
	 */
	@Override
	public int compareTo(OrdersInfo another) {
		long o1 = Long.parseLong(cert_time);
		long o2 = Long.parseLong(another.cert_time);

		return Long.compare(o1, o2);
	}

}
