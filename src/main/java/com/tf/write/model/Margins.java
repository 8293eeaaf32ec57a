/*
 * Mutable value pair; equals and hashCode both use value and type, so equal margins hash alike.
 */
package com.tf.write.model;

/**
 * A table or cell margin: value in twips, type 0 = not set, 2 = twips.
 */
public class Margins {
	public int value;
	public int type;

	public Margins() {
	}

	public Margins(int value, int type) {
		this.value = value;
		this.type = type;
	}

	public static boolean isEmpty(Margins m) {
		// A null margin counts as empty, like one whose type is 0.
		return m == null || m.type == 0;
	}

	public Margins copy() {
		return new Margins(value, type);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Margins && ((Margins) o).value == value && ((Margins) o).type == type;
	}

	@Override
	public int hashCode() {
		return value * 31 + type;
	}
}
