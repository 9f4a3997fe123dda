/*
 * Levels at which SQL is generated: whole database, table or individual field.
 */
package com.lordavex.jdbc.common;

public enum TenantDataLevel {
    /**
     * 生成DATABASE级别的sql
     */
    DATABASE,
    /**
     * 生成TABLE级别的sql
     */
    TABLE,
    /**
     * 生成字段级别的sql
     */
    FIELD
}
