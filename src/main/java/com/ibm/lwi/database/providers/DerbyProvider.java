/*
 * Builds and manages embedded Apache Derby databases for a database-provider interface.
 * getDataSource instantiates a data source class by name and configures it by reflection from the
 * "db…" properties. createDatabase and shutdown talk to the embedded JDBC driver directly with
 * "jdbc:derby:" URLs, and createDatabase appends extra Derby connection attributes produced by
 * getConnectionAttribs. exists only checks the given string as a file-system path.
 */
package com.ibm.lwi.database.providers;

import com.ibm.lwi.database.datasources.proxy.Util;
import com.ibm.rcp.database.core.DatabaseProvider;

import java.io.File;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.sql.DataSource;

import org.apache.derby.jdbc.EmbeddedDriver;

public class DerbyProvider implements DatabaseProvider
{

	/**
	 * PACKAGE_NAME names the shared logger, and CLASS is the source-class name passed to every
	 * entering, exiting and throwing trace call.
	 */
	private String PACKAGE_NAME = DerbyProvider.class.getPackage().getName();
	private String CLASS = DerbyProvider.class.getName();
	private Logger logger = Logger.getLogger(PACKAGE_NAME);

	/**
	 * Used when the "dsclass" property is absent, so callers get Derby's embedded data source by
	 * default.
	 */
	private static final String DEFAULT_DATASOURCE_CLASS = "org.apache.derby.jdbc.EmbeddedDataSource";

	/**
	* @see com.ibm.rcp.database.core.DatabaseProvider#getDataSource(Properties)
	*/
	public DataSource getDataSource(Properties dbProps)
	{
		// the properties may hold the database password, so they are not logged
		logger.entering(CLASS, "getDataSource");
		String dsClass = dbProps.getProperty("dsclass", DEFAULT_DATASOURCE_CLASS);
		// getClassInstance throws a RuntimeException if the class cannot be loaded or
		// instantiated. A loaded class that is not a DataSource fails here with a
		// ClassCastException.
		DataSource ds = (DataSource) this.getClassInstance(dsClass);

		// set the parameters
		String databaseName = dbProps.getProperty("dbname");
		if (databaseName != null)
			Util.invokeStringMethod(ds, "setDatabaseName", databaseName);

		String username = dbProps.getProperty("dbuser");
		if (username != null)
			Util.invokeStringMethod(ds, "setUser", username);

		String password = dbProps.getProperty("dbpassword");
		if (password != null)
			Util.invokeStringMethod(ds, "setPassword", password);

		// Set unconditionally, so a data source from this method asks Derby to create the database
		// if it does not yet exist.
		Util.invokeStringMethod(ds, "setCreateDatabase", "create");

		String shutdown = dbProps.getProperty("shutdown");
		if (shutdown != null)
			Util.invokeStringMethod(ds, "setShutdownDatabase", shutdown);

		String connectionAttributes = dbProps.getProperty("connectionAttributes");
		if (connectionAttributes != null)
			Util.invokeStringMethod(ds, "setConnectionAttributes", connectionAttributes);

		String description = dbProps.getProperty("description");
		if (description != null)
			Util.invokeStringMethod(ds, "setDescription", description);

		String loginTimeout = dbProps.getProperty("loginTimeout");
		if (loginTimeout != null)
			Util.invokeMethod(ds, "setLoginTimeout", new Class[] { int.class }, new Object[] { new Integer(loginTimeout) });

		logger.exiting(CLASS, "getDataSource", ds);
		return ds;
	}

	public boolean createDatabase(String databaseUrl, Properties properties)
	{
		// the properties may hold passwords, so only the url is logged
		logger.entering(CLASS, "createDatabase", databaseUrl);
		boolean result = true;
		try
		{
			Driver driver = new EmbeddedDriver();
			DriverManager.registerDriver(driver);
			// Example: databaseUrl "data/db" with properties holding only territory=en_US gives
			// "jdbc:derby:data/db;create=true;territory=en_US". Any SQLException from connecting
			// makes the method return false.
			DriverManager.getConnection("jdbc:derby:" + databaseUrl + ";create=true" + this.getConnectionAttribs(properties));
		}
		catch (SQLException ex)
		{
			result = false;
		}
		logger.exiting(CLASS, "createDatabase", String.valueOf(result));
		return result;
	}

	public boolean shutdown(String databaseUrl)
	{
		logger.entering(CLASS, "shutdown", databaseUrl);
		boolean result = true;
		Properties props = new Properties();
		props.setProperty("shutdown", "true");
		try
		{
			Driver driver = new EmbeddedDriver();
			// The shutdown=true attribute travels in the Properties rather than in the URL string.
			driver.connect("jdbc:derby:" + databaseUrl, props);
		}
		catch (SQLException e)
		{
			logger.throwing(CLASS, "shutdown", e);
			// Derby reports a completed shutdown by throwing rather than returning. Success is
			// therefore judged by comparing the exception's SQL state with "08006", and any other
			// state yields false.
			result = "08006".equals(e.getSQLState());
		}
		logger.exiting(CLASS, "shutdown", String.valueOf(result));
		return result;
	}

	private String getConnectionAttribs(Properties properties)
	{
		// the attributes may hold passwords, so they are not logged
		logger.entering(CLASS, "getConnectionAttribs");
		String result = null;
		StringBuffer attribs = null;
		// A null properties object yields "", so createDatabase can pass null and still build a
		// valid URL.
		if (properties != null)
		{
			// Attributes are appended in this fixed order whatever the property order, each as
			// ";key=value". Because containsKey does not consult a Properties object's defaults,
			// only explicitly set keys are included.
			attribs = new StringBuffer();
			// dataEncryption
			if (properties.containsKey("dataEncryption"))
				attribs.append(";dataEncryption=" + properties.getProperty("dataEncryption"));
			// encryptionProvider
			if (properties.containsKey("encryptionProvider"))
				attribs.append(";encryptionProvider=" + properties.getProperty("encryptionProvider"));
			// encryptionAlgorithm
			if (properties.containsKey("encryptionAlgorithm"))
				attribs.append(";encryptionAlgorithm=" + properties.getProperty("encryptionAlgorithm"));
			// territory
			if (properties.containsKey("territory"))
				attribs.append(";territory=" + properties.getProperty("territory"));
			// logDevice
			if (properties.containsKey("logDevice"))
				attribs.append(";logDevice=" + properties.getProperty("logDevice"));
			// user
			if (properties.containsKey("user"))
				attribs.append(";user=" + properties.getProperty("user"));
			// password
			if (properties.containsKey("password"))
				attribs.append(";password=" + properties.getProperty("password"));
			// bootPassword
			if (properties.containsKey("bootPassword"))
				attribs.append(";bootPassword=" + properties.getProperty("bootPassword"));
			// rollForwardRecoveryFrom
			if (properties.containsKey("rollForwardRecoveryFrom"))
				attribs.append(";rollForwardRecoveryFrom=" + properties.getProperty("rollForwardRecoveryFrom"));
			// createFrom
			if (properties.containsKey("createFrom"))
				attribs.append(";createFrom=" + properties.getProperty("createFrom"));
			// restoreFrom
			if (properties.containsKey("restoreFrom"))
				attribs.append(";restoreFrom=" + properties.getProperty("restoreFrom"));
		}
		result = (attribs != null) ? attribs.toString() : "";
		logger.exiting(CLASS, "getConnectionAttribs");
		return result;
	}

	/**
	* @see java.io.File#exists() 
	*/
	public boolean exists(String dbUrl, Properties properties)
	{
		logger.entering(CLASS, "exists", dbUrl);
		// The URL is treated as a plain file path, and the properties argument is ignored.
		boolean result = (new File(dbUrl)).exists();
		logger.exiting(CLASS, "exists", String.valueOf(result));
		return result;
	}

	private Object getClassInstance(String className)
	{
		logger.entering(CLASS, "getClassInstance", className);
		Object classInstance = null;
		try
		{
			Class c = Class.forName(className);
			// This requires an accessible no-argument constructor. Any failure is rethrown as a
			// RuntimeException naming the class.
			classInstance = c.newInstance();
		}
		catch (Exception e)
		{
			logger.throwing(CLASS, "getClassInstance", e);
			throw new RuntimeException("Can't load datasource class: " + className);
		}
		logger.exiting(CLASS, "getClassInstance", classInstance);
		return classInstance;
	}

}
