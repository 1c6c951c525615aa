/*
 * Invokes a named public method on an object by reflection, with invokeStringMethod as a shortcut
 * for one String argument that delegates to invokeMethod. Entry, exit and failures are traced
 * through a package-level logger, and any reflection failure is turned into an unchecked
 * RuntimeException naming the method.
 */
package com.ibm.lwi.database.datasources.proxy;

import java.lang.reflect.Method;
import java.util.logging.Logger;

public class Util
{

	private static final String CLASS = Util.class.getName();
	private static final Logger logger = Logger.getLogger(Util.class.getPackage().getName());

	public static Object invokeStringMethod(Object target, String methodName, String value)
	{
		return invokeMethod(target, methodName, new Class[] { String.class }, new Object[] { value });
	}

	public static Object invokeMethod(Object target, String methodName, Class[] parameterTypes, Object[] args)
	{
		// the arguments may hold a password, so they are not logged
		logger.entering(CLASS, "invokeMethod", methodName);
		Object result = null;
		try
		{
			// getMethod matches only public methods, inherited ones included, whose parameter
			// types equal the given array exactly.
			Method method = target.getClass().getMethod(methodName, parameterTypes);
			result = method.invoke(target, args);
		}
		catch (Exception e)
		{
			logger.throwing(CLASS, "invokeMethod", e);
			throw new RuntimeException("Can't invoke method: " + methodName);
		}
		logger.exiting(CLASS, "invokeMethod", result);
		return result;
	}

}
