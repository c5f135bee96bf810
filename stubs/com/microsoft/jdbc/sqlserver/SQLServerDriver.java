/*
 * Stand-in for SQL Server and its JDBC driver, which cannot be had here. It registers itself when
 * loaded, accepts jdbc:microsoft:sqlserver://host:port;User=..;Password=..;DatabaseName=.. URLs
 * and hands the connection to the MariaDB on this machine with the URL's user, password and
 * database.
 */
package com.microsoft.jdbc.sqlserver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class SQLServerDriver implements Driver {

	private static final String PREFIX = "jdbc:microsoft:sqlserver://";

	static {
		try {
			DriverManager.registerDriver(new SQLServerDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		Properties props = new Properties();
		props.putAll(info);
		String database = "";
		String[] parts = url.substring(PREFIX.length()).split(";");
		// Starting at 1 skips the host:port part, so in this stub the URL's host and port are
		// never used, unlike the real driver, which connects to them.
		for (int i = 1; i < parts.length; i++) {
			int eq = parts[i].indexOf('=');
			if (eq < 0)
				continue;
			String key = parts[i].substring(0, eq).trim();
			String value = parts[i].substring(eq + 1);
			if (key.equalsIgnoreCase("User"))
				props.setProperty("user", value);
			else if (key.equalsIgnoreCase("Password"))
				props.setProperty("password", value);
			else if (key.equalsIgnoreCase("DatabaseName"))
				database = value;
		}
		return DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/" + database, props);
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
