/*
 * Exercises MultiDbDataSource's routing modes against three separate in-memory H2 databases keyed
 * a, b and c. Each test builds a data source through dataSource, which fixes the mode, the current
 * key and the shared keys, then reads through it and checks which databases answered. Writes are
 * checked by reading a target directly with rowsOf. The targets are static and shared, so rows
 * inserted by one test stay visible to the rest; the writing test uses ids 2, 3 and 4 so that id 1
 * keeps exactly one row per database.
 */
package com.lordavex.common.multidbdatasource.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lordavex.common.multidbdatasource.sql.MultiDbDataSource;
import com.lordavex.common.multidbdatasource.sql.MultiDbDataSourceType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * MultiDbDataSource over three H2 databases a, b and c, each holding the row (1, 'row of KEY') in table info.
 */
public class MultiDbDataSourceTest {
	static final Map<String, DataSource> TARGETS = new LinkedHashMap<String, DataSource>();

	@BeforeClass
	public static void createTargets() throws SQLException {
		for (String key : Arrays.asList("a", "b", "c")) {
			JdbcDataSource ds = new JdbcDataSource();
			// DB_CLOSE_DELAY=-1 keeps each in-memory database alive after its last connection
			// closes, so the table and row created here are still there when the tests run.
			ds.setURL("jdbc:h2:mem:multidb_" + key + ";DB_CLOSE_DELAY=-1");
			try (Connection conn = ds.getConnection()) {
				conn.createStatement().execute("CREATE TABLE info (id INT, name VARCHAR(20))");
				conn.createStatement().execute("INSERT INTO info VALUES (1, 'row of " + key + "')");
			}
			TARGETS.put(key, ds);
		}
	}

	/**
	 * The suppliers return a fixed current key and, on each call, a new list holding the shared
	 * keys.
	 */
	static MultiDbDataSource dataSource(String type, String current, String... shared) {
		MultiDbDataSource ds = new MultiDbDataSource();
		ds.setTargetDatasources(TARGETS);
		ds.setDatasourceType(type);
		ds.setSelectCurrentDataSource(() -> current);
		ds.setSelectSharedDatasource(() -> new ArrayList<String>(Arrays.asList(shared)));
		return ds;
	}

	static List<String> rows(ResultSet rs, boolean withKey) throws SQLException {
		List<String> rows = new ArrayList<String>();
		while (rs.next()) {
			// With withKey, each row is prefixed by the datasource_current column, which the
			// merged inclusive results carry to name the key a row came from, for example "c:row
			// of c".
			rows.add((withKey ? rs.getString("datasource_current") + ":" : "") + rs.getString("name"));
		}
		return rows;
	}

	static List<String> rowsOf(String key, int id) throws SQLException {
		try (Connection conn = TARGETS.get(key).getConnection()) {
			return rows(conn.createStatement().executeQuery("SELECT name FROM info WHERE id = " + id), false);
		}
	}

	/**
	 * Sixty connections must between them reach all three databases; the test checks only
	 * coverage, not how evenly the connections are spread.
	 */
	@Test
	public void distributeSpreadsConnectionsOverAllTargets() throws SQLException {
		MultiDbDataSource ds = dataSource(MultiDbDataSourceType.DATASOURCE_DISTRIBUTED, null);
		Set<String> served = new HashSet<String>();
		for (int i = 0; i < 60; i++) {
			try (Connection conn = ds.getConnection()) {
				served.addAll(rows(conn.createStatement().executeQuery("SELECT name FROM info WHERE id = 1"), false));
			}
		}
		assertEquals(new HashSet<String>(Arrays.asList("row of a", "row of b", "row of c")), served);
	}

	@Test
	public void distributeFirstUseFromSeveralThreads() throws Exception {
		ExecutorService pool = Executors.newFixedThreadPool(4);
		try {
			// Each round builds a fresh data source, so every round repeats the very first
			// getConnection calls.
			for (int round = 0; round < 50; round++) {
				MultiDbDataSource ds = dataSource(MultiDbDataSourceType.DATASOURCE_DISTRIBUTED, null);
				CyclicBarrier barrier = new CyclicBarrier(4);
				List<Future<Object>> results = new ArrayList<Future<Object>>();
				for (int i = 0; i < 4; i++) {
					results.add(pool.submit(() -> {
						// The barrier releases all four workers together so their first
						// connections overlap; result.get below rethrows any worker's exception
						// and so fails the test.
						barrier.await();
						ds.getConnection().close();
						return null;
					}));
				}
				for (Future<Object> result : results) {
					result.get();
				}
			}
		} finally {
			pool.shutdown();
		}
	}

	@Test
	public void mutexReadsCurrentDatabaseAndRefusesUnknownKey() throws SQLException {
		Connection conn = dataSource(MultiDbDataSourceType.DATASOURCE_MULTITENANT_SEPARATEDB_MUTEX, "b").getConnection();
		assertEquals(Arrays.asList("row of b"), rows(conn.createStatement().executeQuery("SELECT name FROM info WHERE id = 1"), false));
		conn.close();
		assertTrue(conn.isClosed());
		try {
			dataSource(MultiDbDataSourceType.DATASOURCE_MULTITENANT_SEPARATEDB_MUTEX, "zz").getConnection();
			fail();
		} catch (IllegalArgumentException e) {
			// An unknown key is refused with an IllegalArgumentException whose message names the
			// key.
			assertEquals("无法得到KEY为：zz的数据源", e.getMessage());
		}
	}

	@Test
	public void inclusiveReadsMergeCurrentThenSharedAndSkipUnknownKeys() throws SQLException {
		// Current c is read first, then shared a; the shared key "missing" has no target and is
		// skipped without error.
		MultiDbDataSource ds = dataSource(MultiDbDataSourceType.DATASOURCE_MULTITENANT_SEPARATEDB_INCLUSIVE, "c", "a", "missing");
		List<String> expected = Arrays.asList("c:row of c", "a:row of a");
		try (Connection conn = ds.getConnection()) {
			assertEquals(expected, rows(conn.createStatement().executeQuery("SELECT name FROM info WHERE id = 1"), true));
			// Leading spaces and a lower-case select must still be treated as a query on the
			// prepared path.
			PreparedStatement pstmt = conn.prepareStatement("  select name FROM info WHERE id = ?");
			pstmt.setInt(1, 1);
			assertEquals(expected, rows(pstmt.executeQuery(), true));
		}
	}

	@Test
	public void inclusiveScrollsAcrossTheMergedSets() throws SQLException {
		MultiDbDataSource ds = dataSource(MultiDbDataSourceType.DATASOURCE_MULTITENANT_SEPARATEDB_INCLUSIVE, "c", "a", "b");
		try (Connection conn = ds.getConnection()) {
			ResultSet rs = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)
					.executeQuery("SELECT name FROM info WHERE id = 1");
			assertEquals(Arrays.asList("row of c", "row of a", "row of b"), rows(rs, false));
			// After rows() ran past the end, two previous() calls land on row 2: first on "row of
			// b", then on "row of a"; the next rows() call then reads only "row of b".
			assertTrue(rs.previous());
			assertTrue(rs.previous());
			assertEquals("row of a", rs.getString("name"));
			assertEquals(Arrays.asList("row of b"), rows(rs, false));
			assertTrue(rs.absolute(2));
			assertEquals("row of a", rs.getString("name"));
			rs.beforeFirst();
			assertEquals(Arrays.asList("row of c", "row of a", "row of b"), rows(rs, false));
			assertTrue(rs.first());
			assertEquals("row of c", rs.getString("name"));
			assertTrue(rs.last());
			assertEquals("row of b", rs.getString("name"));
		}
	}

	/**
	 * The second target statement is closed directly, not through the proxy; getResultSet must
	 * then throw an SQLException mentioning "closed" rather than merge a partial result.
	 */
	@Test
	public void inclusiveResultSetOfAFailedStatementIsAnError() throws SQLException {
		try (Connection conn = dataSource(MultiDbDataSourceType.DATASOURCE_MULTITENANT_SEPARATEDB_INCLUSIVE, "a", "b").getConnection()) {
			StatementProxy stmt = (StatementProxy) conn.createStatement();
			assertTrue(stmt.execute("SELECT name FROM info WHERE id = 1"));
			stmt.targetStatements.get(1).close();
			stmt.getResultSet();
			fail();
		} catch (SQLException e) {
			assertTrue(e.getMessage().contains("closed"));
		}
	}

	@Test
	public void inclusiveWritesGoToCurrentAndTransactionsReachEveryConnection() throws SQLException {
		MultiDbDataSource ds = dataSource(MultiDbDataSourceType.DATASOURCE_MULTITENANT_SEPARATEDB_INCLUSIVE, "a", "b");
		try (ConnectionProxy conn = (ConnectionProxy) ds.getConnection()) {
			conn.setAutoCommit(false);
			conn.createStatement().executeUpdate("INSERT INTO info VALUES (2, 'x')");
			// targetConnections index 1 is shared b; the insert there bypasses the proxy, so only
			// the proxy's rollback can undo it.
			conn.targetConnections.get(1).createStatement().executeUpdate("INSERT INTO info VALUES (2, 'x')");
			conn.rollback();
			assertEquals(Arrays.asList(), rowsOf("a", 2));
			assertEquals(Arrays.asList(), rowsOf("b", 2));

			// The proxy's statement writes only to current a, while the direct insert goes to b;
			// commit must make both lasting, as the three checks after the block show.
			conn.createStatement().executeUpdate("INSERT INTO info VALUES (3, 'current')");
			conn.targetConnections.get(1).createStatement().executeUpdate("INSERT INTO info VALUES (4, 'shared')");
			conn.commit();
		}
		assertEquals(Arrays.asList("current"), rowsOf("a", 3));
		assertEquals(Arrays.asList(), rowsOf("b", 3));
		assertEquals(Arrays.asList("shared"), rowsOf("b", 4));
	}

	/**
	 * With no target data sources set, getConnection throws IllegalArgumentException.
	 */
	@Test(expected = IllegalArgumentException.class)
	public void noTargetsFails() throws SQLException {
		new MultiDbDataSource().getConnection();
	}
}
