/*
 * Declares one method that supplies the string key of the current data source.
 */
package com.lordavex.common.multidbdatasource.sql;

/**
 * 自定义当前数据源选择器
 *
 */
public interface SelectCurrentDataSource {
    String getDataSourceKey();
}
