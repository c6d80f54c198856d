/*
 * Runtime exception that keeps its own cause field and prints the cause's trace after its own.
 * Static helpers walk cause chains found by reflection, turning nested failures into SAX parse
 * errors or short messages.
 */
package com.gp.api.support;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class MxRuntimeException extends RuntimeException {
	
	public MxRuntimeException() {
		super();
	}

	public MxRuntimeException(String msg) {
		super(msg);
	}
    
	/**
	 * The message is taken from the wrapped throwable, so t must not be null.
	 */
	public MxRuntimeException(Throwable t) {
    	super(t.getMessage());
        cause = t;
	}
    public MxRuntimeException(String msg, Exception e) {
    	super(msg);
    	cause = e;
    }

	/**
	 * Calls a public no-argument getCause on any throwable by reflection; a missing method or a
	 * failing call yields null.
	 */
	public static Throwable getCause(Throwable t) {
	    Method causeMethod;
		try {
	    	causeMethod      = t.getClass().getMethod("getCause");
		} catch(NoSuchMethodException x) {
		    return null;
		}
		try {
		    return (Throwable) causeMethod.invoke(t);
		} catch(IllegalAccessException x) {
		    return null;
		} catch(InvocationTargetException x) {
		    return null;
		}
	}
	
	/**
	 * The field starts as this to mean no cause was given, and that reads as null here.
	 */
	public Throwable getCause() {
	    return cause == this ? null : cause;
	}
	
	/**
	 * Follows causes to the innermost one and throws its message at the locator's position, so the
	 * parser reports the root failure.
	 */
	public static void throwSAXException(Throwable t, Locator locator) throws SAXParseException  {
	   
		while(getCause(t) != null) t = getCause(t);
		String name = t.getClass().getName();
		name        = name.substring(name.lastIndexOf('.') + 1);
		throw new SAXParseException(t.getMessage(), locator);
	}
	public static String getParseExceptionMessage(Throwable t) {
        while(!(t instanceof SAXException) && getCause(t) != null) t = getCause(t);
		String name = t.getClass().getName();
		name        = name.substring(name.lastIndexOf('.') + 1);
		if(t instanceof SAXParseException) {
            SAXParseException e = (SAXParseException)t;
			return name + " [" + e.getLineNumber() + ", " + e.getColumnNumber() + "]: " + e.getLocalizedMessage();
		}
        return name + ": " + t.getLocalizedMessage();
	}
	/**
	 * The separator is written even when there is no cause.
	 */
	public void printStackTrace(PrintWriter w) {
       super.printStackTrace(w);
	   w.write("----- Caused by:\n");
	   if(getCause() != null) getCause().printStackTrace(w);
	}

	public void printStackTrace(PrintStream s) {
       super.printStackTrace(s);
       s.print("---- Caused by:\n");
	   if(getCause() != null) getCause().printStackTrace(s);
	}
	
	private Throwable cause = this;
}
