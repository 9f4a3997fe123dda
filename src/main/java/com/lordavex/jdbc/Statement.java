/*
 * Wraps another JDBC statement so that each SQL string passed to an execute method or to addBatch
 * is first rewritten by an ISQLTransform, announced to it through a before-hook, and then run on
 * the wrapped statement as rewritten text. The transform is obtained once, in the constructor,
 * from the wrapped statement's connection, and every rewriting method shares it. All other
 * methods, including executeBatch and result retrieval, pass straight through to the wrapped
 * statement. Batched SQL is therefore rewritten when it is added rather than when the batch runs.
 */
package com.lordavex.jdbc;

import com.lordavex.jdbc.transform.ISQLTransform;
import com.lordavex.jdbc.transform.TransformFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.jsqlparser.JSQLParserException;

public class Statement implements java.sql.Statement {

    /**
     * Built once per wrapper from the wrapped statement's connection; setOldStmt does not rebuild
     * it, so a replaced delegate keeps the transform made for the first connection.
     */
    private ISQLTransform sqlTransform;
    /**
     * The delegate that actually talks to the database; every call in this class ends on it.
     */
    private java.sql.Statement oldStmt;

    public Statement(java.sql.Statement oldStmt) {
        this.oldStmt = oldStmt;

        // The field has no initializer, so it is still null at this point and the factory call
        // runs for every new wrapper.
        if (sqlTransform == null) {
            java.sql.Connection connection = null;
            try {
                // getConnection reads through oldStmt, which is why the field must be assigned on
                // the line above before this call.
                connection = getConnection();
            } catch (Exception e) {
                // A failure here is logged rather than thrown, and construction continues with a
                // null connection handed to the factory.
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, e);
            }

            sqlTransform = TransformFactory.createInstance(connection);
        }
    }

    @Override
    public ResultSet executeQuery(String sql) throws SQLException {
        ISQLTransform transformer = sqlTransform;

        String newSql = null;
        try {
            // Parse failures from the rewriter reach callers as SQLException wrapping the original
            // cause, so code that uses the plain JDBC interface needs no JSQLParser types.
            newSql = transformer.transform(sql);
        } catch (JSQLParserException ex) {
            Logger.getLogger(Statement.class.getName()).log(Level.SEVERE, null, ex);
            throw new SQLException(ex);
        }

        // The hook receives the caller's SQL, the rewritten SQL, a null third argument and the
        // wrapped statement, and it runs before the query reaches the database.
        transformer.beforeExecuteQuery(sql, newSql, null, this.oldStmt);

        // Only the rewritten text is sent, so the caller's original SQL never reaches the
        // delegate.
        java.sql.ResultSet resultSet = getOldStmt().executeQuery(newSql);

        return resultSet;

    }

    @Override
    public int executeUpdate(String sql) throws SQLException {
        ISQLTransform transformer = sqlTransform;

        String newSql = null;
        try {
            newSql = transformer.transform(sql);
        } catch (JSQLParserException ex) {
            Logger.getLogger(Statement.class.getName()).log(Level.SEVERE, null, ex);
            throw new SQLException(ex);
        }

        // Uses the same transform-then-hook order as executeQuery but calls the update hook; the
        // four executeUpdate overloads all follow this pattern and differ only in the delegate
        // call.
        transformer.beforeExecuteUpdate(sql, newSql, null, this.oldStmt);

        int count = getOldStmt().executeUpdate(newSql);

        return count;
    }

    @Override
    public void close() throws SQLException {
        getOldStmt().close();
    }

    @Override
    public int getMaxFieldSize() throws SQLException {
        return getOldStmt().getMaxFieldSize();
    }

    @Override
    public void setMaxFieldSize(int max) throws SQLException {
        getOldStmt().setMaxFieldSize(max);
    }

    @Override
    public int getMaxRows() throws SQLException {
        return getOldStmt().getMaxRows();
    }

    @Override
    public void setMaxRows(int max) throws SQLException {
        getOldStmt().setMaxRows(max);
    }

    @Override
    public void setEscapeProcessing(boolean enable) throws SQLException {
        getOldStmt().setEscapeProcessing(enable);
    }

    @Override
    public int getQueryTimeout() throws SQLException {
        return getOldStmt().getQueryTimeout();
    }

    @Override
    public void setQueryTimeout(int seconds) throws SQLException {
        getOldStmt().setQueryTimeout(seconds);
    }

    @Override
    public void cancel() throws SQLException {
        getOldStmt().cancel();
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        return getOldStmt().getWarnings();
    }

    @Override
    public void clearWarnings() throws SQLException {
        getOldStmt().clearWarnings();
    }

    @Override
    public void setCursorName(String name) throws SQLException {
        getOldStmt().setCursorName(name);
    }

    @Override
    public boolean execute(String sql) throws SQLException {
        ISQLTransform transformer = sqlTransform;

        String newSql = null;
        try {
            newSql = transformer.transform(sql);
        } catch (JSQLParserException ex) {
            Logger.getLogger(Statement.class.getName()).log(Level.SEVERE, null, ex);
            throw new SQLException(ex);
        }

        // Every execute variant calls beforeExecute, whether or not the SQL turns out to be a
        // query or an update.
        transformer.beforeExecute(sql, newSql, null, this.oldStmt);

        return getOldStmt().execute(newSql);
    }

    @Override
    public ResultSet getResultSet() throws SQLException {
        // Results and update counts come straight from the delegate, so they reflect the rewritten
        // SQL rather than the caller's text.
        return getOldStmt().getResultSet();
    }

    @Override
    public int getUpdateCount() throws SQLException {
        return getOldStmt().getUpdateCount();
    }

    @Override
    public boolean getMoreResults() throws SQLException {
        return getOldStmt().getMoreResults();
    }

    @Override
    public void setFetchDirection(int direction) throws SQLException {
        getOldStmt().setFetchDirection(direction);
    }

    @Override
    public int getFetchDirection() throws SQLException {
        return getOldStmt().getFetchDirection();
    }

    @Override
    public void setFetchSize(int rows) throws SQLException {
        getOldStmt().setFetchSize(rows);
    }

    @Override
    public int getFetchSize() throws SQLException {
        return getOldStmt().getFetchSize();
    }

    @Override
    public int getResultSetConcurrency() throws SQLException {
        return getOldStmt().getResultSetConcurrency();
    }

    @Override
    public int getResultSetType() throws SQLException {
        return getOldStmt().getResultSetType();
    }

    @Override
    public void addBatch(String sql) throws SQLException {
        ISQLTransform transformer = sqlTransform;

        String newSql = null;
        try {
            newSql = transformer.transform(sql);
        } catch (JSQLParserException ex) {
            Logger.getLogger(Statement.class.getName()).log(Level.SEVERE, null, ex);
            throw new SQLException(ex);
        }

        // Rewriting happens for each statement as it is added, and the hook called is
        // beforeExecuteAdd rather than one of the execute hooks.
        transformer.beforeExecuteAdd(sql, newSql, null, this.oldStmt);

        getOldStmt().addBatch(newSql);
    }

    @Override
    public void clearBatch() throws SQLException {
        getOldStmt().clearBatch();
    }

    @Override
    public int[] executeBatch() throws SQLException {
        // No transform here, because each batched string was already rewritten in addBatch.
        return getOldStmt().executeBatch();
    }

    @Override
    public java.sql.Connection getConnection() throws SQLException {
        return getOldStmt().getConnection();
    }

    @Override
    public boolean getMoreResults(int current) throws SQLException {
        return getOldStmt().getMoreResults(current);
    }

    @Override
    public ResultSet getGeneratedKeys() throws SQLException {
        return getOldStmt().getGeneratedKeys();
    }

    @Override
    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
        ISQLTransform transformer = sqlTransform;

        String newSql = null;
        try {
            newSql = transformer.transform(sql);
        } catch (JSQLParserException ex) {
            Logger.getLogger(Statement.class.getName()).log(Level.SEVERE, null, ex);
            throw new SQLException(ex);
        }

        transformer.beforeExecuteUpdate(sql, newSql, null, this.oldStmt);

        int count = getOldStmt().executeUpdate(newSql, autoGeneratedKeys);

        return count;
    }

    @Override
    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
        ISQLTransform transformer = sqlTransform;

        String newSql = null;
        try {
            newSql = transformer.transform(sql);
        } catch (JSQLParserException ex) {
            Logger.getLogger(Statement.class.getName()).log(Level.SEVERE, null, ex);
            throw new SQLException(ex);
        }

        // Passes the field directly where the other overloads use this.oldStmt; both refer to the
        // same delegate.
        transformer.beforeExecuteUpdate(sql, newSql, null, oldStmt);

        int count = getOldStmt().executeUpdate(newSql, columnIndexes);

        return count;
    }

    @Override
    public int executeUpdate(String sql, String[] columnNames) throws SQLException {
        ISQLTransform transformer = sqlTransform;

        String newSql = null;
        try {
            newSql = transformer.transform(sql);
        } catch (JSQLParserException ex) {
            Logger.getLogger(Statement.class.getName()).log(Level.SEVERE, null, ex);
            throw new SQLException(ex);
        }

        transformer.beforeExecuteUpdate(sql, newSql, null, this.oldStmt);

        int count = getOldStmt().executeUpdate(newSql, columnNames);

        return count;
    }

    @Override
    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
        ISQLTransform transformer = sqlTransform;

        String newSql = null;
        try {
            newSql = transformer.transform(sql);
        } catch (JSQLParserException ex) {
            Logger.getLogger(Statement.class.getName()).log(Level.SEVERE, null, ex);
            throw new SQLException(ex);
        }

        transformer.beforeExecute(sql, newSql, null, this.oldStmt);

        boolean result = getOldStmt().execute(newSql, autoGeneratedKeys);

        return result;
    }

    @Override
    public boolean execute(String sql, int[] columnIndexes) throws SQLException {
        ISQLTransform transformer = sqlTransform;

        String newSql = null;
        try {
            newSql = transformer.transform(sql);
        } catch (JSQLParserException ex) {
            Logger.getLogger(Statement.class.getName()).log(Level.SEVERE, null, ex);
            throw new SQLException(ex);
        }

        transformer.beforeExecute(sql, newSql, null, this.oldStmt);

        boolean result = getOldStmt().execute(newSql, columnIndexes);

        return result;
    }

    @Override
    public boolean execute(String sql, String[] columnNames) throws SQLException {
        ISQLTransform transformer = sqlTransform;

        String newSql = null;
        try {
            newSql = transformer.transform(sql);
        } catch (JSQLParserException ex) {
            Logger.getLogger(Statement.class.getName()).log(Level.SEVERE, null, ex);
            throw new SQLException(ex);
        }

        transformer.beforeExecute(sql, newSql, null, this.oldStmt);

        boolean result = getOldStmt().execute(newSql, columnNames);

        return result;
    }

    @Override
    public int getResultSetHoldability() throws SQLException {
        return getOldStmt().getResultSetHoldability();
    }

    @Override
    public boolean isClosed() throws SQLException {
        return getOldStmt().isClosed();
    }

    @Override
    public void setPoolable(boolean poolable) throws SQLException {
        getOldStmt().setPoolable(poolable);
    }

    @Override
    public boolean isPoolable() throws SQLException {
        return getOldStmt().isPoolable();
    }

    @Override
    public void closeOnCompletion() throws SQLException {
        getOldStmt().closeOnCompletion();
    }

    @Override
    public boolean isCloseOnCompletion() throws SQLException {
        return getOldStmt().isCloseOnCompletion();
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Answers for the delegate, not for this wrapper class; isWrapperFor below works the same
        // way.
        return getOldStmt().unwrap(iface);
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return getOldStmt().isWrapperFor(iface);
    }

    public java.sql.Statement getOldStmt() {
        return oldStmt;
    }

    public void setOldStmt(java.sql.Statement oldStmt) {
        // Swaps the delegate for every later call, including the statement passed to the hooks,
        // while the transform chosen at construction stays in place.
        this.oldStmt = oldStmt;
    }

}
