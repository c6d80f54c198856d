/*
 * Holds server configuration read from a line-based ini resource. On each non-comment line the
 * name is separated from its value by the first space or tab. Directory, Mimetype, MapFont and
 * Property lines feed their own tables or JVM system properties. Any other name sets the public
 * field whose name matches, ignoring case, converted by the field's type. The class also keeps
 * user properties in a synchronized Hashtable, can rewrite one entry of the configuration file on
 * disk, and can list its fields as text.
 */
package com.gp.image.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class IcProperties{

	protected  String      ConfFile = "wcis.ini";

	/**
	 * File and Software share 0, Memory and Platform share 1. Int settings may name these
	 * constants, so "SAVE Memory" sets 1.
	 */
	public static final int File     = 0;
	public static final int Memory   = 1;
	public static final int Software = 0;
	public static final int Platform = 1;

	public  String            TYPE         = "PNG";
	public  int               SAVE         = Memory;
	/**
	 * Long settings are read by parseTime, so "MAXTIMEOUT 0:30" gives 30000 ms.
	 */
	public  long              MINTIMEOUT   = 5000l;
	public  long              MAXTIMEOUT   = 30000l;
	public  int               CACHESIZE    = 100;
	public  String            PASSWORD     = "wcis";
	public  long              REFRESH      = 3000;
	public  IcVDTable         vdTable      = new IcVDTable();
	public  String            encoding     = null;
	public  int               RENDERING    = Platform;
	public  Vector            fonts        = new Vector();
	public  IcMimeTable       mime         = new IcMimeTable();
	public  IcPluginTable     plugins      = new IcPluginTable();
	public  IcFMTable         fontMap      = new IcFMTable();
    public  boolean           THROWEXCEPTION = false;
	public  String            HOME         = "wcis.html";
	public  Properties        properties   = new Properties();
	public  int               MAXCHARTS    = 20;
	public  String            HOST         = "";
	public  int               PORT         = 8802;
	
	///////////////////////////////
	//
	//    Getters
	//
	///////////////////////////////
	
	public URL mapHTTP(String urn)throws MalformedURLException{
		return new URL(urn);
	}
	public File mapFILE(String filename){
		return vdTable.getPath(filename);
	}
	
	public void init(){
     	if(fontMap.isEmpty()){}
     	// Falls back to the "*.fft" font pattern when no font was configured.
     	if(fonts.isEmpty()) fonts.addElement("*.fft");
	}
	/////////////////////////////////////
	//
	//  User defined property methods
	//
	////////////////////////////////////
	
	protected  Hashtable userdefined = new Hashtable();

	public  String getProperty(String key){ 
		// A missing key yields an empty string rather than null.
		synchronized(userdefined){return userdefined.containsKey(key)?userdefined.get(key).toString():new String();}
	}
	
	public  void setProperty(String key,String val){
		// Passing null removes the key.
		synchronized(userdefined){ if(val==null) userdefined.remove(key); else userdefined.put(key,val); }
	}
	
	
	//////////////////////////////////////////
	//
	//   Loading wcis.ini
	//
	/////////////////////////////////////////
	
	public synchronized void load(String name) throws IOException{
		ConfFile     = name;
		// Clears the fonts first, because Vector settings append and would otherwise keep entries
		// from an earlier load.
		fonts.removeAllElements();
		LineNumberReader reader = new LineNumberReader(new InputStreamReader(IcResourceLocator.getWCResource(name).getInputStream()));
		for(String line;(line=reader.readLine())!=null; set(line.trim()));		
		reader.close();
	}

	public void set(String field,String param){
		// Unknown field names and inaccessible fields are ignored.
		try{
			_set(field,param);
		}catch(NoSuchFieldException e ){
		}catch(IllegalAccessException e){
		}
	}

	public void set(String line){
		// Blank lines and lines starting with '#' are skipped.
		if(line.length()==0||line.charAt(0)=='#') return;
		int pos1 = line.indexOf(' '),pos2 = line.indexOf('\t');
		// The name ends at whichever comes first of a space or a tab.
		int pos  = pos1==-1?pos2:pos2==-1?pos1:Math.min(pos1,pos2);
		set(line.substring(0,pos).trim(),line.substring(pos+1).trim());
	}

	private void _set(String field,String param) throws NoSuchFieldException,IllegalAccessException{
		// Table keywords match case-insensitively and are handled before any field lookup;
		// Protocol lines are accepted but have no effect.
		if(field.equalsIgnoreCase("Directory")){
			vdTable.define(param);
			return;
		}else if(field.equalsIgnoreCase("Mimetype")){
			mime.define(param);
			return;
		}else if(field.equalsIgnoreCase("MapFont")){
			fontMap.define(param);
			return;
		}else if(field.equalsIgnoreCase("Property")){
			defineProperty(param);
			return;
		}else if(field.equalsIgnoreCase("Protocol")){
			return;
		}
		Field    f    = getField(field);
		String   type = f.getType().getName();

		if     (type.equals("boolean"))       f.setBoolean(this,getBoolean(param));
		else if(type.equals("int"))           f.setInt(this,getInteger(param));
		else if(type.equals("long"))          f.setLong(this,getLong(param));
		else if(type.equals("java.lang.String")) f.set(this,getString(param));
		else if(type.equals("java.util.Vector")) ((Vector)f.get(this)).addElement(param);
		else throw new RuntimeException("Invalid field type: "+field);
	}

	////////////////////////////
	//
	//  Convertion helpers
	//
	///////////////////////////
	
	private long getLong(String param){
		return parseTime(param);
	}
	private boolean getBoolean(String param){
		return param.equalsIgnoreCase("on")||param.equalsIgnoreCase("true");
	}
	private String getString(String param){
		// The value "autodetect" is stored as an empty string.
		return param.equals("autodetect")?"":param;
	}
	private int getInteger(String param) throws NoSuchFieldException,IllegalAccessException{
		if(param.length()==0) return 0;
		// A value starting with a letter is read as the name of an int field. "RENDERING Software"
		// gives 0, and an unknown name throws a RuntimeException.
		if(Character.isLetter(param.charAt(0))){
			try{
				return getField(param).getInt(this);
			}catch(NoSuchFieldException e){
				throw new RuntimeException("Invalid argument: "+param);
			}
		}else{
			return Integer.parseInt(param);
		}
	}
/////////////////////////
//
//  Private methods
//
/////////////////////////
	private Field getField(String param) throws NoSuchFieldException{
		try{
			// Tries the exact public field name first, then a case-insensitive scan, so
			// "cachesize" finds CACHESIZE.
			return getClass().getField(param);
		}catch(Exception e){
			Field fields[] = getClass().getFields();
			for(int i=0;i<fields.length;i++)
				if(fields[i].getName().equalsIgnoreCase(param))
				return fields[i];
		}
		throw new NoSuchFieldException(param);
	}

	private void defineProperty(String param ){
		int pos = param.indexOf('=');
		if(pos==-1) return;
		String key = param.substring(0,pos).trim();
		String val = param.substring(pos+1).trim();
		// A "name=value" Property sets a JVM system property; a Property without '=' is ignored.
		System.getProperties().put(key,val);
	}

	////////////////////////////////////////
	//  Auxiliary methods to help with    //
	//  IcProperties loading              //
	////////////////////////////////////////

	public static long parseTime(String time){
//          search for milliseconds
		int pos1 = time.indexOf('.');
		// The format is [[h:]m:]s[.ms], or plain milliseconds when there is neither '.' nor ':'.
		if(pos1==-1&&time.indexOf(':')==-1) return Long.parseLong(time);

		long   ms = 0;
		if(pos1!=-1){
			// The digits after '.' count as raw milliseconds, so "2.5" gives 2005, not 2500.
			ms   = Long.parseLong(    time.substring(pos1+1));
			time      = time.substring(0,pos1);
		}
//          search for seconds
		int pos2 = time.lastIndexOf(':');
		long s  = ms + Long.parseLong(time.substring(pos2+1))*1000l;
		if(pos2== -1) return s;
		time      = time.substring(0,pos2);
//          search for minutes and hours
		int pos3 = time.lastIndexOf(':');
		long m  = s + Long.parseLong(time.substring(pos3+1))*60*1000l;
		if(pos3== -1) return m;
		time      = time.substring(0,pos3);

		// For example, "1:02:03.5" gives 5 + 3000 + 120000 + 3600000 = 3723005 ms.
		long h= m + Long.parseLong(time)*60*60*1000l;
		return h;
	}

	
//////////////////////////////////////////////
//
// Auxiliary methods for editing wcis.ini
//
/////////////////////////////////////////////
	       
	public String  read() throws IOException{
		FileInputStream fis = new FileInputStream(ConfFile);
		// Sizes the buffer to the file length and fills it with a single read, then decodes it
		// with the platform default charset.
		byte[] buff = new byte[(int)new File(ConfFile).length()];
		fis.read(buff); fis.close();
	    return new String(buff);
	}
	
	public boolean changeFieldTo(String field,String value) throws IOException{
		File     conf     = new File(getConfFile());
		// The temporary copy "~~" plus the name is placed in the configuration file's own
		// directory.
		File     tempFile = new File("~~"+conf.getName());
		if(conf.getParent()!=null) tempFile = new File(conf.getParent(),tempFile.getName());

		boolean  replaced = false;
		LineNumberReader reader = new LineNumberReader(new FileReader(conf));
		FileWriter writer       = new FileWriter(tempFile);
		
		String   line,target;
		int      pos1,pos2,pos;
		
		while((line=reader.readLine())!=null){
			// Only the first non-comment line whose name equals field is replaced. Unlike loading,
			// this match is case-sensitive, so "cachesize" does not replace a CACHESIZE line.
			if(!replaced&&line.length()!=0&&line.charAt(0)!='#'){
				pos1 = line.indexOf(' '); pos2 = line.indexOf('\t');
			    pos  = pos1 ==-1?pos2:pos2==-1?pos1:Math.min(pos1,pos2);
			    target = line.substring(0,pos);
			    if(target.equals(field)){
			    	writer.write(field);
			    	writer.write(' ');
			    	writer.write(value);
			    	replaced = true;
			    }else{
			    	writer.write(line);
			    }
			}else{
				writer.write(line);
			}
			writer.write('\n');
		}
		// If no line matched, the setting is appended at the end.
		if(!replaced) {
			writer.write(field);
			writer.write(' ');
			writer.write(value);
			writer.write('\n');
		}
		reader.close();
		writer.close();
		// The original file is deleted before the rename. If the delete fails, false is returned
		// and the temporary file is left in place.
		return conf.delete()?tempFile.renameTo(conf):false;
	}

	public String getConfFile(){ return ConfFile; }

	public String toString(){
		Field[] fields = getClass().getFields();
        if(fields==null) return "Oops";
        StringBuffer buff = new StringBuffer();
        
        try{
		 for(int i=0;i<fields.length;i++){
			// Lists only public, non-static, non-final fields. Vector elements are joined with
			// ';', and values of other types follow a newline after the '='.
			if(Modifier.isPublic(fields[i].getModifiers())
					&& !Modifier.isStatic(fields[i].getModifiers())
					&& !Modifier.isFinal( fields[i].getModifiers())){
				String type = fields[i].getType().getName();
				
				buff.append(fields[i].getName()).append('=');
				if(type.equals("boolean"))                     buff.append(fields[i].getBoolean(this));
				else if(type.equals("int"))                    buff.append(fields[i].getInt(this));
				else if(type.equals("long"))                   buff.append(fields[i].getLong(this));
				else if(type.equals("java.lang.String"))       buff.append(fields[i].get(this));
				else if(type.equals("java.util.Vector")){
					Enumeration e = ((Vector)fields[i].get(this)).elements();
					while(e.hasMoreElements()){
					   buff.append(e.nextElement());	
					   if(e.hasMoreElements()) buff.append(';');
					}
				}else buff.append('\n').append(fields[i].get(this));
			}
			buff.append('\n');
		}
        }catch(IllegalAccessException e){}
        
        return buff.toString();
	}
}
