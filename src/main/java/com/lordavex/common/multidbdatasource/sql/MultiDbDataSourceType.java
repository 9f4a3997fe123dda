/*
 * Holds three string constants naming data source types: one distributed and two multi-tenant
 * separate-database variants.
 */
package com.lordavex.common.multidbdatasource.sql;

/**
 * 数据源类型
 *
 */
public interface MultiDbDataSourceType {
	String DATASOURCE_DISTRIBUTED = "multidb_distribute";
	String DATASOURCE_MULTITENANT_SEPARATEDB_MUTEX = "multidb_mutex"; 
	String DATASOURCE_MULTITENANT_SEPARATEDB_INCLUSIVE = "multidb_inclusive"; 
}
