/*
 * Plain record for one caller row: its database id, name, phone number, the drawable name for its
 * picture, and an integer type.
 */
package com.ixnolix.taptapbubbles;

public class CallItem {

	/**
	 * Stays 0 until setId is called, because the field constructor leaves it unset, so items built
	 * for insertion carry no id.
	 */
	private int id;
	private String name;
	private String number;
	private String image; // name of a drawable
	private int type;

	public CallItem() {
	}

	public CallItem(String name, String number, String image, int type) {
		this.name = name;
		this.number = number;
		this.image = image;
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	// Shown by the list of suggested callers
	@Override
	public String toString() {
		return name;
	}
}
