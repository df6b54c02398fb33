/*
 * Declares the settings contract for interface jobs, with a default lookup that finds a property
 * through its getter by reflection.
 */
package gov.va.ccrs.interfaces.executor;

import java.lang.reflect.Method;

/**
 * Settings handed to a CCRS interface job.
 */
public interface CcrsConfigProperties {

	/**
	 * Returns the implementing bean's property through its getter, so "sqlServername" reads
	 * getSqlServername(). A property without a getter gives null.
	 */
	default Object getProperty(String name) throws Exception {
		// An empty name makes charAt(0) throw StringIndexOutOfBoundsException.
		String getter = "get" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
		// getMethods lists public methods, inherited ones included, so a superclass getter counts;
		// the first zero-argument match wins.
		for (Method method : getClass().getMethods()) {
			if (method.getName().equals(getter) && method.getParameterCount() == 0) {
				return method.invoke(this);
			}
		}
		return null;
	}

}
