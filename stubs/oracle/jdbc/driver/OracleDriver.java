/*
 * Stand-in for the Oracle server and its thin JDBC driver, which cannot be had here. It accepts
 * jdbc:oracle:thin:@(DESCRIPTION=...) URLs, takes SERVICE_NAME as the database name and hands the
 * connection to the MariaDB on this machine (whatever HOST says), in sql_mode ORACLE so that
 * varchar2 and number work, with the caller's user and password. Batches go one statement a row,
 * so that, as on Oracle, a row that fails (a duplicate key) takes no other row of its batch with it.
 */
package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OracleDriver implements Driver {

	private static final String PREFIX = "jdbc:oracle:thin:@";
	private static final Pattern SERVICE_NAME = Pattern.compile("SERVICE_NAME\\s*=\\s*([^)\\s]+)", Pattern.CASE_INSENSITIVE);

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		Matcher m = SERVICE_NAME.matcher(url);
		if (!m.find())
			throw new SQLException("no SERVICE_NAME in " + url);
		Connection conn = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/" + m.group(1) + "?useBulkStmts=false", info);
		Statement st = conn.createStatement();
		st.execute("SET SESSION sql_mode='ORACLE'");
		st.close();
		return conn;
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		// Fixed at 1.0 in this stub, whereas the Oracle driver reports its own release number.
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
