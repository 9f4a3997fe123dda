/*
 * Renames tables in parsed SQL by appending a suffix, but only when the inherited tenantDataLevel
 * is TABLE; at other levels this class leaves the names as they are. Second overrides only suffix,
 * so the chain of the two turns items into items_t1 and then into items_t1_t2. beforeExecuteUpdate
 * keeps the parameter list it is given in a static field for the tests to inspect.
 */
package com.lordavex.jdbc;

import com.lordavex.jdbc.common.TenantDataLevel;
import com.lordavex.jdbc.transform.SQLTransform;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.create.table.CreateTable;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.update.Update;

/**
 * The caller's transform in the tests: at tenant.data.level TABLE it appends "_t1" to every table name,
 * and it keeps the parameters that beforeExecuteUpdate receives.
 */
public class TableSuffixTransform extends SQLTransform {
	/**
	 * Shared by both chain members and by all tests; null until the first update, then the list
	 * from the latest beforeExecuteUpdate call.
	 */
	static List<Map<String, Object>> updateParams;

	protected String suffix() {
		return "_t1";
	}

	/** The second transform of the chain in bonc-jdbc.properties: appends "_t2". */
	public static class Second extends TableSuffixTransform {
		@Override
		protected String suffix() {
			return "_t2";
		}
	}

	private void rename(Table table) {
		if (tenantDataLevel == TenantDataLevel.TABLE) {
			table.setName(table.getName() + suffix());
		}
	}

	@Override
	public void processInsertBody(Insert insertStatement) {
		rename(insertStatement.getTable());
	}

	@Override
	public void processDeleteBody(Delete deleteStatement) {
		rename(deleteStatement.getTable());
	}

	@Override
	public void processUpdateBody(Update updateStatement) {
		updateStatement.getTables().forEach(this::rename);
	}

	@Override
	public void processSelectBody(SelectBody selectBody) throws JSQLParserException {
		// Expects a PlainSelect; any other select body fails the cast with ClassCastException.
		processPlainSelect((PlainSelect) selectBody);
	}

	@Override
	protected void processFromItem(FromItem fromItem) throws JSQLParserException {
		if (fromItem instanceof Table) {
			rename((Table) fromItem);
		}
		super.processFromItem(fromItem);
	}

	@Override
	public String transformCreateSql(Statement statement) {
		rename(((CreateTable) statement).getTable());
		return statement.toString();
	}

	@Override
	public void beforeExecuteUpdate(String oldSql, String newSql, List<Map<String, Object>> paramList,
			java.sql.Statement statement) throws SQLException {
		// Stores the list itself, not a copy, then lets the base class continue its own handling.
		updateParams = paramList;
		super.beforeExecuteUpdate(oldSql, newSql, paramList, statement);
	}
}
