/*
 * Checks that, with the suffix setting on, getTenantTable appends the tenant to the table name:
 * "_t1" and "items" give "items_t1".
 */
package com.lordavex.jdbc.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TenantJDBCUtilTest {

	@Test
	public void suffixSettingAppendsTenant() {
		// src/test/resources/bonc-jdbc.properties sets tenant.table.suffix=true
		assertEquals("items_t1", TenantJDBCUtil.getTenantTable("_t1", "items"));
	}
}
