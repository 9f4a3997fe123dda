package com.lordavex.jdbc.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TenantJDBCUtilTest {

	@Test
	public void suffixSettingPutsTenantInFrontAndPrefixSettingAppendsIt() {
		// src/test/resources/bonc-jdbc.properties sets tenant.table.suffix=true and tenant.table.prefix=true
		assertEquals("t1_itemst1_", TenantJDBCUtil.getTenantTable("t1_", "items"));
	}
}
