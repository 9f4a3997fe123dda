/*
 * Reads tenant settings from a shared JDBCConfiguration to choose how tenant data is separated and
 * how a table name is tagged with a tenant id.
 */
package com.lordavex.jdbc.common;

public class TenantJDBCUtil {

	private static JDBCConfiguration configuration = new JDBCConfiguration();


	public static TenantDataLevel getTenantDataLevel() {
		// The match ignores case, and a missing or unrecognized value falls back to FIELD.
		String levelValue = configuration.getStringValue("tenant.data.level");
		if (TenantDataLevel.DATABASE.toString().equalsIgnoreCase(levelValue)) {
			return TenantDataLevel.DATABASE;
		} else if (TenantDataLevel.TABLE.toString().equalsIgnoreCase(levelValue)) {
			return TenantDataLevel.TABLE;
		}
		return TenantDataLevel.FIELD;
	}

	public static String getTenantTable(String tenantId, String oldTableName) {
		String prefix = configuration.getStringValue("tenant.table.prefix");
		String suffix = configuration.getStringValue("tenant.table.suffix");
		// Each part is enabled only by the exact lowercase string true. The suffix is applied
		// before the prefix, so tenant t1 with table orders and both enabled gives t1orderst1.
		if ("true".equals(suffix)) {
			oldTableName = oldTableName + tenantId;
		}

		if ("true".equals(prefix)) {
			oldTableName = tenantId + oldTableName;
		}
		return oldTableName;
	}

}
