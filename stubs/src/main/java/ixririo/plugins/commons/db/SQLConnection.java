// Stand-in of the maker's SQL connection settings: a JDBC URL that opens a connection.
package ixririo.plugins.commons.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class SQLConnection {

    private final String url;

    public SQLConnection(final String url) {
        this.url = url;
    }

    public Connection toWrappedConnection() {
        try {
            return DriverManager.getConnection(url);
        } catch (final SQLException e) {
            throw new IllegalStateException("Can't connect to " + url, e);
        }
    }

}
