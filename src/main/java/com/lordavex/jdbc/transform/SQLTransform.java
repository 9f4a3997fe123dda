/*
 * An abstract base for one link in a chain of SQL rewriters. transform first sends the text
 * through the previous link (inside parseSql), parses the result with JSqlParser, hands the tree
 * to an abstract process hook chosen by statement type, and prints the mutated tree back to SQL.
 * The hooks change the tree in place. processPlainSelect, processAndOrExpression and
 * processFromItem walk FROM, JOIN and WHERE to reach nested subqueries and call processSelectBody
 * on each, so a subclass can rewrite every query level. setPrevSqlTransform must be called before
 * transform or any beforeExecute hook, because both dereference prevSqlTransform.
 */
package com.lordavex.jdbc.transform;

import com.lordavex.jdbc.common.TenantDataLevel;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.BinaryExpression;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.operators.relational.ExistsExpression;
import net.sf.jsqlparser.expression.operators.relational.InExpression;
import net.sf.jsqlparser.expression.operators.relational.ItemsList;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.create.table.CreateTable;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.LateralSubSelect;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.select.SubJoin;
import net.sf.jsqlparser.statement.select.SubSelect;
import net.sf.jsqlparser.statement.select.ValuesList;
import net.sf.jsqlparser.statement.update.Update;

public abstract class SQLTransform implements ISQLTransform {

    /**
     * The link before this one; parseSql and the beforeExecute hooks delegate to it.
     */
    protected ISQLTransform prevSqlTransform;
    /**
     * Set by TransformFactory and not read in this class; it is kept for subclasses.
     */
    protected TenantDataLevel tenantDataLevel;
    /**
     * The connection the chain was built for, set by TransformFactory.
     */
    private Connection currentConnection;

    public Connection getCurrentConnection() {
        return this.currentConnection;
    }

    public void setCurrentConnection(Connection currentConnection) {
        this.currentConnection = currentConnection;
    }

    /**
     * Parses a fixed DELETE statement and prints the parsed form to stderr; nothing in the chain
     * calls it.
     */
    public static void main(String[] args) {
        String oldSql = "delete from a where id=1";

        try {
                Statement parse = CCJSqlParserUtil.parse(oldSql);
                System.err.println(parse);
        } catch (JSQLParserException e) {
                e.printStackTrace();
        }
    }

    protected Statement parseSql(String oldSql) throws JSQLParserException {
        Statement statement = null;
        try {

            // Joins a comparison operator split by whitespace so the parser sees one token: "a < =
            // 1" becomes "a <= 1" and "b >  = 2" becomes "b >= 2".
            oldSql = oldSql.replaceAll("(<)\\s*(=)", "$1$2");
            oldSql = oldSql.replaceAll("(>)\\s*(=)", "$1$2");
            // Earlier links rewrite the text before this link parses it, so rewrites are applied
            // from the first link to the last.
            oldSql = prevSqlTransform.transform(oldSql);
            statement = CCJSqlParserUtil.parse(oldSql);
        } catch (Exception e) {
            System.err.println("BONC[SQLTransform] SQL解析出错：" + oldSql);
            throw new JSQLParserException(e);
        }
        return statement;
    }

    public void setPrevSqlTransform(ISQLTransform sqlTransform) {
        this.prevSqlTransform = sqlTransform;
    }

    public void setTenantDataLevel(TenantDataLevel tenantDataLevel) {
        this.tenantDataLevel = tenantDataLevel;
    }

    public String transform(String oldSql) throws JSQLParserException {
        String newSql = oldSql;
        Statement statement = this.parseSql(oldSql);
        if (statement instanceof Select) {
            // SELECT MAX(ID) 查询不做改写，原样返回
            if (oldSql.toUpperCase().trim().startsWith("SELECT MAX(ID) FROM")) {
                return oldSql;
            }
            newSql = this.transformSelectSql(statement);
        } else if (statement instanceof Insert) {
            newSql = this.transformInsertSql(statement);
        } else if (statement instanceof Update) {
            newSql = this.transformUpdateSql(statement);
        } else if (statement instanceof Delete) {
            newSql = this.transformDeleteSql(statement);
        } else if (statement instanceof CreateTable) {
            newSql = this.transformCreateSql(statement);
        }

        // A statement of any other type returns the original input rather than the text produced
        // by earlier links.
        return newSql;
    }

    /**
     * This hook and the three below it forward their arguments unchanged to the previous link. A
     * subclass overrides one to act before execution, and the forwarding ends in
     * DefaultSQLTransform's empty bodies.
     */
    public void beforeExecuteQuery(String oldSql,String newSql,List<Map<String, Object>> paramList,java.sql.Statement statement) throws SQLException{
        prevSqlTransform.beforeExecuteQuery(oldSql,newSql,paramList,statement);
    }

    public void beforeExecuteUpdate(String oldSql,String newSql,List<Map<String, Object>> paramList,java.sql.Statement statement) throws SQLException{
        prevSqlTransform.beforeExecuteUpdate(oldSql,newSql,paramList,statement);
    }
    
    public void beforeExecuteAdd(String oldSql,String newSql,List<Map<String, Object>> paramList,java.sql.Statement statement) throws SQLException{
        prevSqlTransform.beforeExecuteAdd(oldSql,newSql,paramList,statement);
    }
    
    public void beforeExecute(String oldSql,String newSql,List<Map<String, Object>> paramList,java.sql.Statement statement) throws SQLException{
        prevSqlTransform.beforeExecute(oldSql,newSql,paramList,statement);
    }

    /**
     * The CREATE TABLE tree is printed back without changes; being public, this can be overridden.
     */
    public String transformCreateSql(Statement statement) {
        return statement.toString();
    }

    /**
     * Insert, delete, update and select all follow the same pattern: cast, let the hook mutate the
     * tree in place, then rebuild the SQL through toString.
     */
    private String transformInsertSql(Statement statement)
            throws JSQLParserException {
        String newSql = null;
        Insert insertStatement = (Insert) statement;

        this.processInsertBody(insertStatement);

        newSql = insertStatement.toString();
        return newSql;
    }

    private String transformDeleteSql(Statement statement)
            throws JSQLParserException {
        String newSql = null;
        Delete deleteStatement = (Delete) statement;
        processDeleteBody(deleteStatement);
        newSql = deleteStatement.toString();
        return newSql;
    }

    private String transformUpdateSql(Statement statement)
            throws JSQLParserException {
        String newSql = null;
        Update updateStatement = (Update) statement;
        processUpdateBody(updateStatement);
        newSql = updateStatement.toString();
        return newSql;
    }

    private String transformSelectSql(Statement statement)
            throws JSQLParserException {

        Select selectStatement = (Select) statement;
        SelectBody selectBody = selectStatement.getSelectBody();
        processSelectBody(selectBody);

        return selectStatement.toString();
    }

    /**
     * Each hook gets the parsed node and must change it in place, because the caller ignores
     * everything except the node's later toString.
     */
    public abstract void processInsertBody(Insert insertStatement)
            throws JSQLParserException;

    public abstract void processDeleteBody(Delete deleteStatement)
            throws JSQLParserException;

    public abstract void processUpdateBody(Update updateStatement)
            throws JSQLParserException;
    
    public abstract void processSelectBody(SelectBody selectBody)
            throws JSQLParserException;

    /**
     * Visits the FROM item, then the right item of each join, then the WHERE clause. A WHERE is
     * descended only when it is a binary expression, an IN whose right side is a subquery, or an
     * EXISTS over a subquery, so subqueries in the select list or HAVING are not reached here.
     */
    protected void processPlainSelect(PlainSelect plainSelect)
            throws JSQLParserException {
        if (plainSelect.getFromItem() != null) {
            processFromItem(plainSelect.getFromItem());
        }

        if (plainSelect.getJoins() != null && plainSelect.getJoins().size() > 0) {
            List<Join> joins = plainSelect.getJoins();
            for (Join join : joins) {
                if (join.getRightItem() != null) {
                    processFromItem(join.getRightItem());
                }
            }
        }

        if (plainSelect.getWhere() != null) {
            Expression exp = plainSelect.getWhere();
            // Any binary operator, including a plain comparison such as "id = 1", is sent here,
            // not only AND and OR.
            if (exp instanceof BinaryExpression) {
                processAndOrExpression(exp);
            } else if (exp instanceof InExpression) {
                InExpression inExpr = (InExpression) exp;
                ItemsList list = inExpr.getRightItemsList();
                if (list instanceof SubSelect) {
                    SubSelect subSelect = (SubSelect) list;
                    if (subSelect.getSelectBody() != null) {
                        processSelectBody(subSelect.getSelectBody());
                    }
                }
            } else if (exp instanceof ExistsExpression) {
                ExistsExpression exists = (ExistsExpression) exp;
                Expression expr = exists.getRightExpression();
                if (expr instanceof SubSelect) {
                    SubSelect subSelect = (SubSelect) expr;
                    if (subSelect.getSelectBody() != null) {
                        processSelectBody(subSelect.getSelectBody());
                    }
                }
            }
        }
    }

    /**
     * Requires a BinaryExpression because of the cast. An IN-subquery or EXISTS operand is first
     * replaced by its subquery, then binary sides are recursed into and subquery bodies are handed
     * to processSelectBody. Example: for "a = 1 AND b IN (SELECT x FROM t)", the left side
     * recurses into "a = 1", which has no nested parts, and the right side becomes the SubSelect
     * whose body is processed.
     */
    protected void processAndOrExpression(Expression exp)
            throws JSQLParserException {
        BinaryExpression bexpr = (BinaryExpression) exp;

        Expression left = bexpr.getLeftExpression();
        Expression right = bexpr.getRightExpression();
        // IN 和 EXISTS 的子查询同样要改写
        if (left instanceof InExpression && ((InExpression) left).getRightItemsList() instanceof SubSelect) {
            left = (SubSelect) ((InExpression) left).getRightItemsList();
        } else if (left instanceof ExistsExpression) {
            left = ((ExistsExpression) left).getRightExpression();
        }
        if (right instanceof InExpression && ((InExpression) right).getRightItemsList() instanceof SubSelect) {
            right = (SubSelect) ((InExpression) right).getRightItemsList();
        } else if (right instanceof ExistsExpression) {
            right = ((ExistsExpression) right).getRightExpression();
        }

        // Any other operand, such as a column, a literal or an IN with a value list, is left
        // untouched.
        if (left instanceof BinaryExpression) {
            processAndOrExpression(left);
        } else if (left instanceof SubSelect) {
            SubSelect subSelect = (SubSelect) left;
            if (subSelect.getSelectBody() != null) {
                this.processSelectBody(subSelect.getSelectBody());
            }
        }
        if (right instanceof BinaryExpression) {
            processAndOrExpression(right);
        } else if (right instanceof SubSelect) {
            SubSelect subSelect = (SubSelect) right;
            if (subSelect.getSelectBody() != null) {
                this.processSelectBody(subSelect.getSelectBody());
            }
        }
    }

    /**
     * A plain table matches no branch and is left alone. Only nested selects reachable through
     * joins, subqueries and lateral subqueries are passed on to processSelectBody.
     */
    protected void processFromItem(FromItem fromItem)
            throws JSQLParserException {

        if (fromItem instanceof SubJoin) {
            SubJoin subJoin = (SubJoin) fromItem;
            if (subJoin.getJoin() != null
                    && subJoin.getJoin().getRightItem() != null) {
                // In a SubJoin the join's right item is visited before the left item.
                processFromItem(subJoin.getJoin().getRightItem());
            }
            if (subJoin.getLeft() != null) {
                processFromItem(subJoin.getLeft());
            }
        } else if (fromItem instanceof SubSelect) {
            SubSelect subSelect = (SubSelect) fromItem;
            if (subSelect.getSelectBody() != null) {
                processSelectBody(subSelect.getSelectBody());
            }
        } else if (fromItem instanceof ValuesList) {
            // 这个暂不支持
        } else if (fromItem instanceof LateralSubSelect) {
            LateralSubSelect lateralSubSelect = (LateralSubSelect) fromItem;
            if (lateralSubSelect.getSubSelect() != null) {
                SubSelect subSelect = lateralSubSelect.getSubSelect();
                if (subSelect.getSelectBody() != null) {
                    processSelectBody(subSelect.getSelectBody());
                }
            }
        }
    }
}
