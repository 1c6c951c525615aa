/*
 * Tests DerbyProvider through the DatabaseProvider interface, using databases under a temporary
 * folder that is fresh for each test. It covers creating a database and checking that it exists,
 * building a DataSource from property keys, and the results of shutdown. Each test uses its own
 * database path.
 */
package com.ibm.lwi.database.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.rcp.database.core.DatabaseProvider;

import java.sql.Connection;
import java.util.Properties;

import javax.sql.DataSource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DerbyProviderTest
{

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private DatabaseProvider provider = new DerbyProvider();

	private String newPath(String name)
	{
		// The absolute path keeps the database location independent of the working directory.
		return folder.getRoot().getAbsolutePath() + "/" + name;
	}

	@Test
	public void createDatabaseMakesItExistUnlessAnAttributeIsInvalid()
	{
		String path = newPath("db");
		assertFalse(provider.exists(path, null));
		assertTrue(provider.createDatabase(path, null));
		assertTrue(provider.exists(path, null));

		String badPath = newPath("bad");
		Properties props = new Properties();
		// An invalid territory attribute must make creation fail and leave no database behind.
		props.setProperty("territory", "nonsense");
		assertFalse(provider.createDatabase(badPath, props));
		assertFalse(provider.exists(badPath, props));
	}

	@Test
	public void getDataSourceConnectsToTheNamedDatabaseAsTheUser() throws Exception
	{
		String path = newPath("ds");
		Properties props = new Properties();
		props.setProperty("dbname", path);
		props.setProperty("dbuser", "alice");
		// loginTimeout is given as a string and is expected back from the DataSource as the int 7.
		props.setProperty("loginTimeout", "7");
		DataSource ds = provider.getDataSource(props);
		assertEquals(7, ds.getLoginTimeout());
		Connection conn = ds.getConnection();
		try
		{
			assertEquals("jdbc:derby:" + path, conn.getMetaData().getURL());
			assertEquals("alice", conn.getMetaData().getUserName());
		}
		finally
		{
			conn.close();
		}
		// This database was never created explicitly, so opening the connection is what must have
		// created it.
		assertTrue(provider.exists(path, null));

		props.setProperty("dsclass", "no.such.DataSource");
		try
		{
			provider.getDataSource(props);
			fail("an unknown dsclass must throw");
		}
		catch (RuntimeException e)
		{
			assertEquals("Can't load datasource class: no.such.DataSource", e.getMessage());
		}
	}

	@Test
	public void shutdownIsTrueOnlyForABootedDatabase()
	{
		String path = newPath("down");
		assertTrue(provider.createDatabase(path, null));
		assertTrue(provider.shutdown(path));
		// The second call returns false because the database is no longer booted.
		assertFalse(provider.shutdown(path));
	}

}
