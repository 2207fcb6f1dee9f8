/*
 * Holds the on-device database location and size values, the SQL statements run against the
 * categories and data tables, paging and category constants, and a helper that reinterprets a
 * string's ISO-8859-1 bytes as UTF-8. Each query marks its values with positional ? parameters
 * that callers bind, and the favorite category id is repeated inside the insert statement.
 */
package com.cyneno.toastspack.utils;

public class Constants {

	//	DATA BASE
	public static final String DB_PATH = "/data/data/com.cyneno.toastspack/databases/";
	public static final String DB_NAME = "toasts_pack.db";
	public static final int DB_SIZE = 6909952;
	public static final int DB_BYTES_PORTION = 6909952;
	public static final String CACHE_NAME = "categoryPointers";

	public static final String GET_TOAST_CATEGORIES = "Select _id, name, amount from categories where subid=?";
	public static final String GET_CHILD_CATEGORIES_AMOUNT = "Select count(*) from data where cid=?;";
	public static final String GET_PARENT_CATEGORIES_AMOUNT = "Select count(*) from data where cid in(Select _id from categories where subid=?);";
	public static final String GET_FAVORITE_TOASTS_AMOUNT = "Select count(*) from data where favorite=?;";
	public static final String GET_FAVORITE_JOKES_PORTION_FROM_POINTER = "Select data,_id, favorite from data where data.favorite=1;";
	/**
	 * Keyset paging: returns at most the given number of rows from one category whose _id is above
	 * the passed pointer, so callers pass the last id they showed.
	 */
	public static final String GET_JOKES_PORTION_FROM_POINTER = "Select data,_id, favorite from data where data._id>? and data.cid=? limit ?;";
	public static final String GET_FIRST_JOKES_PORTION = "Select data,_id from data where data.cid=? limit ?;";
	public static final String SET_CATEGORIES_AMOUNT = "Update categories Set amount=? where _id=?;";
	public static final String UPDATE_FAVORITE_TOAST = "update data set favorite=? where _id=?;";
	public static final String INSERT_FAVORITE_CATEGORY = "insert into categories values(0,463,'"+getString("","Izbrannoe")+"";

	public static final int JOKES_AMOUNT_ON_PAGE = 5;
	public static final int FAVORITE_CATEGORY_ID = 463;
	/**
	 * Encodes the input as ISO-8859-1 bytes and decodes those bytes as UTF-8, so UTF-8 text held
	 * as Latin-1 characters comes back readable; any exception, including the NullPointerException
	 * from a null input, returns defaultText.
	 */
	public static String getString(String ansiiString, String defaultText) {
		try {
			byte[] ptext = ansiiString.getBytes("ISO-8859-1");
			return new String(ptext, "UTF-8");
		}
		catch(Exception e) {
			return defaultText;
		}
	}
}
