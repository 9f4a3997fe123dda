/*
 * Runs SQL strings through the transform chain from TransformFactory and compares the rewritten
 * text, covering plain tables, joins, derived tables, and IN and EXISTS subqueries.
 */
package com.lordavex.jdbc.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import net.sf.jsqlparser.JSQLParserException;
import org.junit.Test;

/**
 * The chain configured in src/test/resources/bonc-jdbc.properties: TableSuffixTransform ("_t1"), then its
 * Second ("_t2"), both renaming only at tenant.data.level TABLE.
 */
public class TransformFactoryTest {

	/**
	 * Passes null to createInstance and uses the chain it returns to rewrite one string.
	 */
	private static String rewrite(String sql) throws Exception {
		return TransformFactory.createInstance(null).transform(sql);
	}

	@Test
	public void transformsRunInConfiguredOrderAtConfiguredLevel() throws Exception {
		assertEquals("SELECT * FROM items_t1_t2", rewrite("SELECT * FROM items"));
	}

	@Test
	public void reachesTablesInJoinsAndSubqueries() throws Exception {
		assertEquals("SELECT a.id FROM x_t1_t2 a JOIN y_t1_t2 b ON a.id = b.id",
				rewrite("SELECT a.id FROM x a JOIN y b ON a.id = b.id"));
		assertEquals("SELECT * FROM (SELECT id FROM x_t1_t2) s", rewrite("SELECT * FROM (SELECT id FROM x) s"));
		assertEquals("SELECT id FROM x_t1_t2 WHERE id IN (SELECT id FROM y_t1_t2)",
				rewrite("SELECT id FROM x WHERE id IN (SELECT id FROM y)"));
		assertEquals("SELECT id FROM x_t1_t2 WHERE EXISTS (SELECT id FROM y_t1_t2)",
				rewrite("SELECT id FROM x WHERE EXISTS (SELECT id FROM y)"));
	}

	@Test
	public void maxIdPassesUnchangedAndUnparsableSqlIsRefused() throws Exception {
		// A max(id) query is expected back exactly as written, in lower case and with its table
		// name unchanged; unparsable SQL surfaces as a JSQLParserException itself, not wrapped in
		// an SQLException.
		assertEquals("select max(id) from items", rewrite("select max(id) from items"));
		try {
			rewrite("SELEC * FORM items");
			fail();
		} catch (JSQLParserException e) {
		}
	}
}
