/*
 * Runs SQL through the package's MySQL and Oracle drivers and through BoncMultiTenantDataSource,
 * then reads the same tables through a plain connection to prove that the text reaching the
 * database used the rewritten names. The transform chain configured for tests turns items into
 * items_t1_t2, and TableSuffixTransform.updateParams exposes the parameters of the latest prepared
 * update. The MySQL test needs a server at the MYSQL address; the Oracle test runs against H2
 * through the oracle.jdbc.OracleDriver class in stubs.
 */
package com.lordavex.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import net.sf.jsqlparser.JSQLParserException;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.Test;

/**
 * The drivers and the DataSource as a caller uses them; TableSuffixTransform and its Second, named in
 * src/test/resources/bonc-jdbc.properties, rewrite every table name t to t_t1_t2.
 */
public class DriverTest {
	static final String MYSQL = "jdbc:mysql://127.0.0.1:3306/test?useSSL=false";

	static List<String> names(java.sql.Connection conn, String sql) throws SQLException {
		List<String> names = new ArrayList<String>();
		try (ResultSet rs = conn.createStatement().executeQuery(sql)) {
			while (rs.next()) {
				names.add(rs.getString("name"));
			}
		}
		return names;
	}

	@Test
	public void mysqlDriverRewritesStatementsAndPreparedStatements() throws Exception {
		Class.forName("com.lordavex.jdbc.MysqlDriver");
		try (java.sql.Connection conn = DriverManager.getConnection("jdbc:bonc:" + MYSQL.substring(5), "root", "")) {
			java.sql.Statement stmt = conn.createStatement();
			// Names the table as it is stored after both suffixes, so a rerun starts without the
			// previous run's table.
			stmt.execute("DROP TABLE IF EXISTS bonc_items_t1_t2");
			stmt.executeUpdate("CREATE TABLE bonc_items (id INT, name VARCHAR(20))");
			stmt.executeUpdate("INSERT INTO bonc_items (id, name) VALUES (1, 'a')");
			java.sql.PreparedStatement pstmt = conn.prepareStatement("INSERT INTO bonc_items (id, name) VALUES (?, ?)");
			pstmt.setInt(1, 2);
			pstmt.setString(2, "b");
			pstmt.executeUpdate();
			// Entries follow placeholder order: index 0 holds the int 2 and index 1 the string
			// "b", each under the key "value".
			assertEquals(2, TableSuffixTransform.updateParams.get(0).get("value"));
			assertEquals("b", TableSuffixTransform.updateParams.get(1).get("value"));
			assertEquals(Arrays.asList("a", "b"), names(conn, "SELECT name FROM bonc_items ORDER BY id"));
		}
		try (java.sql.Connection plain = DriverManager.getConnection(MYSQL, "root", "")) {
			assertEquals(Arrays.asList("a", "b"), names(plain, "SELECT name FROM bonc_items_t1_t2 ORDER BY id"));
		}
	}

	@Test
	public void oracleDriverRewritesThroughStandIn() throws Exception {
		Class.forName("com.lordavex.jdbc.OracleDriver");
		try (java.sql.Connection conn = DriverManager.getConnection("jdbc:bonc:oracle:thin:@localhost:1521:ORCL", "scott", "tiger")) {
			conn.createStatement().executeUpdate("CREATE TABLE items (id INT, name VARCHAR(20))");
			conn.createStatement().executeUpdate("INSERT INTO items (id, name) VALUES (1, 'o')");
		}
		// oracle.jdbc.OracleDriver in stubs takes the text after the last '/' or ':' as the H2
		// database name, so this URL opens the in-memory database ORCL.
		try (java.sql.Connection plain = DriverManager.getConnection("jdbc:oracle:thin:@//localhost:1521/ORCL", "scott", "tiger")) {
			assertEquals(Arrays.asList("o"), names(plain, "SELECT name FROM items_t1_t2"));
		}
	}

	@Test
	public void dataSourceConnectionsRewriteAndRollBackToSavepoint() throws Exception {
		JdbcDataSource h2 = new JdbcDataSource();
		h2.setURL("jdbc:h2:mem:tenant;DB_CLOSE_DELAY=-1");
		try (java.sql.Connection conn = new BoncMultiTenantDataSource(h2).getConnection()) {
			// Connection here is com.lordavex.jdbc.Connection, the package's own type, not
			// java.sql.Connection.
			assertTrue(conn instanceof Connection);
			java.sql.Statement stmt = conn.createStatement();
			stmt.executeUpdate("CREATE TABLE items (id INT, name VARCHAR(20))");
			conn.setAutoCommit(false);
			stmt.executeUpdate("INSERT INTO items (id, name) VALUES (1, 'kept')");
			// The savepoint sits between the two inserts, so rolling back to it removes only row
			// 2, and the commit then keeps row 1.
			Savepoint savepoint = conn.setSavepoint();
			stmt.executeUpdate("INSERT INTO items (id, name) VALUES (2, 'undone')");
			conn.rollback(savepoint);
			conn.commit();
		}
		try (java.sql.Connection plain = h2.getConnection()) {
			assertEquals(Arrays.asList("kept"), names(plain, "SELECT name FROM items_t1_t2"));
		}
	}

	@Test
	public void dataSourceRewritesEveryStatementFormAndRefusesUnparsableSql() throws Exception {
		JdbcDataSource h2 = new JdbcDataSource();
		h2.setURL("jdbc:h2:mem:forms;DB_CLOSE_DELAY=-1");
		try (java.sql.Connection conn = new BoncMultiTenantDataSource(h2).getConnection()) {
			conn.createStatement().executeUpdate("CREATE TABLE items (id INT, name VARCHAR(20), at TIMESTAMP)");
			java.sql.PreparedStatement insert = conn.prepareStatement("INSERT INTO items (id, name, at) VALUES (?, ?, ?)");
			insert.setInt(1, 1);
			insert.setString(2, "x");
			insert.setTimestamp(3, new Timestamp(0));
			insert.executeUpdate();
			insert.clearParameters();
			Calendar gmt8 = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
			insert.setInt(1, 2);
			insert.setString(2, "y");
			insert.setTimestamp(3, Timestamp.valueOf("2020-01-01 12:00:00"), gmt8);
			insert.executeUpdate();
			// Three placeholders give three entries; updateParams is replaced on each update, so
			// it holds only the second run's list.
			assertEquals(3, TableSuffixTransform.updateParams.size());

			// The inner SELECT must be rewritten too: only items_t1_t2 exists in H2, so an
			// unrewritten items in the subquery would fail.
			ResultSet rs = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY)
					.executeQuery("SELECT at FROM items WHERE id > 1 AND id IN (SELECT id FROM items WHERE name = 'y')");
			assertTrue(rs.next());
			// The timestamp was written with the GMT+8 calendar and is read back with the same
			// calendar, so it compares equal to the original value.
			assertEquals(Timestamp.valueOf("2020-01-01 12:00:00"), rs.getTimestamp(1, gmt8));
			rs = conn.prepareStatement("SELECT name FROM items WHERE EXISTS (SELECT id FROM items) OR id = 0",
					ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.CLOSE_CURSORS_AT_COMMIT).executeQuery();
			assertTrue(rs.next());

			// Round 0 tries a plain statement and round 1 prepareStatement; SHOW TABLES cannot be
			// parsed, and both paths must fail with an SQLException caused by JSQLParserException,
			// the prepared path already when preparing.
			for (int i = 0; i < 2; i++) {
				try {
					if (i == 0) {
						conn.createStatement().executeQuery("SHOW TABLES");
					} else {
						conn.prepareStatement("SHOW TABLES");
					}
					fail();
				} catch (SQLException e) {
					assertTrue(e.getCause() instanceof JSQLParserException);
				}
			}
		}
	}
}
