// Stand-in of the shop's web server for tests and the start: its catalogue and its in-memory state.
package stub.shop;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The catalogue (loaded from /stub/shop/catalogue.json) and what the shop keeps: customers,
 * sessions, wish lists, credit and foints. Every method is called under the server's lock.
 */
public class Shop {

	static final String MEDIA = "http://www.shop.example/media/";
	private static final String[] FACETS = { "size_group_category", "product", "sizes", "brand", "sale_range",
			"colors", "price" };

	// ---- catalogue, as the JSON file has it ----
	static class Catalogue {
		int product_limit;
		int size_attribute_id;
		List<String> size_order;
		LinkedHashMap<String, Integer> colors;
		List<Map<String, String>> price_ranges;
		List<Map<String, String>> sale_ranges;
		JsonObject header;
		List<Category> categories;
		List<Brand> brands;
		List<EventType> event_types;
		List<Event> events;
		List<Product> products;
		List<CustomerSeed> customers;
		int signup_foints;
		JsonObject earn_foints;
		JsonObject footer;
	}

	static class Category {
		int entity_id;
		String name;
		String url_path;
		int parent_id;
	}

	static class Brand {
		int brand_id;
		String brand_value;
		String descr;
	}

	static class EventType {
		String name;
		String type;
		String enabled;
		boolean all;
	}

	static class Event {
		String identifier;
		String type;
		String title;
		String subtitle;
		String description;
		int category_id;
		int start_hours;
		int end_hours;
	}

	static class Product {
		int id;
		String name;
		int brand;
		String type;
		String group;
		String color;
		int price;
		int mrp;
		LinkedHashMap<String, Integer> sizes;
		List<Integer> categories;
		int sold;
		boolean featured;
		int days;
	}

	static class CustomerSeed {
		int id;
		String email;
		String password;
		String firstname;
		String lastname;
		String gender;
		String phone;
		int foints;
		String address;
		List<Map<String, Object>> orders;
		List<CreditSeed> credit_log;
		List<WishListSeed> wishlists;
	}

	static class CreditSeed {
		int amount;
		int action_type;
		String comment;
		int days_ago;
	}

	static class WishListSeed {
		String name;
		List<Integer> products;
	}

	// ---- state ----

	/** A shop customer; the server's accessors hand out copies. */
	public static class Customer {
		int id;
		String email;
		String password;
		String firstname;
		String lastname;
		String gender;
		String phone;
		int credit;
		int foints;
		String address;
		List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
		/** Oldest first. */
		List<CreditRow> creditLog = new ArrayList<CreditRow>();

		public String getEmail() {
			return email;
		}

		public String getName() {
			return (firstname + " " + lastname).trim();
		}

		/** Rupees. */
		public int getCredit() {
			return credit;
		}

		public int getFoints() {
			return foints;
		}

		Customer copy() {
			Customer c = new Customer();
			c.id = id;
			c.email = email;
			c.password = password;
			c.firstname = firstname;
			c.lastname = lastname;
			c.gender = gender;
			c.phone = phone;
			c.credit = credit;
			c.foints = foints;
			c.address = address;
			c.orders = new ArrayList<Map<String, Object>>(orders);
			c.creditLog = new ArrayList<CreditRow>(creditLog);
			return c;
		}
	}

	/** One row of a customer's credit log. */
	static class CreditRow {
		final int amount;
		final int balance;
		final int actionType;
		final String comment;
		final Date modifiedOn;

		CreditRow(int amount, int balance, int actionType, String comment, Date modifiedOn) {
			this.amount = amount;
			this.balance = balance;
			this.actionType = actionType;
			this.comment = comment;
			this.modifiedOn = modifiedOn;
		}
	}

	/** A wish list; the server's accessors hand out copies. */
	public static class WishList {
		final int id;
		final String name;
		final List<Integer> productIds = new ArrayList<Integer>();

		WishList(int id, String name) {
			this.id = id;
			this.name = name;
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public List<Integer> getProductIds() {
			return new ArrayList<Integer>(productIds);
		}

		WishList copy() {
			WishList w = new WishList(id, name);
			w.productIds.addAll(productIds);
			return w;
		}
	}

	final Catalogue mCat;
	private final Date mNow;
	final Map<Integer, Product> mProducts = new LinkedHashMap<Integer, Product>();
	final Map<Integer, Category> mCategories = new LinkedHashMap<Integer, Category>();
	final Map<Integer, Brand> mBrands = new LinkedHashMap<Integer, Brand>();
	final Map<String, Customer> mCustomers = new LinkedHashMap<String, Customer>();
	/** session id -> signed-in email, or null while signed out */
	final Map<String, String> mSessions = new HashMap<String, String>();
	/** email -> lists */
	final Map<String, List<WishList>> mWishLists = new HashMap<String, List<WishList>>();
	private int mNextCustomerId = 1;
	private int mNextListId = 1;

	Shop() {
		mCat = load();
		mNow = new Date();
		for (Product p : mCat.products) {
			mProducts.put(p.id, p);
		}
		for (Category c : mCat.categories) {
			mCategories.put(c.entity_id, c);
		}
		for (Brand b : mCat.brands) {
			mBrands.put(b.brand_id, b);
		}
		for (CustomerSeed s : mCat.customers) {
			Customer c = new Customer();
			c.id = s.id;
			c.email = s.email;
			c.password = s.password;
			c.firstname = s.firstname;
			c.lastname = s.lastname;
			c.gender = s.gender;
			c.phone = s.phone;
			c.foints = s.foints;
			c.address = s.address;
			if (s.orders != null) {
				c.orders.addAll(s.orders);
			}
			for (CreditSeed row : s.credit_log) {
				c.credit += row.amount;
				c.creditLog.add(new CreditRow(row.amount, c.credit, row.action_type, row.comment,
						new Date(mNow.getTime() - row.days_ago * 86400000L)));
			}
			mCustomers.put(c.email.toLowerCase(Locale.US), c);
			mNextCustomerId = Math.max(mNextCustomerId, c.id + 1);
			List<WishList> lists = new ArrayList<WishList>();
			for (WishListSeed ws : s.wishlists) {
				WishList w = new WishList(mNextListId++, ws.name);
				w.productIds.addAll(ws.products);
				lists.add(w);
			}
			mWishLists.put(c.email.toLowerCase(Locale.US), lists);
		}
	}

	private static Catalogue load() {
		InputStream in = Shop.class.getResourceAsStream("/stub/shop/catalogue.json");
		if (in == null) {
			throw new IllegalStateException("/stub/shop/catalogue.json is not on the class path");
		}
		try {
			return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Catalogue.class);
		} finally {
			try {
				in.close();
			} catch (Exception e) {
				// nothing to do
			}
		}
	}

	// ---- customers and sessions ----

	Customer customer(String email) {
		return email == null ? null : mCustomers.get(email.trim().toLowerCase(Locale.US));
	}

	Customer signedIn(String sessionId) {
		return sessionId == null ? null : customer(mSessions.get(sessionId));
	}

	Customer addCustomer(String email, String password, String firstname, String lastname, String gender,
			String phone) {
		Customer c = new Customer();
		c.id = mNextCustomerId++;
		c.email = email.trim();
		c.password = password;
		c.firstname = firstname == null ? "" : firstname.trim();
		c.lastname = lastname == null ? "" : lastname.trim();
		c.gender = gender == null ? "" : gender;
		c.phone = phone == null ? "" : phone;
		c.address = "";
		c.foints = mCat.signup_foints;
		mCustomers.put(c.email.toLowerCase(Locale.US), c);
		mWishLists.put(c.email.toLowerCase(Locale.US), new ArrayList<WishList>());
		return c;
	}

	List<WishList> wishLists(Customer c) {
		return mWishLists.get(c.email.toLowerCase(Locale.US));
	}

	WishList addWishList(Customer c, String name) {
		WishList w = new WishList(mNextListId++, name);
		wishLists(c).add(w);
		return w;
	}

	WishList wishList(Customer c, String listId) {
		for (WishList w : wishLists(c)) {
			if (String.valueOf(w.id).equals(listId == null ? null : listId.trim())) {
				return w;
			}
		}
		return null;
	}

	void addCredit(Customer c, int amount, int actionType, String comment) {
		c.credit += amount;
		c.creditLog.add(new CreditRow(amount, c.credit, actionType, comment, new Date()));
	}

	// ---- events ----

	Map<String, Object> eventJson(Event e) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("image", "events/" + e.identifier.toLowerCase(Locale.US) + ".jpg");
		m.put("title", e.title);
		m.put("subtitle", e.subtitle);
		m.put("description", e.description);
		m.put("start_at", f.format(new Date(mNow.getTime() + e.start_hours * 3600000L)));
		m.put("end_at", f.format(new Date(mNow.getTime() + e.end_hours * 3600000L)));
		m.put("category_id", String.valueOf(e.category_id));
		m.put("identifier", e.identifier);
		return m;
	}

	List<Object> eventsOfType(String type) {
		EventType et = null;
		for (EventType t : mCat.event_types) {
			if (t.type.equalsIgnoreCase(type == null ? "" : type.trim())) {
				et = t;
			}
		}
		List<Event> found = new ArrayList<Event>();
		if (et != null) {
			for (Event e : mCat.events) {
				if (e.end_hours > 0 && (et.all || e.type.equals(et.type))) {
					found.add(e);
				}
			}
		}
		// running events first, then upcoming ones, each by start
		Collections.sort(found, new Comparator<Event>() {
			@Override
			public int compare(Event a, Event b) {
				boolean ua = a.start_hours > 0;
				boolean ub = b.start_hours > 0;
				if (ua != ub) {
					return ua ? 1 : -1;
				}
				return a.start_hours - b.start_hours;
			}
		});
		List<Object> out = new ArrayList<Object>();
		for (Event e : found) {
			out.add(eventJson(e));
		}
		return out;
	}

	Event event(String identifier) {
		for (Event e : mCat.events) {
			if (e.identifier.equalsIgnoreCase(identifier)) {
				return e;
			}
		}
		return null;
	}

	// ---- products and listings ----

	static int discount(Product p) {
		if (p.mrp <= p.price || p.mrp == 0) {
			return 0;
		}
		return (int) Math.round((p.mrp - p.price) * 100.0 / p.mrp);
	}

	static List<String> inStock(Product p) {
		List<String> sizes = new ArrayList<String>();
		for (Map.Entry<String, Integer> e : p.sizes.entrySet()) {
			if (e.getValue() > 0) {
				sizes.add(e.getKey());
			}
		}
		return sizes;
	}

	private static String slug(String s) {
		return s.toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
	}

	Map<String, Object> productJson(Product p) {
		Map<String, Object> f = new LinkedHashMap<String, Object>();
		String brand = mBrands.get(p.brand).brand_value;
		String slug = slug(brand + " " + p.name);
		f.put("entity_id", p.id);
		f.put("url_path", slug + ".html");
		f.put("name_in", p.name);
		f.put("brand_in", brand);
		f.put("brand_id", String.valueOf(p.brand));
		f.put("price", p.price + ".00");
		f.put("mrp", p.mrp + ".00");
		f.put("discount", String.valueOf(discount(p)));
		f.put("sizes", inStock(p));
		List<String> sizeValues = new ArrayList<String>();
		for (Map.Entry<String, Integer> e : p.sizes.entrySet()) {
			int valueId = 200 + mCat.size_order.indexOf(e.getKey());
			sizeValues.add(e.getKey() + "&&" + mCat.size_attribute_id + "&&" + valueId + "&&" + e.getValue());
		}
		f.put("size_values", sizeValues);
		List<String> files = new ArrayList<String>();
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 1; i <= 2; i++) {
			files.add("p" + p.id + ":::" + slug + "-" + i + ".jpg");
			ids.add(p.id * 10 + i);
		}
		f.put("image_files", files);
		f.put("image_ids", ids);
		f.put("color_name_images", p.color + "--" + mCat.colors.get(p.color));
		f.put("sizechart_url", MEDIA + "sizechart/" + slug(p.group) + ".png");
		f.put("category_name", p.type);
		Map<String, Object> wrap = new LinkedHashMap<String, Object>();
		wrap.put("_fields", f);
		return wrap;
	}

	private boolean inCategory(Product p, int categoryId) {
		for (int c : p.categories) {
			Category cat = mCategories.get(c);
			while (cat != null) {
				if (cat.entity_id == categoryId) {
					return true;
				}
				cat = mCategories.get(cat.parent_id);
			}
		}
		return false;
	}

	private String searchText(Product p) {
		StringBuilder sb = new StringBuilder();
		sb.append(p.name).append(' ').append(mBrands.get(p.brand).brand_value).append(' ').append(p.type)
				.append(' ').append(p.group).append(' ').append(p.color);
		for (int c : p.categories) {
			Category cat = mCategories.get(c);
			while (cat != null) {
				sb.append(' ').append(cat.name);
				cat = mCategories.get(cat.parent_id);
			}
		}
		return sb.toString().toLowerCase(Locale.US);
	}

	/** The keyword's words; one of signs alone, such as "&", is no word. */
	private static String[] words(String keyword) {
		return keyword.toLowerCase(Locale.US).replaceAll("(?<!\\S)[^\\p{L}\\p{N}\\s]+(?!\\S)", " ").trim().split("\\s+");
	}

	private int score(Product p, String keyword) {
		int score = 0;
		for (String w : words(keyword)) {
			if (p.name.toLowerCase(Locale.US).contains(w)) {
				score += 3;
			}
			if (mBrands.get(p.brand).brand_value.toLowerCase(Locale.US).contains(w)) {
				score += 2;
			}
			if (searchText(p).contains(w)) {
				score += 1;
			}
		}
		return score;
	}

	static String last(Map<String, List<String>> q, String key) {
		List<String> values = q.get(key);
		if (values == null) {
			return null;
		}
		for (int i = values.size() - 1; i >= 0; i--) {
			if (!values.get(i).trim().isEmpty()) {
				return values.get(i).trim();
			}
		}
		return null;
	}

	private static boolean inRange(int value, String range) {
		String[] lohi = range.split("-");
		try {
			int lo = Integer.parseInt(lohi[0].trim());
			int hi = lohi.length > 1 && !lohi[1].trim().isEmpty() ? Integer.parseInt(lohi[1].trim()) : Integer.MAX_VALUE;
			return value >= lo && value <= hi;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private boolean facetMatches(Product p, String facet, String value) {
		if ("size_group_category".equals(facet)) {
			return p.group.equalsIgnoreCase(value);
		} else if ("product".equals(facet)) {
			return p.type.equalsIgnoreCase(value);
		} else if ("sizes".equals(facet)) {
			for (String s : inStock(p)) {
				if (s.equalsIgnoreCase(value)) {
					return true;
				}
			}
			return false;
		} else if ("brand".equals(facet)) {
			return mBrands.get(p.brand).brand_value.equalsIgnoreCase(value);
		} else if ("sale_range".equals(facet)) {
			return discount(p) > 0 && inRange(discount(p), value);
		} else if ("colors".equals(facet)) {
			return p.color.equalsIgnoreCase(value);
		} else if ("price".equals(facet)) {
			return inRange(p.price, value);
		}
		return false;
	}

	/**
	 * The products the query names (category_ids, keyword, brand_id) with its filters applied,
	 * except the filter named by skipFacet (null applies all).
	 */
	List<Product> select(Map<String, List<String>> q, String skipFacet) {
		List<Product> out = new ArrayList<Product>();
		String categoryIds = last(q, "category_ids");
		String keyword = last(q, "keyword");
		String brandId = last(q, "brand_id");
		for (Product p : mProducts.values()) {
			if (categoryIds != null) {
				boolean any = false;
				for (String id : categoryIds.split("[,:]")) {
					try {
						any |= inCategory(p, Integer.parseInt(id.trim()));
					} catch (NumberFormatException e) {
						// not a category id: matches nothing
					}
				}
				if (!any) {
					continue;
				}
			}
			if (keyword != null) {
				String text = searchText(p);
				boolean all = true;
				for (String w : words(keyword)) {
					all &= text.contains(w);
				}
				if (!all) {
					continue;
				}
			}
			if (brandId != null && !brandId.equals(String.valueOf(p.brand))) {
				continue;
			}
			boolean pass = true;
			for (String facet : FACETS) {
				List<String> occurrences = q.get(facet);
				if (facet.equals(skipFacet) || occurrences == null) {
					continue;
				}
				for (String occurrence : occurrences) {
					if (occurrence.trim().isEmpty()) {
						continue;
					}
					boolean one = false;
					for (String v : occurrence.split(":")) {
						one |= facetMatches(p, facet, v.trim());
					}
					pass &= one;
				}
			}
			if (pass) {
				out.add(p);
			}
		}
		return out;
	}

	void sort(List<Product> list, String sort, final String keyword) {
		final String s = sort == null ? "new_bestselling" : sort;
		Collections.sort(list, new Comparator<Product>() {
			@Override
			public int compare(Product a, Product b) {
				int c;
				if ("enabled_at".equals(s)) {
					c = a.days - b.days;
				} else if ("featured".equals(s)) {
					c = (b.featured ? 1 : 0) - (a.featured ? 1 : 0);
					if (c == 0) {
						c = b.sold - a.sold;
					}
				} else if ("price".equals(s)) {
					c = a.price - b.price;
				} else if ("discount_featured".equals(s)) {
					c = discount(b) - discount(a);
				} else if ("score".equals(s) && keyword != null) {
					c = score(b, keyword) - score(a, keyword);
					if (c == 0) {
						c = b.sold - a.sold;
					}
				} else {
					c = b.sold - a.sold;
				}
				return c != 0 ? c : a.id - b.id;
			}
		});
	}

	/** ProductListData for categories/search and category pages; category may be null. */
	Map<String, Object> listing(Map<String, List<String>> q, Category category, Customer customer) {
		List<Product> all = select(q, null);
		sort(all, last(q, "sort"), last(q, "keyword"));
		int page = 1;
		String pageParam = last(q, "page");
		if (pageParam != null) {
			try {
				page = Math.max(1, Integer.parseInt(pageParam));
			} catch (NumberFormatException e) {
				page = 1;
			}
		}
		int limit = mCat.product_limit;
		List<Object> products = new ArrayList<Object>();
		for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) {
			products.add(productJson(all.get(i)));
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("products", products);
		if (category != null) {
			Map<String, Object> fields = new LinkedHashMap<String, Object>();
			fields.put("entity_id", category.entity_id);
			fields.put("url_path", category.url_path);
			Map<String, Object> wrap = new LinkedHashMap<String, Object>();
			wrap.put("_fields", fields);
			m.put("category", wrap);
		}
		m.put("count", all.size());
		m.put("product_limit", limit);
		m.put("wishlists", wishListed(customer));
		return m;
	}

	Map<String, String> wishListed(Customer customer) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (customer != null) {
			for (WishList w : wishLists(customer)) {
				for (Integer id : w.productIds) {
					m.put(String.valueOf(id), "1");
				}
			}
		}
		return m;
	}

	/** FiltersData: per facet, counts over the listing with the other facets' filters applied. */
	Map<String, Object> filters(Map<String, List<String>> q) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		Map<String, Integer> types = new TreeMap<String, Integer>();
		for (Product p : select(q, "product")) {
			inc(types, p.type);
		}
		m.put("product_filters", types);
		Map<String, Integer> groups = new TreeMap<String, Integer>();
		for (Product p : select(q, "size_group_category")) {
			inc(groups, p.group);
		}
		m.put("size_group_category_filters", groups);
		Map<String, Integer> sizes = new TreeMap<String, Integer>(new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				int c = mCat.size_order.indexOf(a) - mCat.size_order.indexOf(b);
				return c != 0 ? c : a.compareTo(b);
			}
		});
		for (Product p : select(q, "sizes")) {
			for (String s : inStock(p)) {
				inc(sizes, s);
			}
		}
		m.put("size_filters", sizes);
		Map<String, Integer> brands = new TreeMap<String, Integer>();
		for (Product p : select(q, "brand")) {
			inc(brands, mBrands.get(p.brand).brand_value);
		}
		m.put("brand_filters", brands);
		Map<String, Integer> sales = new LinkedHashMap<String, Integer>();
		List<Product> forSale = select(q, "sale_range");
		for (Map<String, String> r : mCat.sale_ranges) {
			int n = 0;
			for (Product p : forSale) {
				n += facetMatches(p, "sale_range", r.get("value")) ? 1 : 0;
			}
			if (n > 0) {
				sales.put(r.get("label") + "--" + r.get("value"), n);
			}
		}
		m.put("sale_value_filters", sales);
		Map<String, Integer> colors = new LinkedHashMap<String, Integer>();
		List<Product> forColor = select(q, "colors");
		for (String color : mCat.colors.keySet()) {
			int n = 0;
			for (Product p : forColor) {
				n += p.color.equals(color) ? 1 : 0;
			}
			if (n > 0) {
				String v = color.toLowerCase(Locale.US);
				colors.put(v + "--" + v + ".png", n);
			}
		}
		m.put("color_filters", colors);
		List<Object> prices = new ArrayList<Object>();
		List<Product> forPrice = select(q, "price");
		for (Map<String, String> r : mCat.price_ranges) {
			int n = 0;
			for (Product p : forPrice) {
				n += inRange(p.price, r.get("filter")) ? 1 : 0;
			}
			if (n > 0) {
				Map<String, Object> price = new LinkedHashMap<String, Object>();
				price.put("value", r.get("value"));
				price.put("count", n);
				price.put("filter", r.get("filter"));
				prices.add(price);
			}
		}
		m.put("price_filters", prices);
		return m;
	}

	private static void inc(Map<String, Integer> m, String key) {
		Integer n = m.get(key);
		m.put(key, n == null ? 1 : n + 1);
	}

	// ---- brands ----

	Map<String, Object> brands() {
		Map<String, List<Map<String, Object>>> byLetter = new LinkedHashMap<String, List<Map<String, Object>>>();
		// the letters in catalogue order, as the app sorts them itself; each letter's brands A-Z
		for (Brand b : mCat.brands) {
			String letter = b.brand_value.substring(0, 1).toUpperCase(Locale.US);
			List<Map<String, Object>> list = byLetter.get(letter);
			if (list == null) {
				list = new ArrayList<Map<String, Object>>();
				byLetter.put(letter, list);
			}
			int inventory = 0;
			for (Product p : mProducts.values()) {
				inventory += p.brand == b.brand_id && !inStock(p).isEmpty() ? 1 : 0;
			}
			String slug = slug(b.brand_value);
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("brand_id", String.valueOf(b.brand_id));
			m.put("small_brand_logo", slug + "_small.png");
			m.put("medium_brand_logo", slug + "_medium.png");
			m.put("brand_url", "http://www.shop.example/brands/" + slug);
			m.put("brand_value", b.brand_value);
			m.put("inventory_count", String.valueOf(inventory));
			list.add(m);
		}
		for (List<Map<String, Object>> list : byLetter.values()) {
			Collections.sort(list, new Comparator<Map<String, Object>>() {
				@Override
				public int compare(Map<String, Object> a, Map<String, Object> b) {
					return ((String) a.get("brand_value")).compareToIgnoreCase((String) b.get("brand_value"));
				}
			});
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("brands", byLetter);
		m.put("banners", new ArrayList<Object>());
		m.put("media_url", MEDIA);
		return m;
	}

	Map<String, Object> brandPageInfo(String brandId) {
		Brand b = null;
		try {
			b = brandId == null ? null : mBrands.get(Integer.parseInt(brandId.trim()));
		} catch (NumberFormatException e) {
			b = null;
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		if (b == null) {
			m.put("brand", null);
		} else {
			String slug = slug(b.brand_value);
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("img_big", slug + "_big.jpg");
			info.put("img_medium", slug + "_medium.jpg");
			info.put("descr", b.descr);
			m.put("brand", info);
		}
		return m;
	}

	Category categoryByPath(String path) {
		String p = path.startsWith("/") ? path.substring(1) : path;
		for (Category c : mCategories.values()) {
			if (c.url_path.equalsIgnoreCase(p)) {
				return c;
			}
		}
		return null;
	}

	static String picture(Customer c) {
		return MEDIA + "customer/avatar_" + c.id + ".jpg";
	}
}
