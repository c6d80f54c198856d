/*
 * Provides a map with case-insensitive keys layered on a typed hash map. Entries stored in the
 * superclass are extracted on demand into a working HashMap keyed in lower case. In multi mode
 * each value is split on ';' into a list of trimmed tokens. contract and contractText write the
 * working entries back as MxString or MxText values joined with ';'. put writes the working
 * entries back before storing into the superclass, then drops the working hash so the next access
 * extracts it again.
 */
package com.gp.image.server;

import com.gp.api.styles.primitives.MxString;
import com.gp.api.styles.primitives.MxText;
import com.gp.api.styles.primitives.MxTypedHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class IcMap extends MxTypedHashMap{
	public  boolean  isMulti = false;
	/**
	 * Null means the working copy must be rebuilt by extract before any read.
	 */
	HashMap hash = null;
	
	static Class mxStringClass;
	public IcMap() {
		// The MxString class is looked up on first use and kept in the static field for later
		// instances.
		super(mxStringClass==null?mxStringClass=classForName("com.gp.api.styles.primitives.MxString"):mxStringClass);
	}
	
	public IcMap(Class clazz) {
		super(clazz);
	}
	
	public final void define(String entry){ 
		// Splits at the first '=': "a=b=c" gives key "a" and value "b=c". An entry without '='
		// gets the value "".
		int index = entry.indexOf('=');
		String key = entry;
		String val = "";
		if(index!=-1){
			key = entry.substring(0,index);		
			val = entry.substring(index+1); 
		}
		define(key,val);
	}
	public final void define(String key,Object val){
		check();
		// Keys are lower-cased here and in get and containsKey, which makes lookups
		// case-insensitive.
		key = key.toLowerCase();
		if(isMulti){
			// In multi mode, tokens are appended to the key's existing list, so repeated defines
			// accumulate. For example, ".png; .x" adds ".png" and ".x".
			if(!hash.containsKey(key)) hash.put(key,new ArrayList());
			
			ArrayList list = (ArrayList)hash.get(key);
			StringTokenizer tokens = new StringTokenizer(val.toString(),";");
            while(tokens.hasMoreElements()){
            	list.add(tokens.nextToken().trim());
            }
           	
		}else hash.put(key,val);		
	}
	public final Object get(String key){
		check();
		key = key.toLowerCase();
		if(!hash.containsKey(key)) return null;
		return hash.get(key);
	}
	
////////////////////////////////////////////////
//
//  Auxiliary public methods
//
///////////////////////////////////////////////
	
	public boolean containsKey(String key){
		check();
		return hash.containsKey(key.toLowerCase());
	}
	
	/**
	 * An entry put into the superclass, as the XML reader puts one, replaces the working entry of
	 * its key: the working entries are written back first, and the hash is rebuilt on next access.
	 */
	public void put(Object key,Object value){
		// Pending working entries are written back in the value type that matches the map's
		// component type.
		if(hash!=null) if(getComponentType()==mxStringClass) contract(); else contractText();
		super.put(key.toString().toLowerCase(),value);
		hash = null;
	}

    public String toString(){
   	  // Writes the working entries back first so the output reflects them.
   	  contract();
      Object id,tmp;
      StringBuffer buff = new StringBuffer();
      Iterator     it   = keys();
      while(it.hasNext()){
    	 id   = it.next();
    	 tmp  = get (id );
    	 buff.append('\t').append(id).append('=');
    	 buff.append(tmp);
    	 buff.append('\n');
      }
      return buff.toString();
    }
	
	
///////////////////////////////////////
//
//   Private methods
//
////////////////////////////////////////
    
	private void  check(){
		if(hash==null)  extract();
	}
	

	/**
	 * Rebuilds the working copy from the superclass entries. hash is assigned before the loop, so
	 * the define calls below see a non-null hash and check() does not recurse. In multi mode an
	 * empty list is put first, and each token define then appends to it.
	 */
	public void extract(){
		String   key,val;  ArrayList list;
		if(hash==null)
		hash = new HashMap();
		else hash.clear();
		Iterator     it  = keys();
		while(it.hasNext()){
			key = it.next().toString();
			val = super.get(key).toString();
			if(isMulti) {
				hash.put(key,list=new ArrayList());
				StringTokenizer tokens = new StringTokenizer(val,";");
	            while(tokens.hasMoreElements()){
	            	define(key,tokens.nextToken().trim());
	            }
			} else define(key,val);
				
		}
	}
	/**
	 * Rewrites the superclass from the working copy and keeps the working copy. A list [".png",
	 * ".x"] is stored as ".png;.x".
	 */
	public void contract(){
		if(hash==null) return;
		super.clear();
	    Iterator it = hash.keySet().iterator();
	    String    key; Object val;
		StringBuffer    buff = new StringBuffer();
	    while(it.hasNext()){
	    	key  = it.next().toString();
	    	val  = hash.get (key);
	    	
	    	if(val instanceof List){
	    		buff.setLength(0);
	    		List l = (List)val;
	    		for(int k=0;k<l.size();k++){
	    			if(k>0) buff.append(';');
	    			buff.append(l.get(k));
	    		}
	    		super.put(key,new MxString(buff.toString()));
	    	}else super.put(key,new MxString(val.toString()));
	    }
	}
	public void contractText(){
		if(hash==null) return;
		super.clear();
	    Iterator it = hash.keySet().iterator();
	    String   key; Object val;
		StringBuffer    buff = new StringBuffer();
	    while(it.hasNext()){
	    	key  = it.next().toString();
	    	val  = hash.get (key);
	    	
	    	if(val instanceof List){
	    		buff.setLength(0);
	    		List l = (List)val;
	    		for(int k=0;k<l.size();k++){
	    			if(k>0) buff.append(';');
	    			buff.append(l.get(k));
	    		}
	    		super.put(key,new MxText(buff.toString()));
	    	}else super.put(key,new MxText(val.toString()));
	    }
	}
	
	/**
	 * Converts the checked lookup failure into a NoClassDefFoundError.
	 */
	static Class classForName(String name){
		try{
		   return Class.forName(name);
		}catch(ClassNotFoundException e){
		   throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
