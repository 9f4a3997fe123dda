package com.lordavex.common.multidbdatasource.sql;

import java.util.List;

/**
 * 自定义共享数据源选择器
 * 
 */
public interface SelectSharedDataSources {
	/**
	 * 获取共享数据源
	 * @return
	 */
	List<String> getSharedDataSourceKeys();

}
