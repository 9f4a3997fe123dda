/*
 * Loading the class creates and registers one wrapping driver. Its constructor first instantiates
 * the driver class named in oldDriverClassName and registers it as well. acceptsURL answers true
 * only for the oracle-specific custom prefix, and getCurrentOldDriver hands back the wrapped
 * instance.
 */
package com.lordavex.jdbc;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * jdbc驱动
 *
 */
public class OracleDriver extends Driver {

	final String oldDriverClassName = "oracle.jdbc.OracleDriver";
	java.sql.Driver oldDriver;
	
	static {
		try {
			Driver driver = new OracleDriver();
			DriverManager.registerDriver(driver);
		} catch (Exception ex) {
			Logger.getLogger(Driver.class.getName()).log(Level.SEVERE, null, ex);
			throw new ExceptionInInitializerError(ex);
		}
	}

	public OracleDriver() throws InstantiationException, IllegalAccessException, ClassNotFoundException, SQLException{
		oldDriver =(java.sql.Driver) Class.forName(oldDriverClassName).newInstance();
		DriverManager.registerDriver(oldDriver);
	}
	
	@Override
	public boolean acceptsURL(String url) throws SQLException {
		// A null url throws NullPointerException. The wrapped driver's plain URLs lack this
		// prefix, so this method does not claim them.
		if(url.startsWith("jdbc:bonc:oracle")){
			return true;
		}
		return false;
	}

	@Override
	public java.sql.Driver getCurrentOldDriver() {
		return this.oldDriver;
	}

}
