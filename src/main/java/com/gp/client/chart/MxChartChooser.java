/*
 * Creates, by reflection, the chart implementation that the style names for a model, calling a
 * public constructor that takes the style and an MxChartModel. It returns null when the style
 * names no class, and wraps any reflective failure in MxRuntimeException.
 */
package com.gp.client.chart;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.chart.MxChartStyle;
import com.gp.api.support.MxRuntimeException;

import java.lang.reflect.InvocationTargetException;

public class MxChartChooser
{
	public static MxChartImplementorInterface newChart(MxChartStyle style, MxChartModel chartModel)
	{
		return newInstance(style.getImplClass(chartModel), style, chartModel);
	}

	/**
	 * Filled by loadClass on first use and reused afterwards.
	 */
	static Class chartModelClass;

	private static MxChartImplementorInterface newInstance(Class implClass,
	 MxChartStyle style, MxChartModel chartModel)
	{
		MxChartImplementorInterface implInstance = null;

		if(implClass != null)
		{
			try
			{
				// getConstructor matches parameter types exactly, so the class needs a public
				// constructor whose first parameter is the style's runtime class, not a supertype
				// of it.
				implInstance = (MxChartImplementorInterface) implClass.getConstructor(

				new Class [] { style.getClass(),

				(chartModelClass == null ?
				(chartModelClass = loadClass("com.gp.api.model.MxChartModel")) : chartModelClass)

				}).newInstance(new Object [] { style, chartModel } );
			}
			catch (InstantiationException e)
			{
				rethrow(e);
			}
			catch (IllegalAccessException e)
			{
				rethrow(e);
			}
			catch (IllegalArgumentException e)
			{
				rethrow(e);
			}
			catch (InvocationTargetException e)
			{
				rethrow(e);
			}
			catch (NoSuchMethodException e)
			{
				rethrow(e);
			}
			catch (SecurityException e)
			{
				rethrow(e);
			}
		}
		return implInstance;
	}


	private static void rethrow(Throwable t)
	{
		throw new MxRuntimeException(t);
	}

	static Class loadClass(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
