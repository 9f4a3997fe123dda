/*
 * Unchecked exception that carries only a cause, so it passes through methods without throws
 * clauses.
 */
package com.lordavex.common.multidbdatasource.sql;

/**
 * 数据源异常，获取目标连接失败时抛出
 *
 */
public class DataSourceException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DataSourceException(Throwable cause) {
		super(cause);
	}
}
