/*
 * Registers a wrapping driver with DriverManager when the class loads. Each construction loads the
 * driver class named in oldDriverClassName, registers that instance too and keeps it for
 * getCurrentOldDriver. acceptsURL claims only URLs that start with the mysql-specific custom
 * prefix.
 */
package com.lordavex.jdbc;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * mysql数据库的jdbc驱动
 *
 */
public class MysqlDriver extends Driver {
	final String oldDriverClassName = "com.mysql.jdbc.Driver";
	java.sql.Driver oldDriver;

	static {
		try {
			Driver driver = new MysqlDriver();
			DriverManager.registerDriver(driver);
		} catch (Exception ex) {
			Logger.getLogger(Driver.class.getName()).log(Level.SEVERE, null, ex);
			// Any failure, such as the wrapped driver class being absent, aborts class loading
			// with ExceptionInInitializerError.
			throw new ExceptionInInitializerError(ex);
		}
	}

	public MysqlDriver() throws SQLException, InstantiationException, IllegalAccessException, ClassNotFoundException {
		oldDriver = (java.sql.Driver) Class.forName(oldDriverClassName).newInstance();
		DriverManager.registerDriver(oldDriver);
	}

	@Override
	public boolean acceptsURL(String url) throws SQLException {
		if (url.startsWith("jdbc:bonc:mysql")) {
			return true;
		}
		return false;
	}

	@Override
	public java.sql.Driver getCurrentOldDriver() {
		return this.oldDriver;
	}

}
