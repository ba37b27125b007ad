/*
 * Empty base type for list rows; ProductListAdapter tells header, product and footer rows apart by
 * their subclasses.
 */
package com.meldalin.data;

public abstract class BaseProductListRow {

}
