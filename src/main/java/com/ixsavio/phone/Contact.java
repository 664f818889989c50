package com.ixsavio.phone;

/**
 * Holds one phone-book entry's name and number as the load thread fills them and the adapter shows
 * them.
 */
public class Contact {
	private int id;
	private String name;
	private String number;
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
	@Override
	public String toString() {
		// id has no setter here and is printed as it stands.
		return "Person [id=" + id + ", name=" + name + ", number=" + number
				+ "]";
	}
	
	
}
