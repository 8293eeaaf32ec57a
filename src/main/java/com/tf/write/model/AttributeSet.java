/*
 * Wraps a HashMap of names to text; every write stores String.valueOf of its value, so all values
 * read back as strings, and equality and hash depend only on the map, never on owner.
 */
package com.tf.write.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * An element's attributes: names to string values, as read from the XML. Equal by value.
 */
public class AttributeSet {
	private final Map<String, String> map = new HashMap<String, String>();
	/** The element these attributes belong to; null for copies and property sets. */
	Element owner;

	public String getAttribute(String name) {
		return map.get(name);
	}

	public void setAttribute(String name, Object value) {
		// A null value is stored as the text "null", not removed.
		map.put(name, String.valueOf(value));
	}

	public void removeAttribute(String name) {
		map.remove(name);
	}

	public boolean isDefined(String name) {
		return map.containsKey(name);
	}

	public Set<String> getNames() {
		// A live view of the map's keys: removing a name from it removes the attribute.
		return map.keySet();
	}

	public AttributeSet copy() {
		AttributeSet a = new AttributeSet();
		// The copy's owner stays null.
		a.map.putAll(map);
		return a;
	}

	public void addAll(AttributeSet other) {
		map.putAll(other.map);
	}

	/**
	 * The value of the attribute key, or def's text ("true") when it is absent.
	 */
	public Object getValue(String key, ValueType type, BoolValue def) {
		String v = map.get(key);
		return new AttributeValue(v != null ? v : def.name().toLowerCase());
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof AttributeSet && map.equals(((AttributeSet) o).map);
	}

	@Override
	public int hashCode() {
		return map.hashCode();
	}
}
