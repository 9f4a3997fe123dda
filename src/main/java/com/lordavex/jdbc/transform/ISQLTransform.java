/*
 * Defines a contract for rewriting SQL text with JSqlParser statement objects and for hooks that
 * receive a JDBC Statement. transform maps old SQL to new SQL, the process methods take parsed
 * insert, delete, update and select trees, and the before hooks receive both SQL versions with
 * their parameters.
 */
package com.lordavex.jdbc.transform;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.update.Update;

public interface ISQLTransform {
    
    public Connection getCurrentConnection();

    /**
     * Callers must handle JSQLParserException, the parser's checked failure, which the signature
     * allows for SQL text that is passed in.
     */
    public String transform(String oldSql) throws JSQLParserException;

    public void processInsertBody(Insert insertStatement)
            throws JSQLParserException;

    public void processDeleteBody(Delete deleteStatement)
            throws JSQLParserException;

    public void processUpdateBody(Update updateStatement)
            throws JSQLParserException;
    
    public void processSelectBody(SelectBody selectBody)
            throws JSQLParserException;
    
    /**
     * Each before hook gets the original and rewritten SQL side by side, parameters as a list of
     * String-keyed maps, and the Statement, and may throw SQLException.
     */
    public void beforeExecuteQuery(String oldSql,String newSql,List<Map<String, Object>> paramList,Statement statement) throws SQLException;
    
    public void beforeExecuteUpdate(String oldSql,String newSql,List<Map<String, Object>> paramList,Statement statement) throws SQLException;
    
    public void beforeExecuteAdd(String oldSql,String newSql,List<Map<String, Object>> paramList,Statement statement) throws SQLException;
    
    public void beforeExecute(String oldSql,String newSql,List<Map<String, Object>> paramList,Statement statement) throws SQLException;

}
