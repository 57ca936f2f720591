/*
 * Holds one user's car: owner and car ids, the carSpecId of its model, name, licence number, a
 * chassis number field, description, insurer, photo and four dates, all as Strings stored exactly
 * as set.
 */
package com.example.model;

import java.io.Serializable;

/**
 * The user's car of the restful 0012 reply.
 */
public class MyAutoCarInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String userId;
	private String carId;
	/**
	 * Same field name as in CarBrand, where a model's specification id is also held as a String.
	 */
	private String carSpecId;
	private String carName;
	private String carLicenseNo;
	/**
	 * No length or character check is made here, so whatever the caller passes is stored whole.
	 */
	private String carChassisNoSix;
	private String carDescription;
	private String carInsuranceConpany;
	/**
	 * The buy date and the three audit dates are text in whatever format they arrive in; comparing
	 * or sorting them needs parsing by the caller.
	 */
	private String carBuyDate;
	private String carAuditDate;
	private String driverAuditDate;
	private String roadFeeAuditDate;
	/**
	 * Stored as given; nothing here loads or checks the photo reference.
	 */
	private String carPhoto;

	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getCarId() {
		return carId;
	}
	public void setCarId(String carId) {
		this.carId = carId;
	}
	public String getCarSpecId() {
		return carSpecId;
	}
	public void setCarSpecId(String carSpecId) {
		this.carSpecId = carSpecId;
	}
	public String getCarName() {
		return carName;
	}
	public void setCarName(String carName) {
		this.carName = carName;
	}
	public String getCarLicenseNo() {
		return carLicenseNo;
	}
	public void setCarLicenseNo(String carLicenseNo) {
		this.carLicenseNo = carLicenseNo;
	}
	public String getCarChassisNoSix() {
		return carChassisNoSix;
	}
	public void setCarChassisNoSix(String carChassisNoSix) {
		this.carChassisNoSix = carChassisNoSix;
	}
	public void setCarDescription(String carDescription) {
		this.carDescription = carDescription;
	}
	public String getCarInsuranceConpany() {
		return carInsuranceConpany;
	}
	public void setCarInsuranceConpany(String carInsuranceConpany) {
		this.carInsuranceConpany = carInsuranceConpany;
	}
	public String getCarBuyDate() {
		return carBuyDate;
	}
	public void setCarBuyDate(String carBuyDate) {
		this.carBuyDate = carBuyDate;
	}
	public String getCarAuditDate() {
		return carAuditDate;
	}
	public void setCarAuditDate(String carAuditDate) {
		this.carAuditDate = carAuditDate;
	}
	public String getDriverAuditDate() {
		return driverAuditDate;
	}
	public void setDriverAuditDate(String driverAuditDate) {
		this.driverAuditDate = driverAuditDate;
	}
	public String getRoadFeeAuditDate() {
		return roadFeeAuditDate;
	}
	public void setRoadFeeAuditDate(String roadFeeAuditDate) {
		this.roadFeeAuditDate = roadFeeAuditDate;
	}
	public void setCarPhoto(String carPhoto) {
		this.carPhoto = carPhoto;
	}
}
