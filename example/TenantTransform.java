/*
 * Rewrites parsed SQL so each table an INSERT, DELETE, UPDATE, plain SELECT or CREATE TABLE names
 * is replaced by TenantJDBCUtil.getTenantTable's result for the tenant "t1_". Each statement kind
 * has its own entry point, and all of them lead to rename, which edits the parsed Table node in
 * place.
 */
import com.lordavex.jdbc.common.TenantJDBCUtil;
import com.lordavex.jdbc.transform.SQLTransform;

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
 * The caller's transform: every table name gets the tenant "t1_" (tenant.table.prefix=true puts it in front).
 */
public class TenantTransform extends SQLTransform {

	private void rename(Table table) {
		table.setName(TenantJDBCUtil.getTenantTable("t1_", table.getName()));
	}

	public void processInsertBody(Insert insertStatement) {
		rename(insertStatement.getTable());
	}

	public void processDeleteBody(Delete deleteStatement) {
		rename(deleteStatement.getTable());
	}

	public void processUpdateBody(Update updateStatement) {
		updateStatement.getTables().forEach(this::rename);
	}

	/**
	 * Expects a PlainSelect; any other select body fails the cast with ClassCastException.
	 */
	public void processSelectBody(SelectBody selectBody) throws JSQLParserException {
		processPlainSelect((PlainSelect) selectBody);
	}

	/**
	 * Renames a Table before handing the item to the base class, so the base class sees the node
	 * with its new name.
	 */
	protected void processFromItem(FromItem fromItem) throws JSQLParserException {
		if (fromItem instanceof Table) {
			rename((Table) fromItem);
		}
		super.processFromItem(fromItem);
	}

	public String transformCreateSql(Statement statement) {
		rename(((CreateTable) statement).getTable());
		return statement.toString();
	}
}
