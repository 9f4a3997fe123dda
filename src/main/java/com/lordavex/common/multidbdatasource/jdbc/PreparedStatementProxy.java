/*
 * Presents a list of underlying PreparedStatements as one PreparedStatement, so one call can reach
 * several statements at once. Query paths run on every target and collect the ResultSets in list
 * order; when there is more than one, they are wrapped in a ResultSetProxy that is also handed
 * this wrapper. Updates, batches and almost every getter use only the first target, while settings
 * such as fetch size, timeouts and max rows are written to all of them. The isSelect flag is the
 * shared state that decides whether parameter binds, clearParameters and execute() reach every
 * target or only the first. It must therefore be set through setSelect before any parameter is
 * bound.
 */
package com.lordavex.common.multidbdatasource.jdbc;

import com.lordavex.common.multidbdatasource.utils.Utils;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Index 0 of the target list is the primary statement: every single-target path below reads it, so
 * the list must hold at least one statement or those paths throw IndexOutOfBoundsException, while
 * the fan-out loops simply do nothing on an empty list.
 */
public class PreparedStatementProxy implements PreparedStatement{
	
	/**
	 * Underlying statements in the order the constructor received them; the caller's list
	 * reference is stored directly, so later changes made through that reference are visible here.
	 */
	List<PreparedStatement> targetPreparedStatements;
	
	/**
	 * Returned unchanged by getConnection, so code asking this statement for its connection gets
	 * the ConnectionProxy rather than any underlying connection.
	 */
	ConnectionProxy connection;
	
	/**
	 * Starts as false, which sends parameter binds, clearParameters and execute() to the first
	 * target only; it changes only through setSelect.
	 */
	boolean isSelect = false;

	/**
	 * Stores both references as given and does no checking; isSelect keeps its default of false
	 * until setSelect is called.
	 */
	public PreparedStatementProxy(List<PreparedStatement> targetPreparedStatements, ConnectionProxy connection){
		this.targetPreparedStatements = targetPreparedStatements;
		this.connection = connection;
	}
	
	/**
	 * The route is chosen from the SQL text through Utils.isSelectSql, not from the isSelect flag.
	 */
	@Override
	public ResultSet executeQuery(String sql) throws SQLException {
		// For query SQL the same text runs on every target and the ResultSets are collected in
		// target order. They are always wrapped, even when there is one target, unlike the
		// parameterless executeQuery. Any other SQL runs on the first target, and that ResultSet
		// is returned as it is.
		if(Utils.isSelectSql(sql)) {
			List<ResultSet> list = new ArrayList<ResultSet>();
			for(PreparedStatement pst : targetPreparedStatements) {
				// If a target throws, the exception propagates at once, and ResultSets already
				// collected from earlier targets are not returned to the caller.
				list.add(pst.executeQuery(sql));
			}
			return new ResultSetProxy(list,this);
		} else {
			return targetPreparedStatements.get(0).executeQuery(sql);
		}
		
	}

	public boolean isSelect() {
		return isSelect;
	}

	/**
	 * Call this before binding parameters. A setter called while the flag is false binds only on
	 * the first target, and setting the flag to true afterwards does not copy those values to the
	 * other targets.
	 */
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	/**
	 * Runs on the first target whatever the SQL, so the returned count covers that statement
	 * alone.
	 */
	@Override
	public int executeUpdate(String sql) throws SQLException {
		return targetPreparedStatements.get(0).executeUpdate(sql);
	}

	/**
	 * Tries to close every target, even after one fails.
	 */
	@Override
	public void close() throws SQLException {
		SQLException error = null;
		for(PreparedStatement pst : targetPreparedStatements) {
			try {
				pst.close();
			} catch (SQLException e) {
				// Only the first SQLException is kept and thrown after the loop; later ones are
				// dropped. Example: with three targets where the second and third fail, the third
				// is still attempted and the second target's exception is thrown.
				if(error == null) {
					error = e;
				}
			}
		}
		if(error != null) {
			throw error;
		}
	}

	/**
	 * Reads the first target only. Because setMaxFieldSize writes the same value to every target,
	 * this matches the others unless a target was changed some other way.
	 */
	@Override
	public int getMaxFieldSize() throws SQLException {
		return this.targetPreparedStatements.get(0).getMaxFieldSize();
	}

	/**
	 * If a target throws partway through the loop, the earlier targets keep the new value and the
	 * later ones are not updated; the other fan-out setters below behave the same way.
	 */
	@Override
	public void setMaxFieldSize(int max) throws SQLException {
		for(PreparedStatement pst : targetPreparedStatements) {
			pst.setMaxFieldSize(max);
		}
	}

	/**
	 * Read from the first target; setMaxRows below applies the same limit to each target, so each
	 * target's result is capped on its own.
	 */
	@Override
	public int getMaxRows() throws SQLException {
		return this.targetPreparedStatements.get(0).getMaxRows();
	}

	@Override
	public void setMaxRows(int max) throws SQLException {
		for(PreparedStatement pst : targetPreparedStatements) {
			pst.setMaxRows(max);
		}
	}

	@Override
	public void setEscapeProcessing(boolean enable) throws SQLException {
		for(PreparedStatement pst : targetPreparedStatements) {
			pst.setEscapeProcessing(enable);
		}
	}

	/**
	 * Value from the first target; setQueryTimeout below gives every target the same number of
	 * seconds.
	 */
	@Override
	public int getQueryTimeout() throws SQLException {
		return this.targetPreparedStatements.get(0).getQueryTimeout();
	}

	@Override
	public void setQueryTimeout(int seconds) throws SQLException {
		for(PreparedStatement pst : targetPreparedStatements) {
			pst.setQueryTimeout(seconds);
		}
	
	}

	/**
	 * Cancels each target in list order and stops at the first one that throws.
	 */
	@Override
	public void cancel() throws SQLException {
		for(PreparedStatement pst : targetPreparedStatements) {
			pst.cancel();
		}
	}

	/**
	 * Only the first target's warnings are returned, while clearWarnings clears every target.
	 */
	@Override
	public SQLWarning getWarnings() throws SQLException {
		return this.targetPreparedStatements.get(0).getWarnings();
	}

	@Override
	public void clearWarnings() throws SQLException {
		for(PreparedStatement pst : targetPreparedStatements) {
			pst.clearWarnings();
		}
	}

	/**
	 * The same cursor name is given to every target.
	 */
	@Override
	public void setCursorName(String name) throws SQLException {
		for(PreparedStatement pst : targetPreparedStatements) {
			pst.setCursorName(name);
		}
	}

	/**
	 * Like executeQuery(String), the route depends on the SQL text.
	 */
	@Override
	public boolean execute(String sql) throws SQLException {
		if(Utils.isSelectSql(sql)) {
			// For query SQL every target runs it, and the result is the flag from the last target,
			// because each pass overwrites the previous one. Example: targets returning true then
			// false yield false. An empty list returns the initial false.
			boolean flag = false;
			for(PreparedStatement pst : targetPreparedStatements) {
				flag = pst.execute(sql);
			}
			return flag; 
		} else {
			return targetPreparedStatements.get(0).execute(sql);
		}
	}

	/**
	 * Collects the current result of every target in order. With exactly one target that ResultSet
	 * is returned directly; otherwise the whole list, including any null entries that targets
	 * report for a non-query result, goes into a ResultSetProxy.
	 */
	@Override
	public ResultSet getResultSet() throws SQLException {
		List<ResultSet> list = new ArrayList<ResultSet>();
		for(PreparedStatement st : targetPreparedStatements) {
			list.add(st.getResultSet());
		}
		return list.size() == 1 ? list.get(0) : new ResultSetProxy(list,this);
	}

	/**
	 * Only the first target's count is reported; counts on the other targets are not read or
	 * added.
	 */
	@Override
	public int getUpdateCount() throws SQLException {
		return targetPreparedStatements.get(0).getUpdateCount();
	}

	/**
	 * Advances only the first target; the other targets are not moved.
	 */
	@Override
	public boolean getMoreResults() throws SQLException {
		return targetPreparedStatements.get(0).getMoreResults();
	}

	@Override
	public void setFetchDirection(int direction) throws SQLException {
		for(PreparedStatement st : targetPreparedStatements) {
			st.setFetchDirection(direction);
		}
	}

	/**
	 * The direction is read from the first target; setFetchDirection above writes it to all of
	 * them.
	 */
	@Override
	public int getFetchDirection() throws SQLException {
		return this.targetPreparedStatements.get(0).getFetchDirection();
	}

	@Override
	public void setFetchSize(int rows) throws SQLException {
		for(PreparedStatement st : targetPreparedStatements) {
			st.setFetchSize(rows);
		}
	}

	/**
	 * The first target's fetch size; setFetchSize above gives every target the same value.
	 */
	@Override
	public int getFetchSize() throws SQLException {
		return this.targetPreparedStatements.get(0).getFetchSize();
	}

	@Override
	public int getResultSetConcurrency() throws SQLException {
		return this.targetPreparedStatements.get(0).getResultSetConcurrency();
	}

	@Override
	public int getResultSetType() throws SQLException {
		return this.targetPreparedStatements.get(0).getResultSetType();
	}

	/**
	 * Every batch call goes to the first target, so addBatch, clearBatch and executeBatch form one
	 * sequence on that statement alone, and the other targets never see batched work.
	 */
	@Override
	public void addBatch(String sql) throws SQLException {
		this.targetPreparedStatements.get(0).addBatch(sql);
	}

	@Override
	public void clearBatch() throws SQLException {
		this.targetPreparedStatements.get(0).clearBatch();
	}

	@Override
	public int[] executeBatch() throws SQLException {
		return this.targetPreparedStatements.get(0).executeBatch();
	}

	/**
	 * Returns the proxy connection passed to the constructor, not the connection of any target.
	 */
	@Override
	public Connection getConnection() throws SQLException {
		return this.connection;
	}

	@Override
	public boolean getMoreResults(int current) throws SQLException {
		return this.targetPreparedStatements.get(0).getMoreResults(current);
	}

	/**
	 * Keys come from the first target, which is also the only one the executeUpdate overloads run
	 * on.
	 */
	@Override
	public ResultSet getGeneratedKeys() throws SQLException {
		return this.targetPreparedStatements.get(0).getGeneratedKeys();
	}

	/**
	 * This and the next two overloads pass the key request straight to the first target without
	 * checking the SQL.
	 */
	@Override
	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
		return this.targetPreparedStatements.get(0).executeUpdate(sql, autoGeneratedKeys);
	}

	@Override
	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
		return this.targetPreparedStatements.get(0).executeUpdate(sql, columnIndexes);
	}

	@Override
	public int executeUpdate(String sql, String[] columnNames) throws SQLException {
		return this.targetPreparedStatements.get(0).executeUpdate(sql, columnNames);
	}

	/**
	 * Same routing as execute(String): query text runs on every target and returns the last flag,
	 * and other text runs on the first target with the key request.
	 */
	@Override
	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
		if(Utils.isSelectSql(sql)) {
			boolean flag = false;
			for(PreparedStatement st : targetPreparedStatements) {
				flag = st.execute(sql, autoGeneratedKeys);
			}
			return flag;
		} else {
			return this.targetPreparedStatements.get(0).execute(sql, autoGeneratedKeys);
		}
	}

	/**
	 * Column indexes are passed unchanged to each target that runs the statement.
	 */
	@Override
	public boolean execute(String sql, int[] columnIndexes) throws SQLException {
		if(Utils.isSelectSql(sql)) {
			boolean flag = false;
			for(PreparedStatement st : targetPreparedStatements) {
				 flag = st.execute(sql, columnIndexes);
			}
			return flag;
		} else {
			return this.targetPreparedStatements.get(0).execute(sql, columnIndexes);
		}
	}

	/**
	 * Column names are passed unchanged; the last target's flag wins for query text.
	 */
	@Override
	public boolean execute(String sql, String[] columnNames) throws SQLException {
		if(Utils.isSelectSql(sql)) {
			boolean flag = false;
			for(PreparedStatement st : targetPreparedStatements) {
				flag = st.execute(sql, columnNames);
			}
			return flag;
		} else {
			return this.targetPreparedStatements.get(0).execute(sql, columnNames);
		}
	}

	@Override
	public int getResultSetHoldability() throws SQLException {
		return this.targetPreparedStatements.get(0).getResultSetHoldability();
	}

	/**
	 * Reports only the first target's state. close() tries every target, so this can read true
	 * while another target stayed open after a failed close.
	 */
	@Override
	public boolean isClosed() throws SQLException {
		return this.targetPreparedStatements.get(0).isClosed();
	}

	/**
	 * Applies the pooling hint to every target; isPoolable reads it back from the first.
	 */
	@Override
	public void setPoolable(boolean poolable) throws SQLException {
		for(PreparedStatement st : targetPreparedStatements) {
			st.setPoolable(poolable);
		}
	}

	@Override
	public boolean isPoolable() throws SQLException {
		return this.targetPreparedStatements.get(0).isPoolable();
	}

	/**
	 * Every target is marked, so each closes once its own results are closed.
	 */
	@Override
	public void closeOnCompletion() throws SQLException {
		for(PreparedStatement st : targetPreparedStatements) {
			st.closeOnCompletion();
		}
	}

	@Override
	public boolean isCloseOnCompletion() throws SQLException {
		return this.targetPreparedStatements.get(0).isCloseOnCompletion();
	}

	/**
	 * Only types this proxy itself is an instance of are handled, and it never reaches into the
	 * targets. Any other type raises an SQLException whose message includes the requested type's
	 * name.
	 */
	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		if(iface.isInstance(this)){
			// The unchecked cast cannot fail because isInstance has just confirmed the type.
			return (T)this;
		}
	
		throw new SQLException("无法转换为" + iface.getName());
	}

	/**
	 * Gives true exactly when unwrap would return this, and false where unwrap would throw.
	 */
	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		if(iface.isInstance(this)){
	
			return true;
		}
	
		return false;
	}

	/**
	 * Runs every target regardless of isSelect, so each target needs its parameters bound, which
	 * happens only if isSelect was true while binding. With one target the raw ResultSet is
	 * returned; with any other count, including zero, a ResultSetProxy wraps the list.
	 */
	@Override
	public ResultSet executeQuery() throws SQLException {
		List<ResultSet> list = new ArrayList<ResultSet>();
		for(PreparedStatement st : targetPreparedStatements) {
			list.add(st.executeQuery());
		}
		return list.size() == 1 ? list.get(0) : new ResultSetProxy(list,this);
	}

	/**
	 * Runs on the first target only, matching where binds go while isSelect is false.
	 */
	@Override
	public int executeUpdate() throws SQLException {
		return this.targetPreparedStatements.get(0).executeUpdate();
	}

	/**
	 * Every parameter setter follows this rule. While isSelect is false only the first target gets
	 * the value, since updates run there alone; when it is true every target gets the same value
	 * so each can run the query. Example: with two targets and isSelect true, setInt(1, 5) binds 5
	 * at index 1 on both.
	 */
	@Override
	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setNull(parameterIndex, sqlType);
		} else {
			for(PreparedStatement  st : targetPreparedStatements) {
				st.setNull(parameterIndex, sqlType);
			}
		}
		
		
	}

	/**
	 * Same flag-based routing; the boolean goes to the first target, or to all of them for a
	 * query.
	 */
	@Override
	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setBoolean(parameterIndex, x);
		} else {
			for(PreparedStatement  st : targetPreparedStatements) {
				st.setBoolean(parameterIndex, x);
			}
		}
	}

	@Override
	public void setByte(int parameterIndex, byte x) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setByte(parameterIndex, x);
		} else {
			for(PreparedStatement  st : targetPreparedStatements) {
				st.setByte(parameterIndex, x);
			}
		}
	}

	@Override
	public void setShort(int parameterIndex, short x) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setShort(parameterIndex, x);
		} else {
			for(PreparedStatement  st : targetPreparedStatements) {
				st.setShort(parameterIndex, x);
			}
		}
	}

	/**
	 * With isSelect true, the int is bound at the same index on every target in list order. A
	 * throw on one target leaves the earlier targets bound and the later ones not.
	 */
	@Override
	public void setInt(int parameterIndex, int x) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setInt(parameterIndex, x);
		} else {
			for(PreparedStatement  st : targetPreparedStatements) {
				st.setInt(parameterIndex, x);
			}
		}
	}

	@Override
	public void setLong(int parameterIndex, long x) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setLong(parameterIndex, x);
		} else {
			for(PreparedStatement  st : targetPreparedStatements) {
				st.setLong(parameterIndex, x);
			}
		}
	}

	@Override
	public void setFloat(int parameterIndex, float x) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setFloat(parameterIndex, x);
		} else {
			for(PreparedStatement  st : targetPreparedStatements) {
				st.setFloat(parameterIndex, x);
			}
		}
	}

	@Override
	public void setDouble(int parameterIndex, double x) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setDouble(parameterIndex, x);
		} else {
			for(PreparedStatement  st : targetPreparedStatements) {
				st.setDouble(parameterIndex, x);
			}
		}
	}

	/**
	 * The same BigDecimal reference is passed to each target.
	 */
	@Override
	public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setBigDecimal(parameterIndex, x);
		} else {
			for(PreparedStatement  st : targetPreparedStatements) {
				st.setBigDecimal(parameterIndex, x);
			}
		}
	}

	/**
	 * Same routing as setNull; the string reference is shared across targets when the flag is set.
	 */
	@Override
	public void setString(int parameterIndex, String x) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setString(parameterIndex, x);
		} else {
			for(PreparedStatement  st : targetPreparedStatements) {
				st.setString(parameterIndex, x);
			}
		}
	}

	/**
	 * The byte array reference is handed to each target as it is.
	 */
	@Override
	public void setBytes(int parameterIndex, byte[] x) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setBytes(parameterIndex, x);
		} else {
			for(PreparedStatement  st : targetPreparedStatements) {
				st.setBytes(parameterIndex, x);
			}
		}
	}

	/**
	 * Date binds, with or without a Calendar, are routed by isSelect like every other setter.
	 */
	@Override
	public void setDate(int parameterIndex, Date x) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setDate(parameterIndex, x);
		} else {
			for(PreparedStatement internalPreparedStatement  : this.targetPreparedStatements) {
				internalPreparedStatement.setDate(parameterIndex, x);
			}
		}
	}

	@Override
	public void setTime(int parameterIndex, Time x) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setTime(parameterIndex, x);
		} else {
			for(PreparedStatement internalPreparedStatement  : this.targetPreparedStatements) {
				internalPreparedStatement.setTime(parameterIndex, x);
			}
		}
	}

	@Override
	public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setTimestamp(parameterIndex, x);
		} else {
			for(PreparedStatement internalPreparedStatement  : this.targetPreparedStatements) {
				internalPreparedStatement.setTimestamp(parameterIndex, x);
			}
		}
	}

	/**
	 * In the select case one InputStream object is handed to every target with the same length.
	 */
	@Override
	public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setAsciiStream(parameterIndex, x, length);
		} else {
			for(PreparedStatement internalPreparedStatement  : this.targetPreparedStatements) {
				internalPreparedStatement.setAsciiStream(parameterIndex, x, length);
			}
		}
		
	}

	/**
	 * Routed by isSelect; the same stream and length go to each target when the flag is set.
	 */
	@Override
	public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setUnicodeStream(parameterIndex, x, length);
		} else {
			for(PreparedStatement internalPreparedStatement  : this.targetPreparedStatements) {
				internalPreparedStatement.setUnicodeStream(parameterIndex, x, length);
			}
		}
		
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setBinaryStream(parameterIndex, x, length);
		} else {
			for(PreparedStatement internalPreparedStatement  : this.targetPreparedStatements) {
				internalPreparedStatement.setBinaryStream(parameterIndex, x, length);
			}
		}
	}

	/**
	 * Clears only where binds would currently go. If isSelect changed between binding and
	 * clearing, values bound on the other targets are left in place.
	 */
	@Override
	public void clearParameters() throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).clearParameters();
		} else {
			for(PreparedStatement internalPreparedStatement  : this.targetPreparedStatements) {
				internalPreparedStatement.clearParameters();
			}
		}
		
	}

	/**
	 * The target SQL type is passed through unchanged to each selected statement.
	 */
	@Override
	public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setObject(parameterIndex, x, targetSqlType);
		} else {
			for(PreparedStatement internalPreparedStatement  : this.targetPreparedStatements) {
				internalPreparedStatement.setObject(parameterIndex, x, targetSqlType);
			}
		}
		
	}

	@Override
	public void setObject(int parameterIndex, Object x) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setObject(parameterIndex, x);
		} else {
			for(PreparedStatement internalPreparedStatement  : this.targetPreparedStatements) {
				internalPreparedStatement.setObject(parameterIndex, x);
			}
		}
	}

	/**
	 * Unlike execute(String), this chooses the route from the isSelect flag, not the SQL text.
	 */
	@Override
	public boolean execute() throws SQLException {
		if(isSelect()) {
			// Every target executes, and the last target's flag is returned. Example: three
			// targets returning true, true, false give false.
			boolean flag = false;
			for(PreparedStatement internalPreparedStatement  : this.targetPreparedStatements) {
				flag = internalPreparedStatement.execute();
			}
			return flag;
		} else {
			return this.targetPreparedStatements.get(0).execute();
		}
	}

	/**
	 * Adds the first target's current parameters to its batch only; other targets never batch,
	 * even when isSelect is true.
	 */
	@Override
	public void addBatch() throws SQLException {
		this.targetPreparedStatements.get(0).addBatch();
	}

	/**
	 * One Reader is shared among the targets when the flag is set.
	 */
	@Override
	public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setCharacterStream(parameterIndex, reader, length);
		} else {
			for(PreparedStatement internalPreparedStatement  : this.targetPreparedStatements) {
				internalPreparedStatement.setCharacterStream(parameterIndex, reader, length);
			}
		}
	}

	@Override
	public void setRef(int parameterIndex, Ref x) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setRef(parameterIndex, x);
		} else {
			for(PreparedStatement internalPreparedStatement  : this.targetPreparedStatements) {
				internalPreparedStatement.setRef(parameterIndex, x);
			}
		}
	}

	/**
	 * Blob binds follow the same flag-based routing.
	 */
	@Override
	public void setBlob(int parameterIndex, Blob x) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setBlob(parameterIndex, x);
		} else {
			for(PreparedStatement internalPreparedStatement  : this.targetPreparedStatements) {
				internalPreparedStatement.setBlob(parameterIndex, x);
			}
		}
		
	}

	@Override
	public void setClob(int parameterIndex, Clob x) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setClob(parameterIndex, x);
		} else {
			for(PreparedStatement internalPreparedStatement  : this.targetPreparedStatements) {
				internalPreparedStatement.setClob(parameterIndex, x);
			}
		}
	}

	@Override
	public void setArray(int parameterIndex, Array x) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setArray(parameterIndex, x);
		} else {
			for(PreparedStatement internalPreparedStatement  : this.targetPreparedStatements) {
				internalPreparedStatement.setArray(parameterIndex, x);
			}
		}
		
	}

	/**
	 * Column metadata comes only from the first target.
	 */
	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		return this.targetPreparedStatements.get(0).getMetaData();
	}

	/**
	 * The Calendar is passed unchanged to every selected target.
	 */
	@Override
	public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setDate(parameterIndex, x, cal);
		} else {
			for(PreparedStatement internalPreparedStatement  : this.targetPreparedStatements) {
				internalPreparedStatement.setDate(parameterIndex, x, cal);
			}
		}
	}

	@Override
	public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setTime(parameterIndex, x, cal);
		} else {
			for(PreparedStatement internalPreparedStatement  : this.targetPreparedStatements) {
				internalPreparedStatement.setTime(parameterIndex, x, cal);
			}
		}
	}

	@Override
	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setTimestamp(parameterIndex, x, cal);
		} else {
			for(PreparedStatement internalPreparedStatement  : this.targetPreparedStatements) {
				internalPreparedStatement.setTimestamp(parameterIndex, x, cal);
			}
		}
	}

	/**
	 * The type name is passed unchanged alongside the SQL type.
	 */
	@Override
	public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setNull(parameterIndex, sqlType, typeName);
		} else {
			for(PreparedStatement internalPreparedStatement  : this.targetPreparedStatements) {
				internalPreparedStatement.setNull(parameterIndex, sqlType, typeName);
			}
		}
	}

	@Override
	public void setURL(int parameterIndex, URL x) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setURL(parameterIndex, x);
		} else {
			for(PreparedStatement internalPreparedStatement  : this.targetPreparedStatements) {
				internalPreparedStatement.setURL(parameterIndex, x);
			}
		}
		
	}

	/**
	 * Parameter metadata is read from the first target only.
	 */
	@Override
	public ParameterMetaData getParameterMetaData() throws SQLException {
		return this.targetPreparedStatements.get(0).getParameterMetaData();
	}

	@Override
	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setRowId(parameterIndex, x);
		} else {
			for(PreparedStatement internalPreparedStatement  : this.targetPreparedStatements) {
				internalPreparedStatement.setRowId(parameterIndex, x);
			}
		}
	}

	@Override
	public void setNString(int parameterIndex, String value) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setNString(parameterIndex, value);
		} else {
			for(PreparedStatement internalPreparedStatement  : this.targetPreparedStatements) {
				internalPreparedStatement.setNString(parameterIndex, value);
			}
		}
	}

	/**
	 * The same Reader and length go to each selected target.
	 */
	@Override
	public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setNCharacterStream(parameterIndex, value, length);
		} else {
			for(PreparedStatement internalPreparedStatement  : this.targetPreparedStatements) {
				internalPreparedStatement.setNCharacterStream(parameterIndex, value, length);
			}
		}
		
	}

	@Override
	public void setNClob(int parameterIndex, NClob value) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setNClob(parameterIndex, value);
		} else {
			for(PreparedStatement internalPreparedStatement  : this.targetPreparedStatements) {
				internalPreparedStatement.setNClob(parameterIndex, value);
			}
		}
		
	}

	@Override
	public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setClob(parameterIndex, reader, length);
		} else {
			for(PreparedStatement internalPreparedStatement  : this.targetPreparedStatements) {
				internalPreparedStatement.setClob(parameterIndex, reader, length);
			}
		}
		
	}

	/**
	 * Stream-based blob binds share one InputStream object among the targets when isSelect is
	 * true.
	 */
	@Override
	public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setBlob(parameterIndex, inputStream, length);
		} else {
			for(PreparedStatement internalPreparedStatement  : this.targetPreparedStatements) {
				internalPreparedStatement.setBlob(parameterIndex, inputStream, length);
			}
		}
	}

	@Override
	public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setNClob(parameterIndex, reader, length);
		} else {
			for(PreparedStatement internalPreparedStatement  : this.targetPreparedStatements) {
				internalPreparedStatement.setNClob(parameterIndex, reader, length);
			}
		}
	}

	@Override
	public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setSQLXML(parameterIndex, xmlObject);
		} else {
			for(PreparedStatement internalPreparedStatement  : this.targetPreparedStatements) {
				internalPreparedStatement.setSQLXML(parameterIndex, xmlObject);
			}
		}
	}

	/**
	 * Scale or length is passed unchanged to each selected target.
	 */
	@Override
	public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setObject(parameterIndex, x, targetSqlType, scaleOrLength);
		} else {
			for(PreparedStatement internalPreparedStatement  : this.targetPreparedStatements) {
				internalPreparedStatement.setObject(parameterIndex, x, targetSqlType, scaleOrLength);
			}
		}
	
		
	}

	/**
	 * The long-length stream overloads route exactly like their int-length forms above.
	 */
	@Override
	public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setAsciiStream(parameterIndex, x, length);
		} else {
			for(PreparedStatement internalPreparedStatement  : this.targetPreparedStatements) {
				internalPreparedStatement.setAsciiStream(parameterIndex, x, length);
			}
		}
		
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setBinaryStream(parameterIndex, x, length);
		} else {
			for(PreparedStatement internalPreparedStatement  : this.targetPreparedStatements) {
				internalPreparedStatement.setBinaryStream(parameterIndex, x, length);
			}
		}
		
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setCharacterStream(parameterIndex, reader, length);
		} else {
			for(PreparedStatement internalPreparedStatement  : this.targetPreparedStatements) {
				internalPreparedStatement.setCharacterStream(parameterIndex, reader, length);
			}
		}
		
	}
	
	/**
	 * Binds with no length follow the same flag rule and share the one stream in the select case.
	 */
	@Override
	public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setAsciiStream(parameterIndex, x);
		} else {
			for(PreparedStatement internalPreparedStatement  : this.targetPreparedStatements) {
				internalPreparedStatement.setAsciiStream(parameterIndex, x);
			}
		}
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setBinaryStream(parameterIndex, x);
		} else {
			for(PreparedStatement internalPreparedStatement  : this.targetPreparedStatements) {
				internalPreparedStatement.setBinaryStream(parameterIndex, x);
			}
		}
	}

	/**
	 * One Reader without a length is given to each target when isSelect is true.
	 */
	@Override
	public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setCharacterStream(parameterIndex, reader);
		} else {
			for(PreparedStatement internalPreparedStatement  : this.targetPreparedStatements) {
				internalPreparedStatement.setCharacterStream(parameterIndex, reader);
			}
		}
		
	}

	@Override
	public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setNCharacterStream(parameterIndex, value);
		} else {
			for(PreparedStatement internalPreparedStatement  : this.targetPreparedStatements) {
				internalPreparedStatement.setNCharacterStream(parameterIndex, value);
			}
		}
		
	}

	@Override
	public void setClob(int parameterIndex, Reader reader) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setClob(parameterIndex, reader);
		} else {
			for(PreparedStatement internalPreparedStatement  : this.targetPreparedStatements) {
				internalPreparedStatement.setClob(parameterIndex, reader);
			}
		}
	}

	/**
	 * Routed like the other blob binds; the stream object is shared across targets in the select
	 * case.
	 */
	@Override
	public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setBlob(parameterIndex, inputStream);
		} else {
			for(PreparedStatement internalPreparedStatement  : this.targetPreparedStatements) {
				internalPreparedStatement.setBlob(parameterIndex, inputStream);
			}
		}
		
	}

	/**
	 * Routed by isSelect like every other setter; when the flag is set, one Reader goes to every
	 * target.
	 */
	@Override
	public void setNClob(int parameterIndex, Reader reader) throws SQLException {
		if(!isSelect()) {
			this.targetPreparedStatements.get(0).setNClob(parameterIndex, reader);
		} else {
			for(PreparedStatement internalPreparedStatement  : this.targetPreparedStatements) {
				internalPreparedStatement.setNClob(parameterIndex, reader);
			}
		}
	}

}
