package com.meldalin.data;

public class MyProfileData {

	private String number;

	public String getNumber() {
		return number;
	}
}
