/*
 * Tests whether SQL text begins with SELECT; a null string throws NullPointerException.
 */
package com.lordavex.common.multidbdatasource.utils;

public class Utils {

	/**
	 * 是否为查询语句，忽略大小写和前导空白
	 */
	public static boolean isSelectSql(String sql) {
		return sql.trim().toUpperCase().startsWith("SELECT");
	}
}
