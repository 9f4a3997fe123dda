/*
 * Opens one JDBC connection per data source chosen by MultiDbDataSource and presents them as a
 * single Connection. Session settings and transaction calls such as setAutoCommit, commit and
 * rollback are applied to every connection in list order. Getters, savepoints, callable statements
 * and LOB factories use only the first connection. Query statements are created on every
 * connection and wrapped in StatementProxy or PreparedStatementProxy, so one query can read all
 * databases, while non-query prepared statements go to the first connection alone. When exactly
 * one data source is selected, the driver's own statement objects are returned instead of a proxy.
 */
package com.lordavex.common.multidbdatasource.jdbc;

import com.lordavex.common.multidbdatasource.sql.DataSourceException;
import com.lordavex.common.multidbdatasource.sql.MultiDbDataSource;
import com.lordavex.common.multidbdatasource.utils.Utils;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import javax.sql.DataSource;

public class ConnectionProxy implements Connection {
	boolean isSelect = false;

	/**
	 * Filled in the order determineTargetDataSource returns its data sources. Index 0 is the
	 * connection every single-target method uses, so the list must not be empty while the proxy is
	 * in use. close empties it.
	 */
	List<Connection> targetConnections = new ArrayList<Connection>();

	MultiDbDataSource virtualDataSource;

	String username;

	String password;

	/**
	 * Opens a connection from each target data source with its default credentials. If any
	 * getConnection fails, close() tries to close the connections already opened before the
	 * failure is rethrown. A failure while closing is attached to the original exception as
	 * suppressed. The whole is wrapped in DataSourceException, which must be unchecked because the
	 * constructor declares no SQLException.
	 */
	public ConnectionProxy(MultiDbDataSource virtualDataSource) {
		super();
		this.virtualDataSource = virtualDataSource;

		try {
			for (DataSource ds : this.virtualDataSource.determineTargetDataSource()) {
				targetConnections.add(ds.getConnection());
			}

		} catch (SQLException e) {
			try {
				close();
			} catch (SQLException closeError) {
				e.addSuppressed(closeError);
			}
			throw new DataSourceException(e);
		}
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	/**
	 * Works like the one-argument constructor but passes the given username and password to every
	 * data source, so all target databases must accept the same credentials.
	 */
	public ConnectionProxy(MultiDbDataSource virtualDataSource, String username, String password) {
		super();
		this.virtualDataSource = virtualDataSource;

		this.username = username;
		this.password = password;

		try {
			for (DataSource ds : this.virtualDataSource.determineTargetDataSource()) {
				targetConnections.add(ds.getConnection(this.username, this.password));
			}

		} catch (SQLException e) {
			try {
				close();
			} catch (SQLException closeError) {
				e.addSuppressed(closeError);
			}
			throw new DataSourceException(e);
		}
	}

	/**
	 * Unwraps only to types this proxy itself implements. For any other interface it returns null
	 * and never reaches the underlying driver connections.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (iface.isInstance(this)) {
			return (T) this;
		}

		return null;
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		if (iface.isInstance(this)) {
			return true;
		}

		return false;
	}

	/**
	 * Creates a driver statement on each connection and wraps them in a StatementProxy. With one
	 * target the proxy is built but discarded and the plain driver statement is returned, so
	 * callers cannot rely on getting a StatementProxy back. For example, two data sources give a
	 * proxy over two statements.
	 */
	public Statement createStatement() throws SQLException {
		List<Statement> list = new ArrayList<Statement>();

		for (Connection con : targetConnections) {
			list.add(con.createStatement());
		}

		Statement st = new StatementProxy(list, this);

		return list.size() == 1 ? list.get(0) : st;
	}

	/**
	 * When Utils.isSelectSql accepts the SQL, it is prepared on every connection and the
	 * PreparedStatementProxy is marked as select. Any other SQL is prepared only on the first
	 * connection, so writes reach one database. With one target, the driver statement is returned
	 * directly in both cases.
	 */
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		if (Utils.isSelectSql(sql)) {
			List<PreparedStatement> list = new ArrayList<PreparedStatement>();

			for (Connection con : targetConnections) {
				list.add(con.prepareStatement(sql));
			}

			PreparedStatementProxy st = new PreparedStatementProxy(list, this);
			st.setSelect(true);

			return list.size() == 1 ? list.get(0) : st;
		} else {
			return targetConnections.get(0).prepareStatement(sql);
		}
	}

	/**
	 * Stored procedure calls run on the first connection only.
	 */
	public CallableStatement prepareCall(String sql) throws SQLException {

		return targetConnections.get(0).prepareCall(sql);

	}

	public String nativeSQL(String sql) throws SQLException {
		return targetConnections.get(0).nativeSQL(sql);
	}

	/**
	 * Applied to each connection in list order. If one throws, the exception propagates and later
	 * connections keep their previous setting. The same holds for the other setters that loop over
	 * targetConnections.
	 */
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		for (Connection con : targetConnections) {
			con.setAutoCommit(autoCommit);
		}

	}

	/**
	 * Reads the first connection only and assumes the looping setter gave every connection the
	 * same value.
	 */
	public boolean getAutoCommit() throws SQLException {
		return targetConnections.get(0).getAutoCommit();
	}

	/**
	 * Commits each connection one after another, not as a single atomic step. If the commit on
	 * connection 1 throws, connection 0 has already committed and connections after 1 are not
	 * committed by this call.
	 */
	public void commit() throws SQLException {
		for (Connection con : targetConnections) {
			con.commit();
		}

	}

	public void rollback() throws SQLException {
		for (Connection con : targetConnections) {
			con.rollback();
		}

	}

	/**
	 * Tries to close every connection even if an earlier close fails, keeps only the first
	 * exception, clears the list and then throws that exception. Clearing the list makes isClosed
	 * return true and lets the constructors call this on a partly filled list.
	 */
	public void close() throws SQLException {
		SQLException error = null;
		for (Connection con : targetConnections) {
			try {
				con.close();
			} catch (SQLException e) {
				if (error == null) {
					error = e;
				}
			}
		}

		this.targetConnections.clear();
		if (error != null) {
			throw error;
		}
	}

	/**
	 * An empty list means close has already run or no connection was opened. Otherwise the first
	 * connection's state stands for all of them.
	 */
	public boolean isClosed() throws SQLException {
		return targetConnections.isEmpty() || targetConnections.get(0).isClosed();
	}

	public DatabaseMetaData getMetaData() throws SQLException {
		return targetConnections.get(0).getMetaData();
	}

	public void setReadOnly(boolean readOnly) throws SQLException {
		for (Connection con : targetConnections) {
			con.setReadOnly(readOnly);
		}
	}

	public boolean isReadOnly() throws SQLException {
		return targetConnections.get(0).isReadOnly();
	}

	public void setCatalog(String catalog) throws SQLException {
		for (Connection con : targetConnections) {
			con.setCatalog(catalog);
		}
	}

	public String getCatalog() throws SQLException {
		return targetConnections.get(0).getCatalog();
	}

	public void setTransactionIsolation(int level) throws SQLException {
		for (Connection con : targetConnections) {
			con.setTransactionIsolation(level);
		}
	}

	public int getTransactionIsolation() throws SQLException {
		return targetConnections.get(0).getTransactionIsolation();
	}

	public SQLWarning getWarnings() throws SQLException {
		return targetConnections.get(0).getWarnings();
	}

	public void clearWarnings() throws SQLException {
		for (Connection con : targetConnections) {
			con.clearWarnings();
		}
	}

	/**
	 * Fans out like createStatement(), passing the result set type and concurrency to every
	 * connection.
	 */
	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		List<Statement> list = new ArrayList<Statement>();

		for (Connection con : targetConnections) {
			list.add(con.createStatement(resultSetType, resultSetConcurrency));
		}

		Statement st = new StatementProxy(list, this);

		return list.size() == 1 ? list.get(0) : st;
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
			throws SQLException {
		if (Utils.isSelectSql(sql)) {
			List<PreparedStatement> list = new ArrayList<PreparedStatement>();

			for (Connection con : targetConnections) {
				list.add(con.prepareStatement(sql, resultSetType, resultSetConcurrency));
			}

			PreparedStatementProxy st = new PreparedStatementProxy(list, this);
			st.setSelect(true);

			return list.size() == 1 ? list.get(0) : st;
		} else {
			return targetConnections.get(0).prepareStatement(sql, resultSetType, resultSetConcurrency);
		}
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		return targetConnections.get(0).prepareCall(sql, resultSetType, resultSetConcurrency);
	}

	public Map<String, Class<?>> getTypeMap() throws SQLException {
		return targetConnections.get(0).getTypeMap();
	}

	public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
		for (Connection con : targetConnections) {
			con.setTypeMap(map);
		}
	}

	public void setHoldability(int holdability) throws SQLException {
		for (Connection con : targetConnections) {
			con.setHoldability(holdability);
		}
	}

	public int getHoldability() throws SQLException {
		return targetConnections.get(0).getHoldability();
	}

	/**
	 * Savepoints exist only on the first connection, so rolling back to one affects that database
	 * alone, while rollback() without arguments rolls back all of them.
	 */
	public Savepoint setSavepoint() throws SQLException {
		return targetConnections.get(0).setSavepoint();
	}

	public Savepoint setSavepoint(String name) throws SQLException {
		return targetConnections.get(0).setSavepoint(name);
	}

	public void rollback(Savepoint savepoint) throws SQLException {
		targetConnections.get(0).rollback(savepoint);
	}

	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		targetConnections.get(0).releaseSavepoint(savepoint);
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		List<Statement> list = new ArrayList<Statement>();

		for (Connection con : targetConnections) {
			list.add(con.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability));
		}

		Statement st = new StatementProxy(list, this);

		return list.size() == 1 ? list.get(0) : st;
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency,
			int resultSetHoldability) throws SQLException {
		if (Utils.isSelectSql(sql)) {
			List<PreparedStatement> list = new ArrayList<PreparedStatement>();

			for (Connection con : targetConnections) {
				list.add(con.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability));
			}

			PreparedStatementProxy st = new PreparedStatementProxy(list, this);
			st.setSelect(true);

			return list.size() == 1 ? list.get(0) : st;
		} else {
			return targetConnections.get(0).prepareStatement(sql, resultSetType, resultSetConcurrency,
					resultSetHoldability);
		}
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency,
			int resultSetHoldability) throws SQLException {

		return targetConnections.get(0).prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		if (Utils.isSelectSql(sql)) {
			List<PreparedStatement> list = new ArrayList<PreparedStatement>();

			for (Connection con : targetConnections) {
				list.add(con.prepareStatement(sql, autoGeneratedKeys));
			}

			PreparedStatementProxy st = new PreparedStatementProxy(list, this);
			st.setSelect(true);

			return list.size() == 1 ? list.get(0) : st;
		} else {
			return targetConnections.get(0).prepareStatement(sql, autoGeneratedKeys);
		}
	}

	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		if (Utils.isSelectSql(sql)) {
			List<PreparedStatement> list = new ArrayList<PreparedStatement>();

			for (Connection con : targetConnections) {
				list.add(con.prepareStatement(sql, columnIndexes));
			}

			PreparedStatementProxy st = new PreparedStatementProxy(list, this);
			st.setSelect(true);

			return list.size() == 1 ? list.get(0) : st;
		} else {
			return targetConnections.get(0).prepareStatement(sql, columnIndexes);
		}
	}

	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		if (Utils.isSelectSql(sql)) {
			List<PreparedStatement> list = new ArrayList<PreparedStatement>();

			for (Connection con : targetConnections) {
				list.add(con.prepareStatement(sql, columnNames));
			}

			PreparedStatementProxy st = new PreparedStatementProxy(list, this);
			st.setSelect(true);

			return list.size() == 1 ? list.get(0) : st;
		} else {
			return targetConnections.get(0).prepareStatement(sql, columnNames);
		}
	}

	/**
	 * LOB, array and struct objects come from the first connection and so belong to that driver.
	 */
	public Clob createClob() throws SQLException {
		return targetConnections.get(0).createClob();
	}

	public Blob createBlob() throws SQLException {
		return targetConnections.get(0).createBlob();
	}

	public NClob createNClob() throws SQLException {
		return targetConnections.get(0).createNClob();
	}

	public SQLXML createSQLXML() throws SQLException {
		return targetConnections.get(0).createSQLXML();
	}

	/**
	 * Checks only the first connection; the others are not probed.
	 */
	public boolean isValid(int timeout) throws SQLException {
		return targetConnections.get(0).isValid(timeout);
	}

	public void setClientInfo(String name, String value) throws SQLClientInfoException {
		for (Connection con : targetConnections) {
			con.setClientInfo(name, value);
		}
	}

	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		for (Connection con : targetConnections) {
			con.setClientInfo(properties);
		}
	}

	public String getClientInfo(String name) throws SQLException {
		return targetConnections.get(0).getClientInfo(name);
	}

	public Properties getClientInfo() throws SQLException {
		return targetConnections.get(0).getClientInfo();
	}

	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		return targetConnections.get(0).createArrayOf(typeName, elements);
	}

	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		return targetConnections.get(0).createStruct(typeName, attributes);
	}

	public void setSchema(String schema) throws SQLException {
		for (Connection con : targetConnections) {
			con.setSchema(schema);
		}
	}

	public String getSchema() throws SQLException {
		return targetConnections.get(0).getSchema();
	}

	public void abort(Executor executor) throws SQLException {
		for (Connection con : targetConnections) {
			con.abort(executor);
		}
	}

	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		for (Connection con : targetConnections) {
			con.setNetworkTimeout(executor, milliseconds);
		}
	}

	public int getNetworkTimeout() throws SQLException {
		return targetConnections.get(0).getNetworkTimeout();
	}

}
