/*
 * Holds the country, city and area chosen on the filter screen, each as a display name plus a key.
 * Only the city and area keys can be read back; the country key and the three names can only be
 * set.
 */
package com.ralvatro.asterams.utils;

/**
 * The area chosen in Area_filter. A null key means "All".
 */
public class Filter {
	private String country;
	private String key_country;
	private String city;
	private String key_city;
	private String area;
	private String key_area;

	public void setCountry(String country) {
		this.country = country;
	}
	public void setKey_country(String key_country) {
		this.key_country = key_country;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getKey_city() {
		return key_city;
	}
	public void setKey_city(String key_city) {
		this.key_city = key_city;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getKey_area() {
		return key_area;
	}
	public void setKey_area(String key_area) {
		this.key_area = key_area;
	}
}
