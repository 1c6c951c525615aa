// Stand-in for the client platform's DatabaseProvider interface (IBM's, not served by any registry):
// only the four methods that DerbyProvider implements, so that the provider compiles and runs here.
package com.ibm.rcp.database.core;

import java.util.Properties;

import javax.sql.DataSource;

public interface DatabaseProvider
{

	public DataSource getDataSource(Properties dbProps);

	public boolean createDatabase(String databaseUrl, Properties properties);

	public boolean shutdown(String databaseUrl);

	public boolean exists(String dbUrl, Properties properties);

}
