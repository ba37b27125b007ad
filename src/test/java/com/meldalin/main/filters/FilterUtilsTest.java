/*
 * Tests FilterUtils without a screen. One test sets the chosen filters and checks the query string
 * that addFilters builds from them. The other passes a parsed shop answer to the private
 * handleData and checks which discount values are kept. The list and entry helpers build checkbox
 * lists with an 'All' entry at index 0, the shape the first test's choices take.
 */
package com.meldalin.main.filters;

import static org.junit.Assert.assertEquals;

import com.meldalin.ShopTestRunner;
import com.google.gson.Gson;
import com.meldalin.data.CustomCheckboxDataObject;
import com.meldalin.data.FiltersData;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Method;
import java.util.ArrayList;

@RunWith(ShopTestRunner.class)
public class FilterUtilsTest {

	/** Entries as FilterUtils builds them: "All" first, then name with filter value, each selected or not. */
	private static ArrayList<CustomCheckboxDataObject> list(boolean allSelected, Object... nameValueSelected) {
		ArrayList<CustomCheckboxDataObject> list = new ArrayList<CustomCheckboxDataObject>();
		list.add(entry("All", null, allSelected));
		// Arguments come in triples of name, filter value and selected flag; a count that is not a
		// multiple of three fails with an index error.
		for (int i = 0; i < nameValueSelected.length; i += 3) {
			list.add(entry((String) nameValueSelected[i], (String) nameValueSelected[i + 1], (Boolean) nameValueSelected[i + 2]));
		}
		return list;
	}

	private static CustomCheckboxDataObject entry(String name, String value, boolean selected) {
		CustomCheckboxDataObject entry = new CustomCheckboxDataObject();
		entry.setName(name);
		entry.setFilterValue(value);
		entry.setSelected(selected);
		return entry;
	}

	@Test
	public void queryHasTheSortThenEachChosenTypeInOrder() {
		SelectedFilters chosen = new SelectedFilters();
		// Sort index 3 comes out as sort=price.
		chosen.setSortIndex(3);
		chosen.setPrices(list(false, "Below ₹ 1000", "0-999", true, "₹ 1000 - ₹ 1999", "1000-1999", true));
		// Colour entries are named by image file, and only the ticked value, red, reaches the
		// query.
		chosen.setColors(list(false, "red.png", "red", true, "blue.png", "blue", false));
		chosen.setDiscounts(list(false, "Up to 19% Off", "1-19", true));
		// "All" chosen leaves the type out even with a value still ticked
		chosen.setBrands(list(true, "7 Threads", null, true));
		// Sizes have no filter value, so their names are joined with ':' as XS:L, and the unticked
		// M is left out.
		chosen.setSizes(list(false, "XS", null, true, "M", null, false, "L", null, true));
		chosen.setProductType(list(false, "Night Suits", null, true));
		// Both constructor arguments are null; only query building and data handling are used.
		FilterUtils utils = new FilterUtils(null, null);
		utils.setSelectedFilters(chosen);

		// names for category, product, sizes and brand; filter values for discount, colour and price
		assertEquals("&sort=price&product=Night+Suits&sizes=XS:L&sale_range=1-19&colors=red&price=0-999:1000-1999",
				utils.addFilters());
		// With nothing chosen, only the default sort remains.
		utils.setSelectedFilters(new SelectedFilters());
		assertEquals("&sort=new_bestselling", utils.addFilters());
	}

	@Test
	public void aDiscountKeyWithoutItsValueIsLeftOut() throws Exception {
		// 'Clearance' has no '--' part, while 'Up to 19% Off--1-19' splits into the name and the
		// value 1-19.
		FiltersData answer = new Gson().fromJson("{'sale_value_filters':{'Clearance':2,'Up to 19% Off--1-19':3},"
				+ "'size_filters':{},'brand_filters':{},'product_filters':{},'size_group_category_filters':{},'color_filters':{}}",
				FiltersData.class);
		FilterUtils utils = new FilterUtils(null, null);
		// what loadFilters does with the shop's answer
		Method handleData = FilterUtils.class.getDeclaredMethod("handleData", FiltersData.class);
		handleData.setAccessible(true);
		handleData.invoke(utils, answer);
		// 5 is Discount's place in the filter type list: Sort, Category, Product, Size, Brand,
		// Discount.
		ArrayList<CustomCheckboxDataObject> discounts = utils.getFilterData(5);
		// Two entries: 'All' and the discount that has a value; Clearance is dropped.
		assertEquals(2, discounts.size());
		assertEquals("Up to 19% Off 1-19", discounts.get(1).getName() + " " + discounts.get(1).getFilterValue());
	}
}
