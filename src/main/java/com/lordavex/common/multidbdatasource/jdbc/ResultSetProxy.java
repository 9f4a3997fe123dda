/*
 * Presents several JDBC result sets as one cursor, reading them in list order as if their rows
 * were joined end to end. The constructor starts on the first set. The next, previous, relative
 * and absolute methods move between sets and keep currentSet and currentResultIndex pointing at
 * the set that holds the row. Because of that, column getters and updaters simply forward to
 * currentSet, except getString with a label. Close, beforeFirst, afterLast and the fetch setters
 * act on every set, while most status queries read only the current, first or last set. A
 * getString call with the label datasource_current returns the name of the data source whose set
 * holds the current row, found through the statement's connection.
 */
package com.lordavex.common.multidbdatasource.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

/**
 * Column positions and labels always refer to whichever underlying set holds the cursor; the proxy
 * keeps no merged column layout of its own.
 */
public class ResultSetProxy implements ResultSet {
	
	/**
	 * Underlying sets in the order their rows are read; the list must hold at least one set, since
	 * the constructor and several cursor methods index its first or last element directly.
	 */
	List<ResultSet> targetResults;
	/**
	 * The set that holds the cursor; column reads and row updates are sent here, so it has to
	 * change whenever the cursor crosses into another set.
	 */
	ResultSet currentSet;
	/**
	 * Position of currentSet in targetResults, used as the starting point when next, previous and
	 * relative scan for another set; when a scan runs out it is clamped to the first or last index
	 * rather than left past the end.
	 */
	int currentResultIndex;
	/**
	 * Kept only to be returned by getStatement, which the datasource_current lookup in getString
	 * relies on to reach the connection.
	 */
	Statement statement;
	
	/**
	 * Starts on the first set with its cursor untouched, so the first next call reads that set's
	 * first row; an empty list makes get(0) throw IndexOutOfBoundsException.
	 */
	public ResultSetProxy(List<ResultSet> targetResults,Statement statement) {
		this.targetResults = targetResults;
		this.statement = statement;
		this.currentSet = targetResults.get(0);
		this.currentResultIndex = 0;
	}

	/**
	 * Only unwraps to this proxy itself: any interface this object does not implement yields null
	 * instead of being passed on to the underlying sets.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		if(iface.isInstance(this)){
			return (T)this;
		}
		return null;
	}

	/**
	 * Reports only interfaces this proxy implements; the underlying sets are not consulted.
	 */
	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		if(iface.isInstance(this)){
			return true;
		}
		return false;
	}

	/**
	 * Advances the current set and, when it has no more rows, moves through the later sets until
	 * one yields a row, skipping empty sets on the way. Example with sets A (2 rows), B (0 rows)
	 * and C (1 row): calls one and two read A's rows; call three finds A exhausted, B empty and
	 * C's row, leaving index 2; call four finds C exhausted, index 3 is past the end, so it is
	 * pulled back to 2 and false is returned.
	 */
	@Override
	public boolean next() throws SQLException {
		System.out.println(this.getMetaData().getClass().getName());
		// The current set is tried first; only a false result triggers the move to later sets.
		boolean flag = currentSet.next();
		if(!flag){
			// Step past the exhausted set before looking further.
			currentResultIndex++;
			// The exhausted set was the last one: the index is clamped so later backward moves
			// start from a valid position, and currentSet stays on that last set.
			if(currentResultIndex>=targetResults.size()){
				currentResultIndex = targetResults.size()-1;
				return flag;
			}
			// Each later set is entered from its present cursor; a set whose next also returns
			// false is passed over.
			for(int i=currentResultIndex;i<targetResults.size();i++){
				currentSet = targetResults.get(i);
				flag = currentSet.next();
				if(flag){
					currentResultIndex = i;
					return flag;
				}
			}
			// No later set had a row; currentSet is now the last set, so the index is made to
			// match it.
			currentResultIndex = targetResults.size()-1;
			return flag;
		}
		return flag;
	}

	/**
	 * Closes every set in list order; if one close throws, the loop stops and the sets after it
	 * are not closed.
	 */
	@Override
	public void close() throws SQLException {
		for(ResultSet rs : targetResults){
			rs.close();
		}
	}

	/**
	 * The last column read came from currentSet, so the null check goes there too.
	 */
	@Override
	public boolean wasNull() throws SQLException {
		return currentSet.wasNull();
	}

	@Override
	public String getString(int columnIndex) throws SQLException {
		return currentSet.getString(columnIndex);
	}

	@Override
	public boolean getBoolean(int columnIndex) throws SQLException {
		return currentSet.getBoolean(columnIndex);
	}

	@Override
	public byte getByte(int columnIndex) throws SQLException {
		return currentSet.getByte(columnIndex);
	}

	@Override
	public short getShort(int columnIndex) throws SQLException {
		return currentSet.getShort(columnIndex);
	}

	@Override
	public int getInt(int columnIndex) throws SQLException {
		return currentSet.getInt(columnIndex);
	}

	@Override
	public long getLong(int columnIndex) throws SQLException {
		return currentSet.getLong(columnIndex);
	}

	@Override
	public float getFloat(int columnIndex) throws SQLException {
		return currentSet.getFloat(columnIndex);
	}

	@Override
	public double getDouble(int columnIndex) throws SQLException {
		return currentSet.getDouble(columnIndex);
	}

	@Override
	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
		return currentSet.getBigDecimal(columnIndex,scale);
	}

	@Override
	public byte[] getBytes(int columnIndex) throws SQLException {
		return currentSet.getBytes(columnIndex);
	}

	@Override
	public Date getDate(int columnIndex) throws SQLException {
		return currentSet.getDate(columnIndex);
	}

	@Override
	public Time getTime(int columnIndex) throws SQLException {
		return currentSet.getTime(columnIndex);
	}

	@Override
	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		return currentSet.getTimestamp(columnIndex);
	}

	@Override
	public InputStream getAsciiStream(int columnIndex) throws SQLException {
		return currentSet.getAsciiStream(columnIndex);
	}

	@SuppressWarnings("deprecation")
	@Override
	public InputStream getUnicodeStream(int columnIndex) throws SQLException {
		return currentSet.getUnicodeStream(columnIndex);
	}

	@Override
	public InputStream getBinaryStream(int columnIndex) throws SQLException {
		return currentSet.getBinaryStream(columnIndex);
	}

	/**
	 * The label datasource_current, compared without case, is not sent to the database: it returns
	 * the key under which the data source of the current row is registered. If no registered key
	 * maps to that same data source instance, the label falls through to a normal column lookup on
	 * currentSet.
	 */
	@Override
	public String getString(String columnLabel) throws SQLException {
		if(columnLabel.equalsIgnoreCase("datasource_current")){
			// Locates currentSet by reference rather than through currentResultIndex; idx ends as
			// its position in targetResults.
			int idx = 0;
			for(ResultSet rs : targetResults){
				if(rs==currentSet){
					break;
				}
				idx++;
			}
			// The cast throws ClassCastException when the statement's connection is not a
			// ConnectionProxy.
			ConnectionProxy cp = (ConnectionProxy)this.getStatement().getConnection();
			// The list returned by determineTargetDataSource is indexed by the same position, so
			// its entries have to follow the order of targetResults.
			DataSource ds = cp.virtualDataSource.determineTargetDataSource().get(idx);
			// Reverse lookup by reference: the first key whose mapped data source is the same
			// object as ds is returned.
			for(String key:cp.virtualDataSource.getTargetDatasources().keySet()){
				if(ds == cp.virtualDataSource.getTargetDatasources().get(key)){
					return key;
				}
			}
		}
		return currentSet.getString(columnLabel);
	}

	@Override
	public boolean getBoolean(String columnLabel) throws SQLException {
		return currentSet.getBoolean(columnLabel);
	}

	@Override
	public byte getByte(String columnLabel) throws SQLException {
		return currentSet.getByte(columnLabel);
	}

	@Override
	public short getShort(String columnLabel) throws SQLException {
		return currentSet.getShort(columnLabel);
	}

	@Override
	public int getInt(String columnLabel) throws SQLException {
		return currentSet.getInt(columnLabel);
	}

	@Override
	public long getLong(String columnLabel) throws SQLException {
		return currentSet.getLong(columnLabel);
	}

	@Override
	public float getFloat(String columnLabel) throws SQLException {
		return currentSet.getFloat(columnLabel);
	}

	@Override
	public double getDouble(String columnLabel) throws SQLException {
		return currentSet.getDouble(columnLabel);
	}

	@Override
	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
		return currentSet.getBigDecimal(columnLabel, scale);
	}

	@Override
	public byte[] getBytes(String columnLabel) throws SQLException {
		return currentSet.getBytes(columnLabel);
	}

	@Override
	public Date getDate(String columnLabel) throws SQLException {
		return currentSet.getDate(columnLabel);
	}

	@Override
	public Time getTime(String columnLabel) throws SQLException {
		return currentSet.getTime(columnLabel);
	}

	@Override
	public Timestamp getTimestamp(String columnLabel) throws SQLException {
		return currentSet.getTimestamp(columnLabel);
	}

	@Override
	public InputStream getAsciiStream(String columnLabel) throws SQLException {
		return currentSet.getAsciiStream(columnLabel);
	}

	@SuppressWarnings("deprecation")
	@Override
	public InputStream getUnicodeStream(String columnLabel) throws SQLException {
		return currentSet.getUnicodeStream(columnLabel);
	}

	@Override
	public InputStream getBinaryStream(String columnLabel) throws SQLException {
		return currentSet.getBinaryStream(columnLabel);
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		return currentSet.getWarnings();
	}

	@Override
	public void clearWarnings() throws SQLException {
		currentSet.clearWarnings();
	}

	@Override
	public String getCursorName() throws SQLException {
		return currentSet.getCursorName();
	}

	/**
	 * Describes the columns of the current set only; the proxy has no metadata of its own.
	 */
	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		return currentSet.getMetaData();
	}

	@Override
	public Object getObject(int columnIndex) throws SQLException {
		return currentSet.getObject(columnIndex);
	}

	@Override
	public Object getObject(String columnLabel) throws SQLException {
		return currentSet.getObject(columnLabel);
	}

	/**
	 * The position is resolved in the current set alone.
	 */
	@Override
	public int findColumn(String columnLabel) throws SQLException {
		return currentSet.findColumn(columnLabel);
	}

	@Override
	public Reader getCharacterStream(int columnIndex) throws SQLException {
		return currentSet.getCharacterStream(columnIndex);
	}

	@Override
	public Reader getCharacterStream(String columnLabel) throws SQLException {
		return currentSet.getCharacterStream(columnLabel);
	}

	@Override
	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		return currentSet.getBigDecimal(columnIndex);
	}

	@Override
	public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		return currentSet.getBigDecimal(columnLabel);
	}

	/**
	 * Looks only at the first set, so it depends on that set's cursor whatever the other sets
	 * hold.
	 */
	@Override
	public boolean isBeforeFirst() throws SQLException {
		return targetResults.get(0).isBeforeFirst();
	}

	/**
	 * Looks only at the last set's cursor, so earlier sets being exhausted does not count.
	 */
	@Override
	public boolean isAfterLast() throws SQLException {
		return targetResults.get(targetResults.size()-1).isAfterLast();
	}

	/**
	 * True only on the first row of the first set; the first row of a later set does not count.
	 */
	@Override
	public boolean isFirst() throws SQLException {
		return targetResults.get(0).isFirst();
	}

	/**
	 * True only on the last row of the last set.
	 */
	@Override
	public boolean isLast() throws SQLException {
		return targetResults.get(targetResults.size()-1).isLast();
	}

	/**
	 * Rewinds every set, not just the current one, so a fresh forward pass through next sees all
	 * rows again; each set has to be scrollable for its beforeFirst to succeed.
	 */
	@Override
	public void beforeFirst() throws SQLException {
		for(ResultSet rs : targetResults){
			rs.beforeFirst();
		}
		currentSet = targetResults.get(0);
		// The index is reset together with currentSet so next, previous and relative start from
		// the first set.
		currentResultIndex = 0;
	}

	/**
	 * Moves every set past its end, so a backward pass with previous can step into each set in
	 * turn from its last row.
	 */
	@Override
	public void afterLast() throws SQLException {
		for(ResultSet rs : targetResults){
			rs.afterLast();
		}
		currentSet = targetResults.get(targetResults.size()-1);
		currentResultIndex = targetResults.size()-1;
	}

	/**
	 * Rewinds everything, then positions on the first set's first row; if that set is empty the
	 * result is false even when a later set has rows.
	 */
	@Override
	public boolean first() throws SQLException {
		beforeFirst();
		return targetResults.get(0).first();
	}

	/**
	 * Moves everything past the end, then positions on the last set's last row; an empty last set
	 * gives false even when earlier sets have rows.
	 */
	@Override
	public boolean last() throws SQLException {
		afterLast();
		return targetResults.get(targetResults.size()-1).last();
	}

	/**
	 * Row number within the current set, not across all sets: with a first set of 2 rows, the
	 * first row of the second set reports 1, not 3.
	 */
	@Override
	public int getRow() throws SQLException {
		return currentSet.getRow();
	}

	/**
	 * Counts rows from the start across all sets by rewinding and stepping with next, so the cost
	 * grows with row. Example with A (2 rows) and B (3 rows): absolute(4) passes A's rows 1 and 2,
	 * bumps the index to 1, then matches on B's second row. A row of zero or below never matches
	 * because the count starts at 1, so it drains every set and returns false, as does a row
	 * beyond the total.
	 */
	@Override
	public boolean absolute(int row) throws SQLException {
		int index = 0;
		boolean flag = false;
		beforeFirst();
		for(ResultSet rs :targetResults){
			while(rs.next()){
				// Pre-increment makes the first row count as 1, matching JDBC row numbering.
				if(row == ++index){
					flag = true;
					currentSet = rs;
					break;
				}
			}
			if(flag){
				break;
			}
			// This set ran out without a match, so the index now names the next set the loop will
			// read.
			currentResultIndex++;
		}
		// Not found: park on the last set, whose cursor is now after its last row.
		if(!flag){
			currentSet = targetResults.get(targetResults.size()-1);
			currentResultIndex = targetResults.size()-1;
		}
		return flag;
	}

	/**
	 * Crosses set boundaries by stepping one row at a time with next or previous and counting
	 * steps until the count reaches rows. Example: on A's second and last row with B holding 3
	 * rows, relative(2) finds A exhausted, then counts B's rows 1 and 2 and stops on B's second
	 * row.
	 */
	@Override
	public boolean relative(int rows) throws SQLException {
		boolean flag = false;
		int inc = 0;
		// Zero is handed to the current set, leaving the cursor on its present row without
		// crossing sets.
		if(rows == 0){
			return currentSet.relative(0);
		}
		if(rows>0){
			// Forward: the first step on the current set continues from its present row; later
			// sets are entered from wherever their cursors are, normally before their first row.
			for(int i=currentResultIndex;i<targetResults.size();i++){
				currentSet = targetResults.get(i);
				while(currentSet.next()){
					inc++;
					if(inc == rows){
						currentResultIndex = i;
						flag = true;
						return flag;
					}
				}
				// Running out leaves the index and currentSet on the last set and returns false.
				currentResultIndex = i;
			}
			return flag;
		}else{
			// Backward: counts down from the distance. Earlier sets are entered from their present
			// cursor, which after a forward pass is after their last row. Example: on B's first
			// row, relative(-1) finds nothing before it in B, then steps back in A to A's last
			// row.
			inc = -rows;
			for(int i=currentResultIndex;i>=0;i--){
				currentSet = targetResults.get(i);
				while(currentSet.previous()){
					inc--;
					if(inc == 0){
						currentResultIndex = i;
						flag = true;
						break;
					}
				}
				if(flag){
					break;
				}
				// When every set is exhausted going back, this leaves index 0 with currentSet the
				// first set.
				currentResultIndex = i;
			}
			return flag;
		}
	}

	/**
	 * Same backward walk as relative with a distance of one: step back in the current set, and if
	 * it is already at its start, go to earlier sets and take their previous row. Returns false
	 * with the first set current when nothing lies before the cursor.
	 */
	@Override
	public boolean previous() throws SQLException {
		int inc = 1;
		boolean flag = false;
		for(int i=currentResultIndex;i>=0;i--){
			currentSet = targetResults.get(i);
			while(currentSet.previous()){
				inc--;
				if(inc == 0){
					currentResultIndex = i;
					flag = true;
					break;
				}
			}
			if(flag){
				break;
			}
			currentResultIndex = i;
		}
		return flag;
	}

	/**
	 * Applied to every set so the hint holds whichever set becomes current; getFetchDirection
	 * reads back only the current set's value.
	 */
	@Override
	public void setFetchDirection(int direction) throws SQLException {
		for(ResultSet rst : targetResults){
			rst.setFetchDirection(direction);
		}
	}

	@Override
	public int getFetchDirection() throws SQLException {
		return currentSet.getFetchDirection();
	}

	/**
	 * The same fetch size goes to each set; the value is per set, not a total across them.
	 */
	@Override
	public void setFetchSize(int rows) throws SQLException {
		for(ResultSet rst : targetResults){
			rst.setFetchSize(rows);
		}
	}

	@Override
	public int getFetchSize() throws SQLException {
		return currentSet.getFetchSize();
	}

	/**
	 * Reported from the current set alone.
	 */
	@Override
	public int getType() throws SQLException {
		return currentSet.getType();
	}

	@Override
	public int getConcurrency() throws SQLException {
		return currentSet.getConcurrency();
	}

	@Override
	public boolean rowUpdated() throws SQLException {
		return currentSet.rowUpdated();
	}

	@Override
	public boolean rowInserted() throws SQLException {
		return currentSet.rowInserted();
	}

	@Override
	public boolean rowDeleted() throws SQLException {
		return currentSet.rowDeleted();
	}

	/**
	 * Column updates, like reads, apply to the row the cursor holds in the current set; they reach
	 * that set's source only when updateRow is called while the same set is current.
	 */
	@Override
	public void updateNull(int columnIndex) throws SQLException {
		currentSet.updateNull(columnIndex);
	}

	@Override
	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		currentSet.updateBoolean(columnIndex, x);
	}

	@Override
	public void updateByte(int columnIndex, byte x) throws SQLException {
		currentSet.updateByte(columnIndex, x);
	}

	@Override
	public void updateShort(int columnIndex, short x) throws SQLException {
		currentSet.updateShort(columnIndex, x);
	}

	@Override
	public void updateInt(int columnIndex, int x) throws SQLException {
		currentSet.updateInt(columnIndex,x);
	}

	@Override
	public void updateLong(int columnIndex, long x) throws SQLException {
		currentSet.updateLong(columnIndex, x);
	}

	@Override
	public void updateFloat(int columnIndex, float x) throws SQLException {
		currentSet.updateFloat(columnIndex, x);
	}

	@Override
	public void updateDouble(int columnIndex, double x) throws SQLException {
		currentSet.updateDouble(columnIndex, x);
	}

	@Override
	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
		currentSet.updateBigDecimal(columnIndex, x);
	}

	@Override
	public void updateString(int columnIndex, String x) throws SQLException {
		currentSet.updateString(columnIndex, x);
	}

	@Override
	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
		currentSet.updateBytes(columnIndex, x);
	}

	@Override
	public void updateDate(int columnIndex, Date x) throws SQLException {
		currentSet.updateDate(columnIndex, x);
	}

	@Override
	public void updateTime(int columnIndex, Time x) throws SQLException {
		currentSet.updateTime(columnIndex, x);
	}

	@Override
	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
		currentSet.updateTimestamp(columnIndex, x);
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
		currentSet.updateAsciiStream(columnIndex, x, length);
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
		currentSet.updateBinaryStream(columnIndex, x, length);
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
		currentSet.updateCharacterStream(columnIndex, x, length);
	}

	@Override
	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
		currentSet.updateObject(columnIndex, x, scaleOrLength);
	}

	@Override
	public void updateObject(int columnIndex, Object x) throws SQLException {
		currentSet.updateObject(columnIndex, x);
	}

	@Override
	public void updateNull(String columnLabel) throws SQLException {
		currentSet.updateNull(columnLabel);
	}

	@Override
	public void updateBoolean(String columnLabel, boolean x) throws SQLException {
		currentSet.updateBoolean(columnLabel, x);
	}

	@Override
	public void updateByte(String columnLabel, byte x) throws SQLException {
		currentSet.updateByte(columnLabel, x);
	}

	@Override
	public void updateShort(String columnLabel, short x) throws SQLException {
		currentSet.updateShort(columnLabel,x);
	}

	@Override
	public void updateInt(String columnLabel, int x) throws SQLException {
		currentSet.updateInt(columnLabel, x);
	}

	@Override
	public void updateLong(String columnLabel, long x) throws SQLException {
		currentSet.updateLong(columnLabel, x);
	}

	@Override
	public void updateFloat(String columnLabel, float x) throws SQLException {
		currentSet.updateFloat(columnLabel, x);
	}

	@Override
	public void updateDouble(String columnLabel, double x) throws SQLException {
		currentSet.updateDouble(columnLabel, x);
	}

	@Override
	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
		currentSet.updateBigDecimal(columnLabel, x);
	}

	@Override
	public void updateString(String columnLabel, String x) throws SQLException {
		currentSet.updateString(columnLabel, x);
	}

	@Override
	public void updateBytes(String columnLabel, byte[] x) throws SQLException {
		currentSet.updateBytes(columnLabel, x);
	}

	@Override
	public void updateDate(String columnLabel, Date x) throws SQLException {
		currentSet.updateDate(columnLabel, x);
	}

	@Override
	public void updateTime(String columnLabel, Time x) throws SQLException {
		currentSet.updateTime(columnLabel, x);
	}

	@Override
	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
		currentSet.updateTimestamp(columnLabel, x);
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
		currentSet.updateAsciiStream(columnLabel, x, length);
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
		currentSet.updateBinaryStream(columnLabel, x, length);
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException {
		currentSet.updateCharacterStream(columnLabel, reader, length);
	}

	@Override
	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
		currentSet.updateObject(columnLabel, x, scaleOrLength);
	}

	@Override
	public void updateObject(String columnLabel, Object x) throws SQLException {
		currentSet.updateObject(columnLabel, x);
	}

	/**
	 * Inserts through the current set, so the new row goes to the source behind whichever set
	 * holds the cursor.
	 */
	@Override
	public void insertRow() throws SQLException {
		currentSet.insertRow();
	}

	@Override
	public void updateRow() throws SQLException {
		currentSet.updateRow();
	}

	@Override
	public void deleteRow() throws SQLException {
		currentSet.deleteRow();
	}

	@Override
	public void refreshRow() throws SQLException {
		currentSet.refreshRow();
	}

	@Override
	public void cancelRowUpdates() throws SQLException {
		currentSet.cancelRowUpdates();
	}

	/**
	 * Only the current set enters its insert row; moving the proxy's cursor to another set before
	 * moveToCurrentRow sends later calls to that other set.
	 */
	@Override
	public void moveToInsertRow() throws SQLException {
		currentSet.moveToInsertRow();
	}

	@Override
	public void moveToCurrentRow() throws SQLException {
		currentSet.moveToCurrentRow();
	}

	/**
	 * Returns the statement given to the constructor, not one from any underlying set; the
	 * datasource_current lookup in getString depends on this.
	 */
	@Override
	public Statement getStatement() throws SQLException {
		return statement;
	}

	@Override
	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
		return currentSet.getObject(columnIndex, map);
	}

	@Override
	public Ref getRef(int columnIndex) throws SQLException {
		return currentSet.getRef(columnIndex);
	}

	@Override
	public Blob getBlob(int columnIndex) throws SQLException {
		return currentSet.getBlob(columnIndex);
	}

	@Override
	public Clob getClob(int columnIndex) throws SQLException {
		return currentSet.getClob(columnIndex);
	}

	@Override
	public Array getArray(int columnIndex) throws SQLException {
		return currentSet.getArray(columnIndex);
	}

	@Override
	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
		return currentSet.getObject(columnLabel, map);
	}

	@Override
	public Ref getRef(String columnLabel) throws SQLException {
		return currentSet.getRef(columnLabel);
	}

	@Override
	public Blob getBlob(String columnLabel) throws SQLException {
		return currentSet.getBlob(columnLabel);
	}

	@Override
	public Clob getClob(String columnLabel) throws SQLException {
		return currentSet.getClob(columnLabel);
	}

	@Override
	public Array getArray(String columnLabel) throws SQLException {
		return currentSet.getArray(columnLabel);
	}

	@Override
	public Date getDate(int columnIndex, Calendar cal) throws SQLException {
		return currentSet.getDate(columnIndex, cal);
	}

	@Override
	public Date getDate(String columnLabel, Calendar cal) throws SQLException {
		return currentSet.getDate(columnLabel, cal);
	}

	@Override
	public Time getTime(int columnIndex, Calendar cal) throws SQLException {
		return currentSet.getTime(columnIndex, cal);
	}

	@Override
	public Time getTime(String columnLabel, Calendar cal) throws SQLException {
		return currentSet.getTime(columnLabel, cal);
	}

	@Override
	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
		return currentSet.getTimestamp(columnIndex, cal);
	}

	@Override
	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
		return currentSet.getTimestamp(columnLabel, cal);
	}

	@Override
	public URL getURL(int columnIndex) throws SQLException {
		return currentSet.getURL(columnIndex);
	}

	@Override
	public URL getURL(String columnLabel) throws SQLException {
		return currentSet.getURL(columnLabel);
	}

	@Override
	public void updateRef(int columnIndex, Ref x) throws SQLException {
		currentSet.updateRef(columnIndex, x);
	}

	@Override
	public void updateRef(String columnLabel, Ref x) throws SQLException {
		currentSet.updateRef(columnLabel, x);
	}

	@Override
	public void updateBlob(int columnIndex, Blob x) throws SQLException {
		currentSet.updateBlob(columnIndex, x);
	}

	@Override
	public void updateBlob(String columnLabel, Blob x) throws SQLException {
		currentSet.updateBlob(columnLabel, x);
	}

	@Override
	public void updateClob(int columnIndex, Clob x) throws SQLException {
		currentSet.updateClob(columnIndex, x);
	}

	@Override
	public void updateClob(String columnLabel, Clob x) throws SQLException {
		currentSet.updateClob(columnLabel, x);
	}

	@Override
	public void updateArray(int columnIndex, Array x) throws SQLException {
		currentSet.updateArray(columnIndex, x);
	}

	@Override
	public void updateArray(String columnLabel, Array x) throws SQLException {
		currentSet.updateArray(columnLabel, x);
	}

	@Override
	public RowId getRowId(int columnIndex) throws SQLException {
		return currentSet.getRowId(columnIndex);
	}

	@Override
	public RowId getRowId(String columnLabel) throws SQLException {
		return currentSet.getRowId(columnLabel);
	}

	@Override
	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		currentSet.updateRowId(columnIndex, x);
	}

	@Override
	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		currentSet.updateRowId(columnLabel, x);
	}

	/**
	 * Read from the current set only.
	 */
	@Override
	public int getHoldability() throws SQLException {
		return currentSet.getHoldability();
	}

	/**
	 * Checks only the current set, while close closes all of them.
	 */
	@Override
	public boolean isClosed() throws SQLException {
		return currentSet.isClosed();
	}

	@Override
	public void updateNString(int columnIndex, String nString) throws SQLException {
		currentSet.updateNString(columnIndex, nString);
	}

	@Override
	public void updateNString(String columnLabel, String nString) throws SQLException {
		currentSet.updateNString(columnLabel, nString);
	}

	@Override
	public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
		currentSet.updateNClob(columnIndex, nClob);
	}

	@Override
	public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
		currentSet.updateNClob(columnLabel, nClob);
	}

	@Override
	public NClob getNClob(int columnIndex) throws SQLException {
		return currentSet.getNClob(columnIndex);
	}

	@Override
	public NClob getNClob(String columnLabel) throws SQLException {
		return currentSet.getNClob(columnLabel);
	}

	@Override
	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		return currentSet.getSQLXML(columnIndex);
	}

	@Override
	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		return currentSet.getSQLXML(columnLabel);
	}

	@Override
	public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
		currentSet.updateSQLXML(columnIndex, xmlObject);
	}

	@Override
	public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
		currentSet.updateSQLXML(columnLabel, xmlObject);
	}

	@Override
	public String getNString(int columnIndex) throws SQLException {
		return currentSet.getNString(columnIndex);
	}

	@Override
	public String getNString(String columnLabel) throws SQLException {
		return currentSet.getNString(columnLabel);
	}

	@Override
	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		return currentSet.getNCharacterStream(columnIndex);
	}

	@Override
	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		return currentSet.getNCharacterStream(columnLabel);
	}

	@Override
	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		currentSet.updateNCharacterStream(columnIndex, x, length);
	}

	@Override
	public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		currentSet.updateNCharacterStream(columnLabel, reader, length);
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
		currentSet.updateAsciiStream(columnIndex, x, length);
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
		currentSet.updateBinaryStream(columnIndex, x, length);
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		currentSet.updateCharacterStream(columnIndex, x, length);
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
		currentSet.updateAsciiStream(columnLabel, x, length);
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
		currentSet.updateBinaryStream(columnLabel, x, length);
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		currentSet.updateCharacterStream(columnLabel, reader, length);
	}

	@Override
	public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {
		currentSet.updateBlob(columnIndex, inputStream, length);
	}

	@Override
	public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
		currentSet.updateBlob(columnLabel, inputStream, length);
	}

	@Override
	public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
		currentSet.updateClob(columnIndex, reader, length);
	}

	@Override
	public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
		currentSet.updateClob(columnLabel, reader, length);
	}

	@Override
	public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
		currentSet.updateNClob(columnIndex, reader, length);
	}

	@Override
	public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
		currentSet.updateNClob(columnLabel, reader, length);
	}

	@Override
	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
		currentSet.updateNCharacterStream(columnIndex, x);
	}

	@Override
	public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
		currentSet.updateNCharacterStream(columnLabel, reader);
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
		currentSet.updateAsciiStream(columnIndex, x);
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
		currentSet.updateBinaryStream(columnIndex, x);
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
		currentSet.updateCharacterStream(columnIndex, x);
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
		currentSet.updateAsciiStream(columnLabel, x);
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
		currentSet.updateBinaryStream(columnLabel, x);
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
		currentSet.updateCharacterStream(columnLabel, reader);
	}

	@Override
	public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
		currentSet.updateBlob(columnIndex, inputStream);
	}

	@Override
	public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
		currentSet.updateBlob(columnLabel, inputStream);
	}

	@Override
	public void updateClob(int columnIndex, Reader reader) throws SQLException {
		currentSet.updateClob(columnIndex, reader);
		
	}

	@Override
	public void updateClob(String columnLabel, Reader reader) throws SQLException {
		currentSet.updateClob(columnLabel, reader);
	}

	@Override
	public void updateNClob(int columnIndex, Reader reader) throws SQLException {
		currentSet.updateNClob(columnIndex, reader);
	}

	@Override
	public void updateNClob(String columnLabel, Reader reader) throws SQLException {
		currentSet.updateNClob(columnLabel, reader);
	}

	/**
	 * Type conversion is left to the current set's driver.
	 */
	@Override
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		return currentSet.getObject(columnIndex, type);
	}

	@Override
	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		return currentSet.getObject(columnLabel, type);
	}
	
}
