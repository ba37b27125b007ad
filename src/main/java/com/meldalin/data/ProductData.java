/*
 * Holds a product as an open string-to-value map; callers fill and read the returned map directly.
 */
package com.meldalin.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ProductData implements Serializable
{
	private Map<String,Object> _fields = new HashMap<String, Object>();

	public Map<String, Object> getProductData() {
		return _fields;
	}

}
