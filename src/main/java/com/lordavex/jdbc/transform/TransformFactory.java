/*
 * Builds a rewrite chain for a connection. It reads a comma-separated list of class names from the
 * property SQLTRANFORMS in the file named by TRANSFORM_PROPERTY_FILE and creates each class
 * through its no-argument constructor. Each instance is linked to the one before it, with a new
 * DefaultSQLTransform first, and given the connection and the current tenant data level. The last
 * link is returned, so a call to its transform applies the links in the order they are listed.
 */
package com.lordavex.jdbc.transform;

import com.lordavex.jdbc.common.JDBCConfiguration;
import com.lordavex.jdbc.common.TenantDataLevel;
import com.lordavex.jdbc.common.TenantJDBCUtil;

import java.sql.Connection;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TransformFactory {

    final static String TRANSFORM_PROPERTY_FILE = "bonc-jdbc.properties";
    final static String SQLTRANFORMS = "sqltranforms";

    public static ISQLTransform createInstance(Connection conn) {

        //DefaultSQLTransform是所有转换器链的起点
        ISQLTransform defaultSQLTransform = new DefaultSQLTransform();
        List<SQLTransform> allTransforms = getAllSqlTransforms();

        // If no class is configured or none could be loaded, the no-op transform is returned
        // alone.
        if (allTransforms == null || allTransforms.size() == 0) {
            return defaultSQLTransform;
        }
        // Read once and shared by every link of this chain.
        TenantDataLevel tenantDataLevel = TenantJDBCUtil.getTenantDataLevel();

        // For the list "A,B": A's predecessor is the default transform, B's is A, and B is
        // returned. B.transform calls A.transform, which calls the default transform.
        for (int i = 0; i < allTransforms.size(); i++) {
            ISQLTransform prev = i == 0 ? defaultSQLTransform : allTransforms
                    .get(i - 1);
            allTransforms.get(i).setPrevSqlTransform(prev);
            allTransforms.get(i).setCurrentConnection(conn);
            allTransforms.get(i).setTenantDataLevel(tenantDataLevel);
        }

        return allTransforms.get(allTransforms.size() - 1);
    }

    /**
     * 获取所有配置的SQL转换器
     */
    private static List<SQLTransform> getAllSqlTransforms() {

        List<SQLTransform> sqlTransforms = new LinkedList<SQLTransform>();
        List<String> transforms = getTransforms();
        if (transforms != null) {
            for (int i = 0; i < transforms.size(); i++) {
                try {
                    // Each class must extend SQLTransform and have a no-argument constructor. A
                    // failure to load, cast or instantiate one is logged at SEVERE and that class
                    // is skipped, so the remaining classes link directly to each other.
                    SQLTransform sqlTransform = (SQLTransform) Class.forName(
                            transforms.get(i)).newInstance();
                    sqlTransforms.add(sqlTransform);
                } catch (Exception e) {
                    Logger.getLogger(TransformFactory.class.getName()).log(
                            Level.SEVERE, null, e);
                }
            }
        }

        return sqlTransforms;
    }

    private static List<String> getTransforms() {
        List<String> transforms = new LinkedList<String>();
        JDBCConfiguration transformConfiguration = new JDBCConfiguration(
                TRANSFORM_PROPERTY_FILE);
        String stringValue = transformConfiguration
                .getStringValue(SQLTRANFORMS);
        // A missing property yields an empty list.
        if (stringValue == null) {
            return transforms;
        }

        // Entries are trimmed and blank ones are skipped: " A, ,B " gives [A, B].
        String[] strs = stringValue.split(",");
        for (String str : strs) {
            if (str == null || "".equals(str.trim())) {
                continue;
            }
            transforms.add(str.trim());
        }

        return transforms;
    }
}
