package com.meldalin.data;

/**
 * Answer of the shop's login and register calls.
 */
public class LoginResultData {

	private boolean success;
	private String message;
	private boolean error;
	private String summary;
	private String email;
	private String name;
	private String picture;
	private String gender;
	private String id;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getEmail() {
		return email;
	}

	public String getName() {
		return name;
	}

	public String getPicture() {
		return picture;
	}

	public String getGender() {
		return gender;
	}

	public String getId() {
		return id;
	}
}
