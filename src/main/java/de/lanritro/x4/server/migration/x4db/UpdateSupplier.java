/*
 * Abstract factory around a ClassGraph ClassInfo for an update class. Subclasses implement
 * createUpdate to build instances of T from a configuration of type C. get turns the reflective
 * checked exceptions into unchecked ones: a missing constructor becomes IllegalStateException, and
 * other reflective failures become RuntimeException. Marker annotations on the scanned class are
 * reported by the is-methods. Equality and hash code depend only on the wrapped ClassInfo and the
 * supplier's runtime class, so suppliers can be deduplicated in sets and maps.
 */
package de.lanritro.x4.server.migration.x4db;

import de.lanritro.x4.server.migration.shared.UpdateAnyVersion;
import de.lanritro.x4.server.migration.shared.UpdateConfigFile;
import de.lanritro.x4.server.migration.shared.UpdateInstallation;
import de.lanritro.x4.server.migration.shared.UpdatePostProcessing;

import io.github.classgraph.ClassInfo;

import java.lang.reflect.InvocationTargetException;

public abstract class UpdateSupplier<T, C>
{
	/**
	 * May be null; equals and hashCode both handle that case.
	 */
	protected final ClassInfo classInfo;

	protected UpdateSupplier(ClassInfo classInfo)
	{
		this.classInfo = classInfo;
	}

	/**
	 * A missing constructor is reported as an IllegalStateException; the other reflective failures
	 * are wrapped in RuntimeException naming the class.
	 */
	public T get(C configuration)
	{
		try
		{
			return createUpdate(configuration);
		}
		catch ( NoSuchMethodException e )
		{
			throw new IllegalStateException("No constructor found.", e);
		}
		catch ( InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | SecurityException e )
		{
			throw new RuntimeException("Could create update class: " + classInfo.getName(), e);
		}
		catch ( ClassNotFoundException e )
		{
			throw new RuntimeException("Class should exist because we already found it with ClassGraph.", e);
		}
	}

	public boolean isPostProcessing()
	{
		// Checked by annotation name against the scanned metadata, so no annotation instance has
		// to be loaded.
		return classInfo.hasAnnotation(UpdatePostProcessing.class.getCanonicalName());
	}

	public boolean isConfigFiles()
	{
		return classInfo.hasAnnotation(UpdateConfigFile.class.getCanonicalName());
	}

	public boolean isUpdateAnyVersion()
	{
		return classInfo.hasAnnotation(UpdateAnyVersion.class.getCanonicalName());
	}

	public boolean isUpdateInstallation()
	{
		return classInfo.hasAnnotation(UpdateInstallation.class.getCanonicalName());
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Example: a null classInfo gives 31 * 1 + 0 = 31; otherwise 31 plus the ClassInfo's hash.
		result = prime * result + ((classInfo == null) ? 0 : classInfo.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing runtime classes makes two different subclasses wrapping the same ClassInfo
		// unequal, although their hash codes match.
		if (getClass() != obj.getClass())
			return false;
		@SuppressWarnings("rawtypes")
		UpdateSupplier other = (UpdateSupplier) obj;
		if (classInfo == null)
		{
			if (other.classInfo != null)
				return false;
		}
		else if (!classInfo.equals(other.classInfo))
			return false;
		return true;
	}

	/**
	 * Subclasses perform the reflective lookup and construction; get maps the declared exceptions
	 * listed here.
	 */
	protected abstract T createUpdate(C configuration) throws ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException;
}
