// Stand-in for Oracle's JDBC driver and server together, for the tests only (no Oracle server runs here):
// it accepts jdbc:oracle: URLs and hands the work to the in-memory H2 database NAME in Oracle mode,
// kept while the JVM runs, with the user and password handed on.
package oracle.jdbc;

import java.sql.Connection;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class OracleDriver implements java.sql.Driver {

	@Override
	public boolean acceptsURL(String url) {
		return url.startsWith("jdbc:oracle:");
	}

	/**
	 * jdbc:oracle:thin:@//host:port/NAME or jdbc:oracle:thin:@host:port:NAME
	 */
	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		String name = url.substring(Math.max(url.lastIndexOf('/'), url.lastIndexOf(':')) + 1);
		return new org.h2.Driver().connect("jdbc:h2:mem:" + name + ";MODE=Oracle;DB_CLOSE_DELAY=-1", info);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
