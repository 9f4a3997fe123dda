/*
 * Wraps a java.sql.Connection so that every prepareStatement variant passes its SQL through an
 * ISQLTransform that TransformFactory picks from the wrapped connection. The rewritten text is
 * prepared on the wrapped connection, and the caller gets a PreparedStatement wrapper that also
 * keeps the original SQL. createStatement variants only wrap the raw statement, since no SQL is
 * known yet, and nativeSQL applies the same rewrite before delegating. Transactions, savepoints,
 * metadata, close and the other calls pass straight to the wrapped connection. A parse failure in
 * the rewrite always surfaces as an SQLException that carries the JSQLParserException.
 */
package com.lordavex.jdbc;

import com.lordavex.jdbc.transform.ISQLTransform;
import com.lordavex.jdbc.transform.TransformFactory;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.jsqlparser.JSQLParserException;

/**
 * 重写的connection，获取statement，preparestatement等都会经过sql改写之后才返回给用户，在sql改写和执行过程中都只用到preparestatement来处理，statement相当于一个特殊的preparestatement。
 *
 */
public class Connection implements java.sql.Connection {

    /**
     * The underlying driver connection; every call that involves no SQL text is forwarded to it
     * unchanged.
     */
    private java.sql.Connection oldConn;
    /**
     * Built once in the constructor from the first wrapped connection and reused for every SQL
     * rewrite.
     */
    private ISQLTransform sqlTransform;

    public Connection(java.sql.Connection oldConn) {
        this.oldConn = oldConn;
        this.sqlTransform = TransformFactory.createInstance(this.oldConn);
    }

    @Override
    public java.sql.Statement createStatement() throws SQLException {
        // No SQL is available when the statement is created, so nothing is rewritten here; the raw
        // statement is handed to the Statement wrapper.
        java.sql.Statement oldStmt = this.oldConn.createStatement();
        java.sql.Statement newStmt = new Statement(oldStmt);
        return newStmt;
    }

	@Override
	public java.sql.PreparedStatement prepareStatement(String sql) throws SQLException {
		java.sql.PreparedStatement newPStmt = null;
		ISQLTransform trf = sqlTransform;
		String newSql = null;
		try {
			// The rewrite runs first: the wrapped connection prepares only the transformed text,
			// while the wrapper gets the caller's original sql.
			newSql = trf.transform(sql);
			java.sql.PreparedStatement oldPStmt = this.oldConn.prepareStatement(newSql);
			oldPStmt.getConnection();
			newPStmt = new PreparedStatement(oldPStmt, sql);
			// Each prepare through this overload prints the rewritten SQL to standard error; the
			// other overloads do not.
			System.err.println("BONC:" + newSql);
		} catch (JSQLParserException ex) {
			// The logger is named after Statement, so parse failures from this class appear under
			// that logger's name.
			Logger.getLogger(Statement.class.getName()).log(Level.SEVERE, null, ex);
			throw new SQLException(ex);
		}
		return newPStmt;
	}

    @Override
    public CallableStatement prepareCall(String sql) throws SQLException {
        // Callable statements skip the rewrite and come back unwrapped from the wrapped
        // connection.
        return this.oldConn.prepareCall(sql);
    }

    @Override
    public String nativeSQL(String sql) throws SQLException {
        ISQLTransform trf = sqlTransform;
        String newSql = null;
        try {
            // The rewrite runs before the driver's own nativeSQL, so the returned text reflects
            // both conversions.
            newSql = trf.transform(sql);
        } catch (JSQLParserException ex) {
            Logger.getLogger(Statement.class.getName()).log(Level.SEVERE, null, ex);
            throw new SQLException(ex);
        }
        return this.oldConn.nativeSQL(newSql);
    }

    @Override
    public void setAutoCommit(boolean autoCommit) throws SQLException {
        // Auto-commit, commit and rollback act on the wrapped connection directly, so statements
        // made through this wrapper share its transaction.
        this.oldConn.setAutoCommit(autoCommit);
    }

    @Override
    public boolean getAutoCommit() throws SQLException {
        return this.oldConn.getAutoCommit();
    }

    @Override
    public void commit() throws SQLException {
        this.oldConn.commit();
    }

    @Override
    public void rollback() throws SQLException {
        this.oldConn.rollback();
    }

    @Override
    public void close() throws SQLException {
        // Closing the wrapper closes the wrapped connection; statement wrappers are not tracked
        // here.
        this.oldConn.close();
    }

    @Override
    public boolean isClosed() throws SQLException {
        return this.oldConn.isClosed();
    }

    @Override
    public DatabaseMetaData getMetaData() throws SQLException {
        // Metadata comes from the wrapped connection, so its getConnection reports that connection
        // rather than this wrapper.
        return this.oldConn.getMetaData();
    }

    @Override
    public void setReadOnly(boolean readOnly) throws SQLException {
        // Read-only, catalog and isolation settings change the wrapped connection, so they apply
        // to every statement made through this wrapper.
        this.oldConn.setReadOnly(readOnly);
    }

    @Override
    public boolean isReadOnly() throws SQLException {
        return this.oldConn.isReadOnly();
    }

    @Override
    public void setCatalog(String catalog) throws SQLException {
        this.oldConn.setCatalog(catalog);
    }

    @Override
    public String getCatalog() throws SQLException {
        return this.oldConn.getCatalog();
    }

    @Override
    public void setTransactionIsolation(int level) throws SQLException {
        this.oldConn.setTransactionIsolation(level);
    }

    @Override
    public int getTransactionIsolation() throws SQLException {
        return this.oldConn.getTransactionIsolation();
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        return this.oldConn.getWarnings();
    }

    @Override
    public void clearWarnings() throws SQLException {
        this.oldConn.clearWarnings();
    }

    @Override
    public java.sql.Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        // The type and concurrency options reach the raw statement unchanged before it is wrapped.
        return new Statement(this.oldConn.createStatement(resultSetType, resultSetConcurrency));
    }

    @Override
    public java.sql.PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        java.sql.PreparedStatement newPStmt = null;
        ISQLTransform trf = sqlTransform;
        String newSql = null;
        try {
            // Follows the same rewrite-then-prepare path as the one-argument overload, passing the
            // result set options through and without the standard error print.
            newSql = trf.transform(sql);
            java.sql.PreparedStatement oldPStmt = this.oldConn.prepareStatement(newSql, resultSetType, resultSetConcurrency);
            newPStmt = new PreparedStatement(oldPStmt, sql);
        } catch (JSQLParserException ex) {
            Logger.getLogger(Statement.class.getName()).log(Level.SEVERE, null, ex);
            throw new SQLException(ex);
        }
        return newPStmt;
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Map<String, Class<?>> getTypeMap() throws SQLException {
        // The type map, holdability and savepoints belong to the wrapped connection; the
        // savepoints returned here are its own objects.
        return this.oldConn.getTypeMap();
    }

    @Override
    public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
        this.oldConn.setTypeMap(map);
    }

    @Override
    public void setHoldability(int holdability) throws SQLException {
        this.oldConn.setHoldability(holdability);
    }

    @Override
    public int getHoldability() throws SQLException {
        return this.oldConn.getHoldability();
    }

    @Override
    public Savepoint setSavepoint() throws SQLException {
        return this.oldConn.setSavepoint();
    }

    @Override
    public Savepoint setSavepoint(String name) throws SQLException {
        return this.oldConn.setSavepoint(name);
    }

    @Override
    public void rollback(Savepoint savepoint) throws SQLException {
        this.oldConn.rollback(savepoint);
    }

    @Override
    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        this.oldConn.releaseSavepoint(savepoint);
    }

    @Override
    public java.sql.Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        return new Statement(this.oldConn.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability));
    }

    @Override
    public java.sql.PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        try {
            // A compact form of the same path; unlike the other overloads, it does not log the
            // parse failure before rethrowing.
            return new PreparedStatement(this.oldConn.prepareStatement(sqlTransform.transform(sql), resultSetType, resultSetConcurrency, resultSetHoldability), sql);
        } catch (JSQLParserException ex) {
            throw new SQLException(ex);
        }
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public java.sql.PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        java.sql.PreparedStatement newPStmt = null;
        ISQLTransform trf = sqlTransform;
        String newSql = null;
        try {
            newSql = trf.transform(sql);
            java.sql.PreparedStatement oldPStmt = this.oldConn.prepareStatement(newSql, autoGeneratedKeys);
            newPStmt = new PreparedStatement(oldPStmt, sql);
        } catch (JSQLParserException ex) {
            Logger.getLogger(Statement.class.getName()).log(Level.SEVERE, null, ex);
            throw new SQLException(ex);
        }
        return newPStmt;
    }

    @Override
    public java.sql.PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
        java.sql.PreparedStatement newPStmt = null;
        ISQLTransform trf = sqlTransform;
        String newSql = null;
        try {
            // The column indexes refer to the rewritten statement, since only that text reaches
            // the driver; a rewrite that changes the column list shifts what they point at.
            newSql = trf.transform(sql);
            java.sql.PreparedStatement oldPStmt = this.oldConn.prepareStatement(newSql, columnIndexes);
            newPStmt = new PreparedStatement(oldPStmt, sql);
        } catch (JSQLParserException ex) {
            Logger.getLogger(Statement.class.getName()).log(Level.SEVERE, null, ex);
            throw new SQLException(ex);
        }
        return newPStmt;
    }

    @Override
    public java.sql.PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
        java.sql.PreparedStatement newPStmt = null;
        ISQLTransform trf = sqlTransform;
        String newSql = null;
        try {
            // The column names are passed unchanged alongside the rewritten SQL, so they must name
            // columns of the transformed statement.
            newSql = trf.transform(sql);
            java.sql.PreparedStatement oldPStmt = this.oldConn.prepareStatement(newSql, columnNames);
            newPStmt = new PreparedStatement(oldPStmt, sql);
        } catch (JSQLParserException ex) {
            Logger.getLogger(Statement.class.getName()).log(Level.SEVERE, null, ex);
            throw new SQLException(ex);
        }
        return newPStmt;
    }

    @Override
    public Clob createClob() throws SQLException {
        // The LOB, XML, array and struct factories come straight from the wrapped connection.
        return this.oldConn.createClob();
    }

    @Override
    public Blob createBlob() throws SQLException {
        return this.oldConn.createBlob();
    }

    @Override
    public NClob createNClob() throws SQLException {
        return this.oldConn.createNClob();
    }

    @Override
    public SQLXML createSQLXML() throws SQLException {
        return this.oldConn.createSQLXML();
    }

    @Override
    public boolean isValid(int timeout) throws SQLException {
        // Validity, client info, schema, abort and network timeout all forward to the wrapped
        // connection.
        return this.oldConn.isValid(timeout);
    }

    @Override
    public void setClientInfo(String name, String value) throws SQLClientInfoException {
        this.oldConn.setClientInfo(name, value);
    }

    @Override
    public void setClientInfo(Properties properties) throws SQLClientInfoException {
        this.oldConn.setClientInfo(properties);
    }

    @Override
    public String getClientInfo(String name) throws SQLException {
        return this.oldConn.getClientInfo(name);
    }

    @Override
    public Properties getClientInfo() throws SQLException {
        return this.oldConn.getClientInfo();
    }

    @Override
    public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        return this.oldConn.createArrayOf(typeName, elements);
    }

    @Override
    public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        return this.oldConn.createStruct(typeName, attributes);
    }

    @Override
    public void setSchema(String schema) throws SQLException {
        this.oldConn.setSchema(schema);
    }

    @Override
    public String getSchema() throws SQLException {
        return this.oldConn.getSchema();
    }

    @Override
    public void abort(Executor executor) throws SQLException {
        this.oldConn.abort(executor);
    }

    @Override
    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
        this.oldConn.setNetworkTimeout(executor, milliseconds);
    }

    @Override
    public int getNetworkTimeout() throws SQLException {
        return this.oldConn.getNetworkTimeout();
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Unwrap questions go to the wrapped connection, so the answer concerns it rather than
        // this wrapper class.
        return this.oldConn.unwrap(iface);
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return this.oldConn.isWrapperFor(iface);
    }
    
    /**
     * Exposes the raw connection; SQL run on it bypasses the rewrite.
     */
    public java.sql.Connection getOldConn() {
		return oldConn;
	}

	public void setOldConn(java.sql.Connection oldConn) {
		// Swapping the connection keeps the sqlTransform built from the first one, because only
		// the constructor creates it.
		this.oldConn = oldConn;
	}

}
