/*
 * Acts as a DataSource whose connections are ConnectionProxy objects built over itself, while
 * determineTargetDataSource picks the real targets for each call according to datasourceType.
 * Distributed mode, which unknown types also use, lazily builds a LoadBalancer over all map values
 * and asks it without a key. Mutex mode returns the one source named by SelectCurrentDataSource.
 * Inclusive mode returns that source first, then every shared source found in the map.
 * targetDatasources and the selectors must be set through the setters before
 * determineTargetDataSource runs.
 */
package com.lordavex.common.multidbdatasource.sql;

import com.lordavex.common.multidbdatasource.jdbc.ConnectionProxy;
import com.lordavex.common.multidbdatasource.loadbalance.LoadBalancer;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * 自定义数据源，同时实现了三种数据源模式：1.分布式 2.多租户-独立（1个key，1个数据源） 3.多租户-共享（多个key，1个数据源）
 * 
 *
 */
public class MultiDbDataSource implements DataSource {
	//所有数据源
	Map<String, DataSource> targetDatasources;
	/**
	 * The log writer starts as a wrapper over standard output and setLogWriter replaces it;
	 * nothing else in this class writes to it.
	 */
	PrintWriter out = new PrintWriter(System.out);
	//负载均衡算法实体对象
	LoadBalancer loadbalancer;
	//当前数据源选择器
	SelectCurrentDataSource selectCurrentDataSource;
	//公用数据源选择器
	SelectSharedDataSources selectSharedDatasource;
	//确保初始化一次
	AtomicBoolean check = new AtomicBoolean(false);
	//数据源类型
	String datasourceType = MultiDbDataSourceType.DATASOURCE_DISTRIBUTED;

	@Override
	public PrintWriter getLogWriter() throws SQLException {
		return out;
	}

	@Override
	public void setLogWriter(PrintWriter out) throws SQLException {
		this.out = out;
	}

	@Override
	public void setLoginTimeout(int seconds) throws SQLException {
		// The login timeout is the global DriverManager setting, so it applies to every driver in
		// the JVM, not only to this data source.
		DriverManager.setLoginTimeout(seconds);
	}

	@Override
	public int getLoginTimeout() throws SQLException {
		return DriverManager.getLoginTimeout();
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		if(isWrapperFor(iface)){
			return (T) this;
		}
		return null;
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		// Only the exact runtime class or MultiDbDataSource match. An interface such as DataSource
		// gives false, so unwrap then returns null instead of throwing.
		return iface == this.getClass() || iface == MultiDbDataSource.class;
	}

	@Override
	public Connection getConnection() throws SQLException {
		// No target DataSource is chosen here; the proxy receives this object, which holds the
		// selection logic.
		return new ConnectionProxy(this);
	}

	@Override
	public Connection getConnection(String username, String password) throws SQLException {
		return new ConnectionProxy(this, username, password);
	}

	
	public String getDatasourceType() {
		return datasourceType;
	}

	public void setDatasourceType(String datasourceType) {
		this.datasourceType = datasourceType;
	}

	public Map<String, DataSource> getTargetDatasources() {
		return targetDatasources;
	}

	public void setTargetDatasources(Map<String, DataSource> targetDatasources) {
		this.targetDatasources = targetDatasources;
	}

	public SelectCurrentDataSource getSelectCurrentDataSource() {
		return selectCurrentDataSource;
	}

	public void setSelectCurrentDataSource(SelectCurrentDataSource selectCurrentDataSource) {
		this.selectCurrentDataSource = selectCurrentDataSource;
	}

	public SelectSharedDataSources getSelectSharedDatasource() {
		return selectSharedDatasource;
	}

	public void setSelectSharedDatasource(SelectSharedDataSources selectSharedDatasource) {
		this.selectSharedDatasource = selectSharedDatasource;
	}

	/**
	 * 根据当前数据源类型选择合适的数据源，共享模式可能有多个，因此以List方式交给真正执行者处理。
	 * @return
	 */
	public List<DataSource> determineTargetDataSource() {
		// Switching on a null datasourceType throws NullPointerException. An unrecognized value
		// falls to the default distributed branch.
		switch (datasourceType) {
		case MultiDbDataSourceType.DATASOURCE_DISTRIBUTED:
			List<DataSource> list = new ArrayList<>();
			list.add(getDistributedDataSource());
			return list;
		case MultiDbDataSourceType.DATASOURCE_MULTITENANT_SEPARATEDB_MUTEX:
			list = new ArrayList<>();
			list.add(getMultiTenantMutexDataSource());
			return list;
		case MultiDbDataSourceType.DATASOURCE_MULTITENANT_SEPARATEDB_INCLUSIVE:
			return getMultiTenantInclusiveDataSource();
		default:
			list = new ArrayList<>();
			list.add(getDistributedDataSource());
			return list;
		}
	}

	/**
	 * 初始化负载均衡算法实体
	 */
	void init() {
		// The map values are copied into a new list once, so entries added to targetDatasources
		// afterwards never reach the load balancer.
		Assert.notEmpty(targetDatasources);
		List<DataSource> list = new ArrayList<DataSource>();
		for(String key : targetDatasources.keySet()) {
			list.add(targetDatasources.get(key));
		}
		loadbalancer = new LoadBalancer(list);
	}

	/**
	 * 通过负载均衡算法获取数据源
	 */
	private synchronized DataSource getDistributedDataSource() {
		// The flag flips on the first distributed call only, and because the method is
		// synchronized, later callers wait until init has set loadbalancer. If init fails, the
		// flag stays true and later calls meet the null check below.
		if(check.compareAndSet(false, true)) {
			init();
		}
		Assert.notNull(loadbalancer,"负载均衡没有正确初始化...");  

		// A null key makes LoadBalancer draw a random key each time, so consecutive calls may
		// return different sources.
		return loadbalancer.select(null);
	}

	/**
	 * 根据当前数据源选择器获取数据源
	 * @return
	 */
	private DataSource getMultiTenantMutexDataSource() {
		Assert.notNull(selectCurrentDataSource);
		Assert.notEmpty(targetDatasources);
		String key = selectCurrentDataSource.getDataSourceKey();
		DataSource ds = targetDatasources.get(key);
		Assert.notNull(ds,"无法得到KEY为：" + key + "的数据源");
		return ds;
	}

	/**
	 * 根据selectSharedDatasource选取公共数据源，并且取出current数据源
	 * @return
	 */
	private List<DataSource> getMultiTenantInclusiveDataSource() {
		Assert.notNull(selectCurrentDataSource);
		Assert.notNull(selectSharedDatasource);
		Assert.notEmpty(targetDatasources);
		String key = selectCurrentDataSource.getDataSourceKey();
		List<String> sharedKeys = selectSharedDatasource.getSharedDataSourceKeys();
		// The current key is removed so that its source is not listed twice. This edits the list
		// the selector returned, and remove drops only the first match. Example: current "a" and
		// shared ["a","b","x"], with no "x" in the map, gives [ds(a), ds(b)].
		if(sharedKeys.contains(key)){
			sharedKeys.remove(key);
		}
		List<DataSource> list = new ArrayList<>();
		DataSource ds = targetDatasources.get(key);
		Assert.notNull(ds, "无法得到KEY为：" + key + "的数据源");
		list.add(ds);
		//找不到的共享数据源直接跳过，不抛出异常
		for(String skey : sharedKeys) {
			if(targetDatasources.get(skey) != null) {
				list.add(targetDatasources.get(skey));
			}
		}
		return list;
	}
}
