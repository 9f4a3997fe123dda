/*
 * Wraps another DataSource. Configuration, log-writer and unwrap calls pass straight through to
 * it, while each connection it hands out is returned as the package's Connection type. The inner
 * source comes from the constructor or the setter and must be set before any delegating call,
 * because each of those calls dereferences it. getParentLogger does not delegate.
 */
package com.lordavex.jdbc;

import java.io.PrintWriter;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * 自定义多租户数据源
 *
 */
public class BoncMultiTenantDataSource implements DataSource {
	DataSource internalDataSource ;

	public BoncMultiTenantDataSource() {
	}

	public BoncMultiTenantDataSource(DataSource internalDataSource) {
		this();
		this.internalDataSource = internalDataSource;
	}
	
	public DataSource getInternalDataSource() {
		return internalDataSource;
	}

	public void setInternalDataSource(DataSource internalDataSource) {
		this.internalDataSource = internalDataSource;
	}

	@Override
	public PrintWriter getLogWriter() throws SQLException {
		return internalDataSource.getLogWriter();
	}

	@Override
	public void setLogWriter(PrintWriter out) throws SQLException {
		internalDataSource.setLogWriter(out);
	}

	@Override
	public void setLoginTimeout(int seconds) throws SQLException {
		internalDataSource.setLoginTimeout(seconds);
	}

	@Override
	public int getLoginTimeout() throws SQLException {
		return internalDataSource.getLoginTimeout();
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		// Throws whatever the inner source supports, so callers never receive a logger from here.
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return internalDataSource.unwrap(iface);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return internalDataSource.isWrapperFor(iface);
	}

	@Override
	public java.sql.Connection getConnection() throws SQLException {
		return wrapper(internalDataSource.getConnection());
	}

	@Override
	public java.sql.Connection getConnection(String username, String password) throws SQLException {
		return wrapper(internalDataSource.getConnection(username, password));
	}
	
	/**
	 * A connection that is already the package's Connection type is returned as is, so it is never
	 * wrapped twice; any other connection gets a new wrapper.
	 */
	private java.sql.Connection wrapper(java.sql.Connection con)
	{
		if(con instanceof Connection)
		{
			return con;
		}
		else{
			return new Connection(con);
		}
	}

}
