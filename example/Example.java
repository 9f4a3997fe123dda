/*
 * Runs two demos against a local MySQL server as root. First, over a jdbc:bonc: connection, it
 * recreates a table, fills it with one plain and one prepared insert, and prints the rows. Second,
 * it builds three databases, each with a one-row notice table. It registers one data source per
 * database under its key and queries notice through a MultiDbDataSource of the inclusive
 * multitenant type, with tenant_a as current and shared as the shared source.
 */
import com.lordavex.common.multidbdatasource.sql.MultiDbDataSource;
import com.lordavex.common.multidbdatasource.sql.MultiDbDataSourceType;
import com.mysql.jdbc.jdbc2.optional.MysqlDataSource;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

public class Example {
	static final String MYSQL = "jdbc:mysql://127.0.0.1:3306/";

	public static void main(String[] args) throws Exception {
		// The driver: TenantTransform, named in bonc-jdbc.properties, turns the table orders into t1_orders
		Class.forName("com.lordavex.jdbc.MysqlDriver");
		try (Connection conn = DriverManager.getConnection("jdbc:bonc:mysql://127.0.0.1:3306/test?useSSL=false", "root", "")) {
			Statement stmt = conn.createStatement();
			stmt.execute("DROP TABLE IF EXISTS t1_orders");
			// This CREATE has no IF NOT EXISTS, so a rerun depends on the drop above removing the
			// table this statement makes.
			stmt.executeUpdate("CREATE TABLE orders (id INT, item VARCHAR(20))");
			stmt.executeUpdate("INSERT INTO orders (id, item) VALUES (1, 'apple')");
			// The prepared insert uses the same connection, so its row lands beside the plain
			// insert's row and the query prints ids 1 and 2.
			PreparedStatement pstmt = conn.prepareStatement("INSERT INTO orders (id, item) VALUES (?, ?)");
			pstmt.setInt(1, 2);
			pstmt.setString(2, "pear");
			pstmt.executeUpdate();
			ResultSet rs = stmt.executeQuery("SELECT id, item FROM orders");
			while (rs.next()) {
				System.out.println("t1_orders: " + rs.getInt("id") + " " + rs.getString("item"));
			}
		}

		// MultiDbDataSource in multidb_inclusive mode: the tenant's database plus the shared one
		Map<String, DataSource> targets = new LinkedHashMap<String, DataSource>();
		// The setup connection uses the plain jdbc:mysql URL, not the jdbc:bonc: one.
		try (Connection root = DriverManager.getConnection(MYSQL + "test?useSSL=false", "root", "")) {
			// Each key yields database example_<key> holding one notice row that names the key,
			// plus a data source stored under that same key.
			for (String key : new String[] { "tenant_a", "tenant_b", "shared" }) {
				Statement stmt = root.createStatement();
				stmt.execute("CREATE DATABASE IF NOT EXISTS example_" + key);
				stmt.execute("DROP TABLE IF EXISTS example_" + key + ".notice");
				stmt.execute("CREATE TABLE example_" + key + ".notice (msg VARCHAR(40))");
				stmt.execute("INSERT INTO example_" + key + ".notice VALUES ('notice of " + key + "')");
				MysqlDataSource ds = new MysqlDataSource();
				ds.setURL(MYSQL + "example_" + key + "?useSSL=false");
				ds.setUser("root");
				targets.put(key, ds);
			}
		}
		MultiDbDataSource multi = new MultiDbDataSource();
		multi.setTargetDatasources(targets);
		multi.setDatasourceType(MultiDbDataSourceType.DATASOURCE_MULTITENANT_SEPARATEDB_INCLUSIVE);
		// The current-source supplier always answers tenant_a; the shared supplier gives a
		// modifiable list holding only shared.
		multi.setSelectCurrentDataSource(() -> "tenant_a");
		multi.setSelectSharedDatasource(() -> new ArrayList<String>(List.of("shared")));
		try (Connection conn = multi.getConnection()) {
			ResultSet rs = conn.createStatement().executeQuery("SELECT msg FROM notice");
			while (rs.next()) {
				// datasource_current is not in the select list, so reading it relies on the
				// connection from multi supplying that column.
				System.out.println(rs.getString("datasource_current") + ": " + rs.getString("msg"));
			}
		}
	}
}
