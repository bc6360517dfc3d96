// A working replacement of ksoap2's SoapObject, written from the app's callers (internet/WebData):
// a method call, its namespace and its parameters in order.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

	private final String namespace;
	private final String name;
	private final List<String> propertyNames = new ArrayList<String>();
	private final List<Object> propertyValues = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		propertyNames.add(name);
		propertyValues.add(value);
		return this;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public int getPropertyCount() {
		return propertyNames.size();
	}

	public String getPropertyName(int index) {
		return propertyNames.get(index);
	}

	public Object getProperty(int index) {
		return propertyValues.get(index);
	}
}
