/*
 * Wraps a JDBC prepared statement so that an ISQLTransform from TransformFactory is called before
 * each execution, and the wrapped statement then runs. Each parameter setter forwards its call to
 * the wrapped statement. It then appends a map describing the call to a shared list. The
 * parameterless execute, executeQuery, executeUpdate, addBatch and executeBatch pass that list,
 * the SQL given at construction and the wrapped statement to a before-hook, then delegate. Methods
 * that take an SQL string first rewrite it through transform, hand both texts to the hook and run
 * the rewritten text. The remaining JDBC methods delegate unchanged.
 */
package com.lordavex.jdbc;

import com.lordavex.jdbc.transform.ISQLTransform;
import com.lordavex.jdbc.transform.TransformFactory;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.jsqlparser.JSQLParserException;

/**
 * Each instance pairs one wrapped statement with one transform. The transform is created once, in
 * the constructor, from the wrapped statement's connection, and it is kept even if setOldPStmt
 * later swaps the delegate.
 */
public class PreparedStatement implements java.sql.PreparedStatement {

    /**
     * The delegate that every JDBC call ends on. Every JDBC method here dereferences it without a
     * check, so it must be set before any of them is used.
     */
    private java.sql.PreparedStatement oldPStmt;
    /**
     * SQL text given to hooks by the parameterless execute methods. It stays null when the
     * one-argument constructor is used, so those hooks then receive null for both the original and
     * the rewritten text.
     */
    private String oldSql;
    /**
     * Hook object called before each execution and used to rewrite SQL passed to the String-taking
     * methods. It is assigned only in the constructor.
     */
    private ISQLTransform sqlTransform;

    // Recorded parameter setter calls, handed to the transform before execution
    private List<Map<String, Object>> paramList = new ArrayList();

    /**
     * Stores the delegate first because getConnection reads it. Any exception from getConnection,
     * including one caused by a null delegate, is logged at SEVERE. Construction then continues
     * and calls the factory with a null connection.
     */
    public PreparedStatement(java.sql.PreparedStatement pstmt) {
        this.oldPStmt = pstmt;
        // The field has no initializer, so on this path it is still null and the factory call
        // below runs.
        if (this.sqlTransform == null) {
            java.sql.Connection connection = null;
            try {
                connection = this.getConnection();
            } catch (Exception ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, ex);
            }
            this.sqlTransform = TransformFactory.createInstance(connection);
        }
    }

    /**
     * Runs the one-argument constructor first, so the transform is built before oldSql is set. The
     * value stored here is what execute(), executeQuery(), executeUpdate(), addBatch() and
     * executeBatch() hand to their hooks.
     */
    public PreparedStatement(java.sql.PreparedStatement pstmt, String oldSql) {
        this(pstmt);
        this.oldSql = oldSql;
    }

    /**
     * Calls beforeExecuteQuery with the construction SQL, null as the rewritten text and the
     * recorded parameters, then executes the delegate. If the hook throws, the query never runs.
     * The list is not cleared here, so a second call without clearParameters passes the earlier
     * entries again, plus any new ones.
     */
    @Override
    public ResultSet executeQuery() throws SQLException {

        ISQLTransform trf = this.sqlTransform;
        trf.beforeExecuteQuery(this.oldSql, null, this.paramList, this.oldPStmt);
        ResultSet rs = this.oldPStmt.executeQuery();
        return rs;
    }

    /**
     * Follows the same order as executeQuery(): beforeExecuteUpdate with oldSql, null and the
     * current list, then the delegate's update. The delegate's row count is returned unchanged.
     */
    @Override
    public int executeUpdate() throws SQLException {
        ISQLTransform trf = this.sqlTransform;
        trf.beforeExecuteUpdate(this.oldSql, null, this.paramList, this.oldPStmt);
        int rr = this.oldPStmt.executeUpdate();
        return rr;
    }

    /**
     * Forwards first and records only after the delegate accepts the call, so a setter that throws
     * leaves the list unchanged; every setter below keeps this order. The recorded value is the
     * SQL type code, not a null, so only the name key tells this entry apart from a typed value.
     */
    @Override
    public void setNull(int parameterIndex, int sqlType) throws SQLException {
        oldPStmt.setNull(parameterIndex, sqlType);
        final Map<String, Object> map = new HashMap();
        map.put("name", "setNull");
        map.put("index", parameterIndex);
        map.put("value", sqlType);
        this.paramList.add(map);
    }

    /**
     * The primitive is boxed into the map as a Boolean. Each call appends a new entry rather than
     * replacing one, so calling this twice for index 1 leaves two entries, with the later value
     * last.
     */
    @Override
    public void setBoolean(int parameterIndex, boolean x) throws SQLException {
        oldPStmt.setBoolean(parameterIndex, x);
        final Map<String, Object> map = new HashMap();
        map.put("name", "setBoolean");
        map.put("index", parameterIndex);
        map.put("value", x);
        this.paramList.add(map);
    }

    /**
     * Stored as a Byte, not widened to Integer, so a consumer reading the value must allow for
     * that type.
     */
    @Override
    public void setByte(int parameterIndex, byte x) throws SQLException {
        oldPStmt.setByte(parameterIndex, x);
        final Map<String, Object> map = new HashMap();
        map.put("name", "setByte");
        map.put("index", parameterIndex);
        map.put("value", x);
        this.paramList.add(map);
    }

    /**
     * Stored as a Short; the map keeps the boxed type of the setter's own argument.
     */
    @Override
    public void setShort(int parameterIndex, short x) throws SQLException {
        oldPStmt.setShort(parameterIndex, x);
        final Map<String, Object> map = new HashMap();
        map.put("name", "setShort");
        map.put("index", parameterIndex);
        map.put("value", x);
        this.paramList.add(map);
    }

    /**
     * Recorded as an Integer. For setInt(2, 42) the appended map is {name=setInt, index=2,
     * value=42}.
     */
    @Override
    public void setInt(int parameterIndex, int x) throws SQLException {
        System.out.println("setInt(int parameterIndex, int x) ");
        oldPStmt.setInt(parameterIndex, x);

        final Map<String, Object> map = new HashMap();
        map.put("name", "setInt");
        map.put("index", parameterIndex);
        map.put("value", x);
        this.paramList.add(map);
    }

    /**
     * Stored as a Long, so it differs in type from a setInt entry for the same number.
     */
    @Override
    public void setLong(int parameterIndex, long x) throws SQLException {
        oldPStmt.setLong(parameterIndex, x);

        final Map<String, Object> map = new HashMap();
        map.put("name", "setLong");
        map.put("index", parameterIndex);
        map.put("value", x);
        this.paramList.add(map);
    }

    /**
     * Boxed as Float; the float passed to the delegate and the recorded one are the same value.
     */
    @Override
    public void setFloat(int parameterIndex, float x) throws SQLException {

        oldPStmt.setFloat(parameterIndex, x);

        final Map<String, Object> map = new HashMap();
        map.put("name", "setFloat");
        map.put("index", parameterIndex);
        map.put("value", x);
        this.paramList.add(map);
    }

    /**
     * Boxed as Double under the value key.
     */
    @Override
    public void setDouble(int parameterIndex, double x) throws SQLException {
        oldPStmt.setDouble(parameterIndex, x);

        final Map<String, Object> map = new HashMap();
        map.put("name", "setDouble");
        map.put("index", parameterIndex);
        map.put("value", x);
        this.paramList.add(map);
    }

    /**
     * HashMap accepts null values, so setBigDecimal(3, null) is recorded with its value key
     * present and mapped to null.
     */
    @Override
    public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
        oldPStmt.setBigDecimal(parameterIndex, x);

        final Map<String, Object> map = new HashMap();
        map.put("name", "setBigDecimal");
        map.put("index", parameterIndex);
        map.put("value", x);
        this.paramList.add(map);
    }

    /**
     * Only the name key tells this entry apart from a setNString entry, whose value is also a
     * String.
     */
    @Override
    public void setString(int parameterIndex, String x) throws SQLException {
        oldPStmt.setString(parameterIndex, x);
        final Map<String, Object> map = new HashMap();
        map.put("name", "setString");
        map.put("index", parameterIndex);
        map.put("value", x);
        this.paramList.add(map);
    }

    /**
     * The caller's array reference itself is stored. Changes made to that array after this call
     * are visible to the hook.
     */
    @Override
    public void setBytes(int parameterIndex, byte[] x) throws SQLException {

        oldPStmt.setBytes(parameterIndex, x);

        final Map<String, Object> map = new HashMap();
        map.put("name", "setBytes");
        map.put("index", parameterIndex);
        map.put("value", x);
        this.paramList.add(map);
    }

    /**
     * Two overloads record the name setDate. This one stores the Date with no Calendar key.
     */
    @Override
    public void setDate(int parameterIndex, Date x) throws SQLException {

        oldPStmt.setDate(parameterIndex, x);
        final Map<String, Object> map = new HashMap();
        map.put("name", "setDate");
        map.put("index", parameterIndex);
        map.put("value", x);
        this.paramList.add(map);
    }

    /**
     * Stored under the name setTime, the same name the Calendar overload uses.
     */
    @Override
    public void setTime(int parameterIndex, Time x) throws SQLException {
        oldPStmt.setTime(parameterIndex, x);
        final Map<String, Object> map = new HashMap();
        map.put("name", "setTime");
        map.put("index", parameterIndex);
        map.put("value", x);
        this.paramList.add(map);
    }

    /**
     * Stored under the name setTimestamp, the same name the Calendar overload uses.
     */
    @Override
    public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {

        oldPStmt.setTimestamp(parameterIndex, x);
        final Map<String, Object> map = new HashMap();
        map.put("name", "setTimestamp");
        map.put("index", parameterIndex);
        map.put("value", x);
        this.paramList.add(map);
    }

    /**
     * The length goes under key "3", named after its argument position, and is boxed as Integer
     * here; the long-length overloads store a Long. For setAsciiStream(1, in, 100) the entry is
     * {name=setAsciiStream, index=1, value=in, 3=100}. The hook receives the same stream object
     * the delegate holds, not a copy of its content.
     */
    @Override
    public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {

        oldPStmt.setAsciiStream(parameterIndex, x, length);

        final Map<String, Object> map = new HashMap();
        map.put("name", "setAsciiStream");
        map.put("index", parameterIndex);
        map.put("value", x);
        map.put("3", length);
        this.paramList.add(map);
    }

    /**
     * Same shape as the int-length setAsciiStream: the stream under value and an Integer length
     * under "3".
     */
    @Override
    public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {

        oldPStmt.setUnicodeStream(parameterIndex, x, length);

        final Map<String, Object> map = new HashMap();
        map.put("name", "setUnicodeStream");
        map.put("index", parameterIndex);
        map.put("value", x);
        map.put("3", length);
        this.paramList.add(map);
    }

    /**
     * Same shape as the other int-length stream setters, with the length boxed as Integer under
     * "3".
     */
    @Override
    public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {

        oldPStmt.setBinaryStream(parameterIndex, x, length);

        final Map<String, Object> map = new HashMap();
        map.put("name", "setBinaryStream");
        map.put("index", parameterIndex);
        map.put("value", x);
        map.put("3", length);
        this.paramList.add(map);
    }

    /**
     * Clears the delegate first and the recorded list second. Until new setters run, hooks then
     * see an empty list. The list is cleared in place, so a reference obtained through
     * getParamList sees the change.
     */
    @Override
    public void clearParameters() throws SQLException {
        oldPStmt.clearParameters();
        this.paramList.clear();
    }

    /**
     * targetSqlType is stored under key "3". Only that key tells this entry apart from the
     * two-argument setObject, which records no "3".
     */
    @Override
    public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {

        oldPStmt.setObject(parameterIndex, x, targetSqlType);
        final Map<String, Object> map = new HashMap();
        map.put("name", "setObject");
        map.put("index", parameterIndex);
        map.put("value", x);
        map.put("3", targetSqlType);
        this.paramList.add(map);
    }

    /**
     * No "3" key is written, so consumers must treat its absence as "no target type given".
     */
    @Override
    public void setObject(int parameterIndex, Object x) throws SQLException {
        oldPStmt.setObject(parameterIndex, x);
        final Map<String, Object> map = new HashMap();
        map.put("name", "setObject");
        map.put("index", parameterIndex);
        map.put("value", x);
        this.paramList.add(map);
    }

    /**
     * Calls beforeExecute with oldSql, null and the current list, then returns the delegate's
     * result flag. The list is left as it is.
     */
    @Override
    public boolean execute() throws SQLException {

        ISQLTransform trf = this.sqlTransform;
        trf.beforeExecute(this.oldSql, null, this.paramList, this.oldPStmt);
        return this.oldPStmt.execute();
    }

    /**
     * Passes this batch row's parameters to beforeExecuteAdd, queues the row on the delegate, then
     * clears the list so the next row starts empty. Without the clear, the hook for row two would
     * also see row one's entries. For setInt(1,1); addBatch(); setInt(1,2); addBatch() the hook
     * sees exactly one entry on each call.
     */
    @Override
    public void addBatch() throws SQLException {

        ISQLTransform trf = this.sqlTransform;
        trf.beforeExecuteAdd(this.oldSql, null, this.paramList, this.oldPStmt);
        this.oldPStmt.addBatch();
        this.paramList.clear();
    }

    /**
     * The Reader itself is recorded, and the int length goes under "3" as an Integer.
     */
    @Override
    public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {

        oldPStmt.setCharacterStream(parameterIndex, reader, length);

        final Map<String, Object> map = new HashMap();
        map.put("name", "setCharacterStream");
        map.put("index", parameterIndex);
        map.put("value", reader);
        map.put("3", length);
        this.paramList.add(map);
    }

    /**
     * Stores the Ref reference under value, with no extra keys.
     */
    @Override
    public void setRef(int parameterIndex, Ref x) throws SQLException {

        oldPStmt.setRef(parameterIndex, x);
        final Map<String, Object> map = new HashMap();
        map.put("name", "setRef");
        map.put("index", parameterIndex);
        map.put("value", x);
        this.paramList.add(map);
    }

    /**
     * Two other setBlob overloads also record the name setBlob. Their value is an InputStream
     * rather than a Blob, so a consumer must check the value's type.
     */
    @Override
    public void setBlob(int parameterIndex, Blob x) throws SQLException {

        oldPStmt.setBlob(parameterIndex, x);

        final Map<String, Object> map = new HashMap();
        map.put("name", "setBlob");
        map.put("index", parameterIndex);
        map.put("value", x);
        this.paramList.add(map);
    }

    /**
     * Other setClob overloads record the same name with a Reader as the value, so the value's type
     * tells the overloads apart.
     */
    @Override
    public void setClob(int parameterIndex, Clob x) throws SQLException {

        oldPStmt.setClob(parameterIndex, x);

        final Map<String, Object> map = new HashMap();
        map.put("name", "setClob");
        map.put("index", parameterIndex);
        map.put("value", x);
        this.paramList.add(map);
    }

    /**
     * Stores the Array reference under value, with no extra keys.
     */
    @Override
    public void setArray(int parameterIndex, Array x) throws SQLException {

        oldPStmt.setArray(parameterIndex, x);

        final Map<String, Object> map = new HashMap();
        map.put("name", "setArray");
        map.put("index", parameterIndex);
        map.put("value", x);
        this.paramList.add(map);
    }

    /**
     * Delegates directly; no hook runs and nothing is recorded.
     */
    @Override
    public ResultSetMetaData getMetaData() throws SQLException {
        return this.oldPStmt.getMetaData();
    }

    /**
     * The Calendar reaches the delegate but not the map, so the entry looks exactly like one from
     * the two-argument setDate.
     */
    @Override
    public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {

        oldPStmt.setDate(parameterIndex, x, cal);
        final Map<String, Object> map = new HashMap();
        map.put("name", "setDate");
        map.put("index", parameterIndex);
        map.put("value", x);
        this.paramList.add(map);
    }

    /**
     * As with setDate, the Calendar is passed on but not recorded.
     */
    @Override
    public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {

        oldPStmt.setTime(parameterIndex, x, cal);

        final Map<String, Object> map = new HashMap();
        map.put("name", "setTime");
        map.put("index", parameterIndex);
        map.put("value", x);
        this.paramList.add(map);
    }

    /**
     * The Calendar is passed to the delegate only; the entry matches the two-argument
     * setTimestamp.
     */
    @Override
    public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {

        oldPStmt.setTimestamp(parameterIndex, x, cal);
        final Map<String, Object> map = new HashMap();
        map.put("name", "setTimestamp");
        map.put("index", parameterIndex);
        map.put("value", x);
        this.paramList.add(map);
    }

    /**
     * typeName reaches the delegate only. The entry has the same shape as the two-argument
     * setNull: the type code under value.
     */
    @Override
    public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {

        oldPStmt.setNull(parameterIndex, sqlType, typeName);
        final Map<String, Object> map = new HashMap();
        map.put("name", "setNull");
        map.put("index", parameterIndex);
        map.put("value", sqlType);
        this.paramList.add(map);
    }

    /**
     * Stores the URL reference under value.
     */
    @Override
    public void setURL(int parameterIndex, URL x) throws SQLException {

        oldPStmt.setURL(parameterIndex, x);
        final Map<String, Object> map = new HashMap();
        map.put("name", "setURL");
        map.put("index", parameterIndex);
        map.put("value", x);
        this.paramList.add(map);
    }

    @Override
    public ParameterMetaData getParameterMetaData() throws SQLException {
        return this.oldPStmt.getParameterMetaData();
    }

    /**
     * Stores the RowId reference under value.
     */
    @Override
    public void setRowId(int parameterIndex, RowId x) throws SQLException {

        oldPStmt.setRowId(parameterIndex, x);
        final Map<String, Object> map = new HashMap();
        map.put("name", "setRowId");
        map.put("index", parameterIndex);
        map.put("value", x);
        this.paramList.add(map);
    }

    /**
     * Recorded under the name setNString, which is the only difference from a setString entry.
     */
    @Override
    public void setNString(int parameterIndex, String value) throws SQLException {

        oldPStmt.setNString(parameterIndex, value);
        final Map<String, Object> map = new HashMap();
        map.put("name", "setNString");
        map.put("index", parameterIndex);
        map.put("value", value);
        this.paramList.add(map);
    }

    /**
     * The long length is boxed as Long under "3".
     */
    @Override
    public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {

        oldPStmt.setNCharacterStream(parameterIndex, value, length);
        final Map<String, Object> map = new HashMap();
        map.put("name", "setNCharacterStream");
        map.put("index", parameterIndex);
        map.put("value", value);
        map.put("3", length);
        this.paramList.add(map);
    }

    /**
     * Records an NClob value; the Reader overloads of setNClob use the same name.
     */
    @Override
    public void setNClob(int parameterIndex, NClob value) throws SQLException {
        oldPStmt.setNClob(parameterIndex, value);
        final Map<String, Object> map = new HashMap();
        map.put("name", "setNClob");
        map.put("index", parameterIndex);
        map.put("value", value);
        this.paramList.add(map);
    }

    /**
     * The Reader goes under value and the length, as a Long, under "3".
     */
    @Override
    public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {

        oldPStmt.setClob(parameterIndex, reader, length);
        final Map<String, Object> map = new HashMap();
        map.put("name", "setClob");
        map.put("index", parameterIndex);
        map.put("value", reader);
        map.put("3", length);
        this.paramList.add(map);
    }

    /**
     * The InputStream goes under value and the length, as a Long, under "3".
     */
    @Override
    public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {

        oldPStmt.setBlob(parameterIndex, inputStream, length);
        final Map<String, Object> map = new HashMap();
        map.put("name", "setBlob");
        map.put("index", parameterIndex);
        map.put("value", inputStream);
        map.put("3", length);
        this.paramList.add(map);
    }

    /**
     * The Reader goes under value and the length, as a Long, under "3".
     */
    @Override
    public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {

        oldPStmt.setNClob(parameterIndex, reader, length);
        final Map<String, Object> map = new HashMap();
        map.put("name", "setNClob");
        map.put("index", parameterIndex);
        map.put("value", reader);
        map.put("3", length);
        this.paramList.add(map);
    }

    /**
     * Stores the SQLXML object under value.
     */
    @Override
    public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
        oldPStmt.setSQLXML(parameterIndex, xmlObject);
        final Map<String, Object> map = new HashMap();
        map.put("name", "setSQLXML");
        map.put("index", parameterIndex);
        map.put("value", xmlObject);
        this.paramList.add(map);
    }

    /**
     * Both extra ints are boxed as Integer, under keys "3" and "4". For setObject(2, amount,
     * Types.DECIMAL, 2) the entry is {name=setObject, index=2, value=amount, 3=Types.DECIMAL,
     * 4=2}.
     */
    @Override
    public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
        oldPStmt.setObject(parameterIndex, x, targetSqlType, scaleOrLength);
        final Map<String, Object> map = new HashMap();
        map.put("name", "setObject");
        map.put("index", parameterIndex);
        map.put("value", x);
        map.put("3", targetSqlType);
        map.put("4", scaleOrLength);
        this.paramList.add(map);
    }

    /**
     * The long-length form stores a Long under "3", unlike the int-length overload, which stores
     * an Integer.
     */
    @Override
    public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
        oldPStmt.setAsciiStream(parameterIndex, x, length);
        final Map<String, Object> map = new HashMap();
        map.put("name", "setAsciiStream");
        map.put("index", parameterIndex);
        map.put("value", x);
        map.put("3", length);
        this.paramList.add(map);
    }

    /**
     * Stores a Long length under "3".
     */
    @Override
    public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
        oldPStmt.setBinaryStream(parameterIndex, x, length);

        final Map<String, Object> map = new HashMap();
        map.put("name", "setBinaryStream");
        map.put("index", parameterIndex);
        map.put("value", x);
        map.put("3", length);
        this.paramList.add(map);
    }

    /**
     * Stores a Long length under "3".
     */
    @Override
    public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {

        oldPStmt.setCharacterStream(parameterIndex, reader, length);

        final Map<String, Object> map = new HashMap();
        map.put("name", "setCharacterStream");
        map.put("index", parameterIndex);
        map.put("value", reader);
        map.put("3", length);
        this.paramList.add(map);
    }

    /**
     * With no length argument, no "3" key is written.
     */
    @Override
    public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {

        oldPStmt.setAsciiStream(parameterIndex, x);

        final Map<String, Object> map = new HashMap();
        map.put("name", "setAsciiStream");
        map.put("index", parameterIndex);
        map.put("value", x);
        this.paramList.add(map);
    }

    /**
     * With no length argument, the entry holds only name, index and value.
     */
    @Override
    public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {

        oldPStmt.setBinaryStream(parameterIndex, x);
        final Map<String, Object> map = new HashMap();
        map.put("name", "setBinaryStream");
        map.put("index", parameterIndex);
        map.put("value", x);
        this.paramList.add(map);
    }

    /**
     * With no length argument, the entry holds only name, index and value.
     */
    @Override
    public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {

        oldPStmt.setCharacterStream(parameterIndex, reader);
        final Map<String, Object> map = new HashMap();
        map.put("name", "setCharacterStream");
        map.put("index", parameterIndex);
        map.put("value", reader);
        this.paramList.add(map);
    }

    /**
     * With no length argument, the entry holds only name, index and value.
     */
    @Override
    public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
        oldPStmt.setNCharacterStream(parameterIndex, value);
        final Map<String, Object> map = new HashMap();
        map.put("name", "setNCharacterStream");
        map.put("index", parameterIndex);
        map.put("value", value);
        this.paramList.add(map);
    }

    @Override
    public void setClob(int parameterIndex, Reader reader) throws SQLException {

        oldPStmt.setClob(parameterIndex, reader);
        final Map<String, Object> map = new HashMap();
        map.put("name", "setClob");
        map.put("index", parameterIndex);
        map.put("value", reader);
        this.paramList.add(map);
    }

    @Override
    public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {

        oldPStmt.setBlob(parameterIndex, inputStream);
        final Map<String, Object> map = new HashMap();
        map.put("name", "setBlob");
        map.put("index", parameterIndex);
        map.put("value", inputStream);
        this.paramList.add(map);
    }

    @Override
    public void setNClob(int parameterIndex, Reader reader) throws SQLException {
        oldPStmt.setNClob(parameterIndex, reader);
        final Map<String, Object> map = new HashMap();
        map.put("name", "setNClob");
        map.put("index", parameterIndex);
        map.put("value", reader);
        this.paramList.add(map);
    }

    /**
     * Rewrites the argument through the transform before anything runs. A parse failure is logged
     * at SEVERE and rethrown as an SQLException wrapping the original, so the delegate is never
     * called. The hook gets the original text, the rewritten text and the current list. The
     * delegate then executes the rewritten text, not oldSql.
     */
    @Override
    public ResultSet executeQuery(String sql) throws SQLException {
        ISQLTransform trf = this.sqlTransform;
        // Assigned inside the try; the catch always rethrows, so the value used below is always
        // the transform's result.
        String newSql = null;
        try {
            newSql = trf.transform(sql);
        } catch (JSQLParserException ex) {
            Logger.getLogger(Statement.class.getName()).log(Level.SEVERE, null, ex);
            throw new SQLException(ex);
        }
        trf.beforeExecuteQuery(sql, newSql, paramList, this.oldPStmt);
        ResultSet rs = this.oldPStmt.executeQuery(newSql);

        return rs;
    }

    /**
     * Follows the same rewrite, hook and execute order as executeQuery(String), using
     * beforeExecuteUpdate and returning the delegate's row count.
     */
    @Override
    public int executeUpdate(String sql) throws SQLException {
        ISQLTransform trf = this.sqlTransform;
        String newSql = null;
        try {
            newSql = trf.transform(sql);
        } catch (JSQLParserException ex) {
            Logger.getLogger(Statement.class.getName()).log(Level.SEVERE, null, ex);
            throw new SQLException(ex);
        }
        trf.beforeExecuteUpdate(sql, newSql, paramList, this.oldPStmt);
        int rr = this.oldPStmt.executeUpdate(newSql);

        return rr;
    }

    /**
     * Closes only the delegate; the recorded list and the transform stay referenced by this
     * wrapper.
     */
    @Override
    public void close() throws SQLException {
        oldPStmt.close();
    }

    @Override
    public int getMaxFieldSize() throws SQLException {
        return oldPStmt.getMaxFieldSize();
    }

    @Override
    public void setMaxFieldSize(int max) throws SQLException {
        oldPStmt.setMaxFieldSize(max);
    }

    @Override
    public int getMaxRows() throws SQLException {
        return oldPStmt.getMaxRows();
    }

    @Override
    public void setMaxRows(int max) throws SQLException {
        oldPStmt.setMaxRows(max);
    }

    @Override
    public void setEscapeProcessing(boolean enable) throws SQLException {
        oldPStmt.setEscapeProcessing(enable);
    }

    @Override
    public int getQueryTimeout() throws SQLException {
        return oldPStmt.getQueryTimeout();
    }

    @Override
    public void setQueryTimeout(int seconds) throws SQLException {
        oldPStmt.setQueryTimeout(seconds);
    }

    @Override
    public void cancel() throws SQLException {
        oldPStmt.cancel();
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        return oldPStmt.getWarnings();
    }

    @Override
    public void clearWarnings() throws SQLException {
        oldPStmt.clearWarnings();
    }

    @Override
    public void setCursorName(String name) throws SQLException {
        oldPStmt.setCursorName(name);
    }

    /**
     * Rewrites the text, calls beforeExecute with both texts, then runs the rewritten SQL and
     * returns the delegate's flag.
     */
    @Override
    public boolean execute(String sql) throws SQLException {
        ISQLTransform trf = this.sqlTransform;
        String newSql = null;
        try {
            newSql = trf.transform(sql);
        } catch (JSQLParserException ex) {
            Logger.getLogger(Statement.class.getName()).log(Level.SEVERE, null, ex);
            throw new SQLException(ex);
        }
        trf.beforeExecute(sql, newSql, paramList, this.oldPStmt);
        boolean b = this.oldPStmt.execute(newSql);
        return b;
    }

    @Override
    public ResultSet getResultSet() throws SQLException {
        return oldPStmt.getResultSet();
    }

    @Override
    public int getUpdateCount() throws SQLException {
        return oldPStmt.getUpdateCount();
    }

    @Override
    public boolean getMoreResults() throws SQLException {
        return oldPStmt.getMoreResults();
    }

    @Override
    public void setFetchDirection(int direction) throws SQLException {
        oldPStmt.setFetchDirection(direction);
    }

    @Override
    public int getFetchDirection() throws SQLException {
        return oldPStmt.getFetchDirection();
    }

    @Override
    public void setFetchSize(int rows) throws SQLException {
        oldPStmt.setFetchSize(rows);
    }

    @Override
    public int getFetchSize() throws SQLException {
        return oldPStmt.getFetchSize();
    }

    @Override
    public int getResultSetConcurrency() throws SQLException {
        return oldPStmt.getResultSetConcurrency();
    }

    @Override
    public int getResultSetType() throws SQLException {
        return oldPStmt.getResultSetType();
    }

    /**
     * Rewrites and calls the hook like the other String-taking methods, then queues the rewritten
     * text on the delegate. Unlike addBatch(), it leaves the recorded list unchanged.
     */
    @Override
    public void addBatch(String sql) throws SQLException {

        ISQLTransform trf = this.sqlTransform;
        String newSql = null;
        try {
            newSql = trf.transform(sql);
        } catch (JSQLParserException ex) {
            Logger.getLogger(Statement.class.getName()).log(Level.SEVERE, null, ex);
            throw new SQLException(ex);
        }
        trf.beforeExecuteAdd(sql, newSql, paramList, this.oldPStmt);
        this.oldPStmt.addBatch(newSql);
    }

    /**
     * Clears only the delegate's queued batch; the recorded parameter entries are kept.
     */
    @Override
    public void clearBatch() throws SQLException {
        oldPStmt.clearBatch();
    }

    /**
     * Uses the beforeExecute hook with oldSql and the current list. After addBatch() calls, that
     * list holds only the setters made since the last addBatch(), because each addBatch() already
     * passed its row to beforeExecuteAdd and then cleared the list.
     */
    @Override
    public int[] executeBatch() throws SQLException {
        ISQLTransform trf = this.sqlTransform;
        trf.beforeExecute(this.oldSql, null, this.paramList, this.oldPStmt);

        return oldPStmt.executeBatch();
    }

    /**
     * The constructor also calls this to build the transform, so it works as soon as oldPStmt is
     * assigned.
     */
    @Override
    public java.sql.Connection getConnection() throws SQLException {
        return oldPStmt.getConnection();
    }

    @Override
    public boolean getMoreResults(int current) throws SQLException {
        return oldPStmt.getMoreResults(current);
    }

    @Override
    public ResultSet getGeneratedKeys() throws SQLException {
        return oldPStmt.getGeneratedKeys();
    }

    @Override
    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
        ISQLTransform trf = this.sqlTransform;
        String newSql = null;
        try {
            newSql = trf.transform(sql);
        } catch (JSQLParserException ex) {
            Logger.getLogger(Statement.class.getName()).log(Level.SEVERE, null, ex);
            throw new SQLException(ex);
        }
        trf.beforeExecuteUpdate(sql, newSql, paramList, this.oldPStmt);
        int rr = this.oldPStmt.executeUpdate(newSql, autoGeneratedKeys);

        return rr;
    }

    /**
     * Only the SQL text is rewritten; the column indexes go to the delegate as given.
     */
    @Override
    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
        ISQLTransform trf = this.sqlTransform;
        String newSql = null;
        try {
            newSql = trf.transform(sql);
        } catch (JSQLParserException ex) {
            Logger.getLogger(Statement.class.getName()).log(Level.SEVERE, null, ex);
            throw new SQLException(ex);
        }
        trf.beforeExecuteUpdate(sql, newSql, paramList, this.oldPStmt);
        int rr = this.oldPStmt.executeUpdate(newSql, columnIndexes);

        return rr;
    }

    /**
     * Only the SQL text is rewritten; the column names go to the delegate as given.
     */
    @Override
    public int executeUpdate(String sql, String[] columnNames) throws SQLException {
        ISQLTransform trf = this.sqlTransform;
        String newSql = null;
        try {
            newSql = trf.transform(sql);
        } catch (JSQLParserException ex) {
            Logger.getLogger(Statement.class.getName()).log(Level.SEVERE, null, ex);
            throw new SQLException(ex);
        }

        trf.beforeExecuteUpdate(sql, newSql, paramList, this.oldPStmt);
        int rr = this.oldPStmt.executeUpdate(newSql, columnNames);
        return rr;
    }

    /**
     * Rewrites the SQL, calls beforeExecute, then passes the rewritten text and the unchanged flag
     * to the delegate.
     */
    @Override
    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
        ISQLTransform trf = this.sqlTransform;
        String newSql = null;
        try {
            newSql = trf.transform(sql);
        } catch (JSQLParserException ex) {
            Logger.getLogger(Statement.class.getName()).log(Level.SEVERE, null, ex);
            throw new SQLException(ex);
        }
        trf.beforeExecute(sql, newSql, paramList, this.oldPStmt);
        boolean rr = this.oldPStmt.execute(newSql, autoGeneratedKeys);

        return rr;
    }

    /**
     * The column indexes are not seen by the transform or the hook; only the delegate receives
     * them.
     */
    @Override
    public boolean execute(String sql, int[] columnIndexes) throws SQLException {

        ISQLTransform trf = this.sqlTransform;
        String newSql = null;
        try {
            newSql = trf.transform(sql);
        } catch (JSQLParserException ex) {
            Logger.getLogger(Statement.class.getName()).log(Level.SEVERE, null, ex);
            throw new SQLException(ex);
        }

        trf.beforeExecute(sql, newSql, paramList, this.oldPStmt);
        boolean rr = this.oldPStmt.execute(newSql, columnIndexes);
        return rr;
    }

    /**
     * The column names are not seen by the transform or the hook; only the delegate receives them.
     */
    @Override
    public boolean execute(String sql, String[] columnNames) throws SQLException {
        ISQLTransform trf = this.sqlTransform;
        String newSql = null;
        try {
            newSql = trf.transform(sql);
        } catch (JSQLParserException ex) {
            Logger.getLogger(Statement.class.getName()).log(Level.SEVERE, null, ex);
            throw new SQLException(ex);
        }

        trf.beforeExecute(sql, newSql, paramList, this.oldPStmt);
        boolean rr = this.oldPStmt.execute(newSql, columnNames);
        return rr;
    }

    @Override
    public int getResultSetHoldability() throws SQLException {
        return oldPStmt.getResultSetHoldability();
    }

    @Override
    public boolean isClosed() throws SQLException {
        return oldPStmt.isClosed();
    }

    @Override
    public void setPoolable(boolean poolable) throws SQLException {
        oldPStmt.setPoolable(poolable);
    }

    @Override
    public boolean isPoolable() throws SQLException {
        return oldPStmt.isPoolable();
    }

    @Override
    public void closeOnCompletion() throws SQLException {
        oldPStmt.closeOnCompletion();
    }

    @Override
    public boolean isCloseOnCompletion() throws SQLException {
        return oldPStmt.isCloseOnCompletion();
    }

    /**
     * Delegates directly, so whether a given interface can be unwrapped is decided by the
     * delegate, not by this wrapper.
     */
    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        return oldPStmt.unwrap(iface);
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return oldPStmt.isWrapperFor(iface);
    }

    /**
     * @return the oldPStmt
     */
    public java.sql.PreparedStatement getOldPStmt() {
        // Returns the live delegate. Calls made on it directly bypass both the parameter recording
        // and the hooks.
        return oldPStmt;
    }

    /**
     * @param oldPStmt the oldPStmt to set
     */
    public void setOldPStmt(java.sql.PreparedStatement oldPStmt) {
        // Replaces the delegate only. The transform built from the first delegate's connection
        // stays, and the recorded entries are not cleared.
        this.oldPStmt = oldPStmt;
    }

    /**
     * @return the paramList
     */
    public List<Map<String, Object>> getParamList() {
        // Returns the live list, not a copy, so entries the caller adds or removes are what the
        // next hook receives.
        return paramList;
    }

    /**
     * @param paramList the paramList to set
     */
    public void setParamList(List<Map<String, Object>> paramList) {
        // Replaces the list reference. Later setters append to the given list, and clearParameters
        // or addBatch() clear it, so it must support add and clear.
        this.paramList = paramList;
    }

    /**
     * @return the oldSql
     */
    public String getOldSql() {
        return oldSql;
    }

    /**
     * @param oldSql the oldSql to set
     */
    public void setOldSql(String oldSql) {
        // Changes the text handed to hooks by the parameterless execute methods; the delegate
        // keeps the SQL it was prepared with.
        this.oldSql = oldSql;
    }

}
