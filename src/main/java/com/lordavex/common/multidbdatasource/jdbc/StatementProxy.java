/*
 * Fans a single Statement out over one driver statement per target connection, created by
 * ConnectionProxy. Queries and query-type execute calls run on every statement, and executeQuery
 * and getResultSet combine the per-database result sets into a ResultSetProxy when there is more
 * than one. Updates, batches and most getters use only the first statement. getConnection returns
 * the owning ConnectionProxy, so code walking back from a statement sees the proxy rather than any
 * one driver connection.
 */
package com.lordavex.common.multidbdatasource.jdbc;

import com.lordavex.common.multidbdatasource.utils.Utils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class StatementProxy implements Statement {
	boolean isSelect = false;

	/**
	 * Holds one statement per target connection, in the same order as ConnectionProxy's list, so
	 * index 0 belongs to the first connection. The constructor keeps the given list reference
	 * rather than building its own.
	 */
	List<Statement> targetStatements;

	ConnectionProxy connection;

	public StatementProxy(List<Statement> targetStatements,ConnectionProxy connection) {
		super();
		this.targetStatements = targetStatements;
		this.connection=connection;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	/**
	 * Unlike ConnectionProxy.unwrap, an unsupported interface raises SQLException, and its message
	 * ends with the requested interface name.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (iface.isInstance(this)) {
			return (T) this;
		}

		throw new SQLException("无法转换为" + iface.getName());
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		if (iface.isInstance(this)) {
			return true;
		}

		return false;
	}

	/**
	 * Runs the same SQL on every statement in order and collects the result sets. With one
	 * statement its result set is returned as is; otherwise the list goes to ResultSetProxy
	 * together with this proxy. A failure on any statement propagates at once.
	 */
	public ResultSet executeQuery(String sql) throws SQLException {
		List<ResultSet> list = new ArrayList<ResultSet>();

		for (Statement st : targetStatements) {
			list.add(st.executeQuery(sql));
		}

		return list.size() == 1 ? list.get(0) : new ResultSetProxy(list, this);
	}

	/**
	 * Updates reach only the first statement, so only the first target database changes.
	 */
	public int executeUpdate(String sql) throws SQLException {
		return targetStatements.get(0).executeUpdate(sql);
	}

	/**
	 * Closes every statement even after a failure and rethrows only the first exception. Unlike
	 * ConnectionProxy.close, it does not clear the list.
	 */
	public void close() throws SQLException {
		SQLException error = null;
		for (Statement st : targetStatements) {
			try {
				st.close();
			} catch (SQLException e) {
				if (error == null) {
					error = e;
				}
			}
		}
		if (error != null) {
			throw error;
		}
	}

	public int getMaxFieldSize() throws SQLException {
		return targetStatements.get(0).getMaxFieldSize();
	}

	public void setMaxFieldSize(int max) throws SQLException {
		for (Statement st : targetStatements) {
			st.setMaxFieldSize(max);
		}
	}

	public int getMaxRows() throws SQLException {
		return targetStatements.get(0).getMaxRows();
	}

	public void setMaxRows(int max) throws SQLException {
		for (Statement st : targetStatements) {
			st.setMaxRows(max);
		}
	}

	public void setEscapeProcessing(boolean enable) throws SQLException {
		for (Statement st : targetStatements) {
			st.setEscapeProcessing(enable);
		}
	}

	public int getQueryTimeout() throws SQLException {
		return targetStatements.get(0).getQueryTimeout();
	}

	public void setQueryTimeout(int seconds) throws SQLException {
		for (Statement st : targetStatements) {
			st.setQueryTimeout(seconds);
		}
	}

	public void cancel() throws SQLException {
		for (Statement st : targetStatements) {
			st.cancel();
		}
	}

	public SQLWarning getWarnings() throws SQLException {
		return targetStatements.get(0).getWarnings();
	}

	public void clearWarnings() throws SQLException {
		for (Statement st : targetStatements) {
			st.clearWarnings();
		}
	}

	public void setCursorName(String name) throws SQLException {
		for (Statement st : targetStatements) {
			st.setCursorName(name);
		}
	}

	/**
	 * For a query, the SQL runs on every statement and the flag from the last one is returned. For
	 * example, with three statements the flags from statements 0 and 1 are not reflected in the
	 * return value, though their results are still gathered by getResultSet. Non-query SQL runs on
	 * the first statement only.
	 */
	public boolean execute(String sql) throws SQLException {
		if (Utils.isSelectSql(sql)) {
			boolean flag = false;

			for (Statement st : targetStatements) {
				flag = st.execute(sql);
			}

			return flag;
		} else {
			return targetStatements.get(0).execute(sql);
		}
	}

	/**
	 * Gathers the current result set of every statement, so it is meant to follow a query-type
	 * execute that ran on all of them. After a non-query execute, the other statements may report
	 * no result set, and those null entries still go into the list.
	 */
	public ResultSet getResultSet() throws SQLException {
		List<ResultSet> list = new ArrayList<ResultSet>();

		for (Statement st : targetStatements) {
			list.add(st.getResultSet());
		}

		return list.size() == 1 ? list.get(0) : new ResultSetProxy(list, this);
	}

	public int getUpdateCount() throws SQLException {
		return targetStatements.get(0).getUpdateCount();
	}

	public boolean getMoreResults() throws SQLException {
		return targetStatements.get(0).getMoreResults();
	}

	public void setFetchDirection(int direction) throws SQLException {
		for (Statement st : targetStatements) {
			st.setFetchDirection(direction);
		}
	}

	public int getFetchDirection() throws SQLException {
		return targetStatements.get(0).getFetchDirection();
	}

	public void setFetchSize(int rows) throws SQLException {
		for (Statement st : targetStatements) {
			st.setFetchSize(rows);
		}
	}

	public int getFetchSize() throws SQLException {
		return targetStatements.get(0).getFetchSize();
	}

	public int getResultSetConcurrency() throws SQLException {
		return targetStatements.get(0).getResultSetConcurrency();
	}

	public int getResultSetType() throws SQLException {
		return targetStatements.get(0).getResultSetType();
	}

	/**
	 * Batches are kept and run on the first statement only.
	 */
	public void addBatch(String sql) throws SQLException {
		targetStatements.get(0).addBatch(sql);
	}

	public void clearBatch() throws SQLException {
		targetStatements.get(0).clearBatch();
	}

	public int[] executeBatch() throws SQLException {
		return targetStatements.get(0).executeBatch();
	}

	/**
	 * Returns the owning proxy, not a driver connection.
	 */
	public Connection getConnection() throws SQLException {
		return connection;
	}

	public boolean getMoreResults(int current) throws SQLException {
		return targetStatements.get(0).getMoreResults(current);
	}

	public ResultSet getGeneratedKeys() throws SQLException {
		return targetStatements.get(0).getGeneratedKeys();
	}

	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
		return targetStatements.get(0).executeUpdate(sql, autoGeneratedKeys);
	}

	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
		return targetStatements.get(0).executeUpdate(sql, columnIndexes);
	}

	public int executeUpdate(String sql, String[] columnNames) throws SQLException {
		return targetStatements.get(0).executeUpdate(sql, columnNames);
	}

	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
		if (Utils.isSelectSql(sql)) {
			boolean flag = false;

			for (Statement st : targetStatements) {
				flag = st.execute(sql, autoGeneratedKeys);
			}

			return flag;
		} else {
			return targetStatements.get(0).execute(sql, autoGeneratedKeys);
		}
	}

	public boolean execute(String sql, int[] columnIndexes) throws SQLException {
		if (Utils.isSelectSql(sql)) {
			boolean flag = false;

			for (Statement st : targetStatements) {
				flag = st.execute(sql, columnIndexes);
			}

			return flag;
		} else {
			return targetStatements.get(0).execute(sql, columnIndexes);
		}
	}

	public boolean execute(String sql, String[] columnNames) throws SQLException {
		if (Utils.isSelectSql(sql)) {
			boolean flag = false;

			for (Statement st : targetStatements) {
				flag = st.execute(sql, columnNames);
			}

			return flag;
		} else {
			return targetStatements.get(0).execute(sql, columnNames);
		}

	}

	public int getResultSetHoldability() throws SQLException {
		return targetStatements.get(0).getResultSetHoldability();
	}

	/**
	 * Reports only on the first statement.
	 */
	public boolean isClosed() throws SQLException {
		return targetStatements.get(0).isClosed();
	}

	public void setPoolable(boolean poolable) throws SQLException {
		for (Statement st : targetStatements) {
			st.setPoolable(poolable);
		}
	}

	public boolean isPoolable() throws SQLException {
		return targetStatements.get(0).isPoolable();
	}

	public void closeOnCompletion() throws SQLException {
		for (Statement st : targetStatements) {
			st.closeOnCompletion();
		}
	}

	public boolean isCloseOnCompletion() throws SQLException {
		return targetStatements.get(0).isCloseOnCompletion();
	}
}
