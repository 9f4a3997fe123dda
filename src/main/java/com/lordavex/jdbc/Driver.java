/*
 * Base for JDBC drivers that serve jdbc:bonc: URLs by delegating to the driver a subclass returns
 * from getCurrentOldDriver. connect strips bonc: and wraps the wrapped driver's connection in this
 * package's Connection. Property and version queries forward directly, and acceptsURL is left to
 * subclasses.
 */
package com.lordavex.jdbc;

import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * jdbc驱动基类：去掉URL中的"bonc:"交给原驱动连接，返回的connection会经过sql改写
 *
 */
public abstract class Driver implements java.sql.Driver {

	public abstract java.sql.Driver getCurrentOldDriver();

	/**
	 * jdbc:bonc:mysql://... 转为原驱动的 jdbc:mysql://...
	 */
	private String getOldUrl(String url) {
		return url.replaceFirst("bonc:", "");
	}

	@Override
	public java.sql.Connection connect(String url, Properties info) throws SQLException {
		// Returning null for a URL this driver does not accept follows the JDBC contract and lets
		// DriverManager try the next driver.
		if (!acceptsURL(url)) {
			return null;
		}
		return new Connection(getCurrentOldDriver().connect(getOldUrl(url), info));
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
		// Unlike connect, this does not check acceptsURL first.
		return getCurrentOldDriver().getPropertyInfo(getOldUrl(url), info);
	}

	@Override
	public int getMajorVersion() {
		return getCurrentOldDriver().getMajorVersion();
	}

	@Override
	public int getMinorVersion() {
		return getCurrentOldDriver().getMinorVersion();
	}

	@Override
	public boolean jdbcCompliant() {
		return getCurrentOldDriver().jdbcCompliant();
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}

}
