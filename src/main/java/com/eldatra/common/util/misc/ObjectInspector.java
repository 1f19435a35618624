/*
 * Renders an object's field values as text by reflection, optionally walking the superclass chain.
 */
package com.eldatra.common.util.misc;

import com.eldatra.common.error.FetchRuntimeException;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Methods dealing with examining objects.
 */
public class ObjectInspector
{
	// -------------------------------------------------------------------------
	// Public Methods

	public static String fieldsToString(Object object, boolean includeInheritedFields)
	{
		Class aClass = object.getClass();

		// Without inherited fields only the runtime class's own declared fields appear; otherwise
		// each class up to the root adds a section that starts with a newline.
		if (!includeInheritedFields)
		{
			return declaredFieldsToString(aClass, object);
		}
		else
		{
			StringBuffer sb = new StringBuffer();

			while (aClass != null)
			{
				sb.append("\n");
				sb.append(declaredFieldsToString(aClass, object));

				aClass = aClass.getSuperclass();
			}

			return sb.toString();
		}
	}

	private static String declaredFieldsToString(Class aClass, Object anObject)
	{
		StringBuffer sb = new StringBuffer();

		sb.append(aClass.getName());

		Field fields[] = aClass.getDeclaredFields();

		Comparator fieldComparator = new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				return ((Field) o1).getName().compareTo(((Field) o2).getName());
			}
		};

		// Sorting by name makes the output independent of the order getDeclaredFields returns,
		// e.g. fields b and a print as a then b.
		Arrays.sort(fields, fieldComparator);

		for (int i = 0; i < fields.length; i++)
		{
			Field field = fields[i];
			sb.append("\n\t" + field.getName() + "=");

			boolean isAccessible = field.isAccessible();
			// Opens private fields for reading and restores the previous flag afterwards; static
			// fields are listed too, as getDeclaredFields includes them.
			field.setAccessible(true);

			try
			{
				sb.append(field.get(anObject));
			}
			catch (IllegalAccessException e)
			{
				throw new FetchRuntimeException(e);
			}

			field.setAccessible(isAccessible);
		}

		return sb.toString();
	}
}
