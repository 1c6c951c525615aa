// Stand-in for the client platform's part that loads the provider and calls it:
// it creates DerbyProvider as the platform does and calls its four methods on one database.
package com.ibm.rcp.database.core;

import com.ibm.lwi.database.providers.DerbyProvider;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.util.Properties;

public class ExampleHost
{

	public static void main(String[] args) throws Exception
	{
		if (args.length == 0)
		{
			System.out.println("usage: ExampleHost <database path> [name=value ...]");
			return;
		}
		String path = args[0];
		Properties properties = new Properties();
		for (int i = 1; i < args.length; i++)
		{
			int eq = args[i].indexOf('=');
			properties.setProperty(args[i].substring(0, eq), args[i].substring(eq + 1));
		}

		DatabaseProvider provider = new DerbyProvider();
		System.out.println("exists: " + provider.exists(path, properties));
		System.out.println("created: " + provider.createDatabase(path, properties));
		System.out.println("exists: " + provider.exists(path, properties));

		properties.setProperty("dbname", path);
		Connection connection = provider.getDataSource(properties).getConnection();
		DatabaseMetaData metaData = connection.getMetaData();
		System.out.println("connected: " + metaData.getURL() + " " + metaData.getUserName());
		connection.close();

		System.out.println("shutdown: " + provider.shutdown(path));
	}

}
