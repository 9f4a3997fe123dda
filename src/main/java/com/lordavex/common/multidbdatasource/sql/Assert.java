/*
 * Throws IllegalArgumentException when a map is null or empty or an object is null; the
 * one-argument notNull supplies a default message.
 */
package com.lordavex.common.multidbdatasource.sql;

import java.util.Map;

/**
 * 参数校验，不满足时抛出IllegalArgumentException
 *
 */
public class Assert {

	public static void notEmpty(Map<?, ?> map) {
		if (map == null || map.isEmpty()) {
			throw new IllegalArgumentException("数据源不能为空");
		}
	}

	public static void notNull(Object object) {
		notNull(object, "参数不能为null");
	}

	public static void notNull(Object object, String message) {
		if (object == null) {
			throw new IllegalArgumentException(message);
		}
	}
}
