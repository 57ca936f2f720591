/*
 * Holds one car model's brand, maker, type, year, name, codes, country, technique, level,
 * displacement and gearbox as plain Strings, together with carSpecId; every value is stored
 * exactly as set, with no parsing or checks.
 */
package com.example.model;

import java.io.Serializable;

/**
 * A car model of the restful 0003/0006/0007/0008/0013 replies. Only brand, type, year, name and
 * carSpecId are read back.
 */
public class CarBrand implements Serializable {

	/**
	 * Kept at 1; changing it makes instances serialized before the change fail to read back with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String carSpecId;
	private String brandName;
	private String brandFirstName;
	private String brandCode;
	private String carManufacturer;
	/**
	 * Type, year and the other specs stay text, so a numeric year or displacement must be parsed
	 * by the caller before any arithmetic or sorting.
	 */
	private String carType;
	private String carYear;
	private String carName;
	private String carCode;
	private String brandCountry;
	private String carTechnique;
	private String carLevel;
	private String displacement;
	private String gearbox;

	public String getCarSpecId() {
		return carSpecId;
	}
	public void setCarSpecId(String carSpecId) {
		this.carSpecId = carSpecId;
	}
	public String getBrandName() {
		return brandName;
	}
	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
	public void setBrandFirstName(String brandFirstName) {
		this.brandFirstName = brandFirstName;
	}
	public void setBrandCode(String brandCode) {
		this.brandCode = brandCode;
	}
	public void setCarManufacturer(String carManufacturer) {
		this.carManufacturer = carManufacturer;
	}
	public String getCarType() {
		return carType;
	}
	public void setCarType(String carType) {
		this.carType = carType;
	}
	public String getCarYear() {
		return carYear;
	}
	public void setCarYear(String carYear) {
		this.carYear = carYear;
	}
	public String getCarName() {
		return carName;
	}
	public void setCarName(String carName) {
		this.carName = carName;
	}
	public void setCarCode(String carCode) {
		this.carCode = carCode;
	}
	public void setBrandCountry(String brandCountry) {
		this.brandCountry = brandCountry;
	}
	public void setCarTechnique(String carTechnique) {
		this.carTechnique = carTechnique;
	}
	public void setCarLevel(String carLevel) {
		this.carLevel = carLevel;
	}
	public void setDisplacement(String displacement) {
		this.displacement = displacement;
	}
	public void setGearbox(String gearbox) {
		this.gearbox = gearbox;
	}
}
