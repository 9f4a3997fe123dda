/*
 * Loads key-value settings once at construction, reading the named path from disk if it exists and
 * otherwise the classpath resource of that name, then returns trimmed values by key; if neither is
 * found, messages are printed and every lookup returns null.
 */
package com.lordavex.jdbc.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class JDBCConfiguration {

    private Properties properties;

    public JDBCConfiguration() {
        this("bonc-jdbc.properties");
    }

    public JDBCConfiguration(String propertyFile) {
        initialConfig(propertyFile);
    }

    private void initialConfig(String propertyFile) {
        InputStream stream = null;
        try {
            File config_file_path = new File(propertyFile);
            // A disk file at this path takes precedence over a classpath resource with the same
            // name.
            if (config_file_path.exists()) {
                stream = new FileInputStream(config_file_path);
            } else {
                stream = JDBCConfiguration.class.getClassLoader().getResourceAsStream(propertyFile);
            }
        } catch (FileNotFoundException notFound) {
            System.out.println("config file not found nlpir.properties!");
        }

        // Created even when no stream was found, so getStringValue returns null instead of
        // failing.
        properties = new Properties();

        try {
            if (stream == null) {
                System.out.println("config file not found " + propertyFile);
            } else {
                properties.load(stream);
                stream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getStringValue(String key) {
        try {
            String value = properties.getProperty(key);
            if (value != null) {
                // Surrounding whitespace is removed, so " 5 " becomes "5".
                value = value.trim();
            }
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }



}
