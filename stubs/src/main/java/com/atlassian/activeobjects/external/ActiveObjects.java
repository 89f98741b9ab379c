/*
 * Unlike the Active Objects interface, this is a class built from a JDBC URL, and it uses a fixed
 * table prefix instead of one derived from the plug-in key.
 */
package com.atlassian.activeobjects.external;

import net.java.ao.DBParam;
import net.java.ao.EntityManager;
import net.java.ao.RawEntity;
import net.java.ao.atlassian.AtlassianFieldNameConverter;
import net.java.ao.atlassian.AtlassianTableNameConverter;
import net.java.ao.builder.EntityManagerBuilder;

import java.sql.SQLException;

/**
 * Stand-in for the Active Objects plug-in's ActiveObjects, not it: hands on to the real Active Objects
 * EntityManager with Atlassian's table and field names.
 */
public class ActiveObjects {

    private final EntityManager manager;

    public ActiveObjects(String jdbcUrl) {
        manager = EntityManagerBuilder.url(jdbcUrl).username("sa").password("").none()
                .tableNameConverter(new AtlassianTableNameConverter(name -> "AO_B7E1C4_" + name))
                .fieldNameConverter(new AtlassianFieldNameConverter())
                .build();
    }

    @SafeVarargs
    public final void migrate(Class<? extends RawEntity<?>>... entities) {
        call(() -> {
            manager.migrate(entities);
            return null;
        });
    }

    public <T extends RawEntity<K>, K> T[] find(Class<T> type) {
        return call(() -> manager.find(type));
    }

    public <T extends RawEntity<K>, K> T create(Class<T> type, DBParam... params) {
        return call(() -> manager.create(type, params));
    }

    private interface SqlCall<T> {
        T run() throws SQLException;
    }

    private static <T> T call(SqlCall<T> sqlCall) {
        try {
            return sqlCall.run();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
