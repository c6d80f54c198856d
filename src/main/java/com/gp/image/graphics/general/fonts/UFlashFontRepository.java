/*
 * Builds a fixed list of fonts by scanning a fonts directory: every file in it, or only the files
 * whose names match the whitelist patterns. Each font definition token becomes an FFontDescription
 * that refers back to its position in the file. Fonts are indexed in load order, and getFontIndex
 * returns the first font whose name matches ignoring case and whose bold and italic flags match
 * exactly. Construction fails with a RuntimeException if the directory cannot be listed, yields no
 * fonts, or a file cannot be read.
 */
package com.gp.image.graphics.general.fonts;

import com.gp.image.graphics.flash.fonts.FFontDescription;
import com.gp.image.graphics.flash.io.FFileRef;
import com.gp.image.graphics.flash.io.FToken;
import com.gp.image.graphics.flash.io.FTokenInputStream;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class UFlashFontRepository extends UFontRepository {
	private UFontDescription[] fonts;
	final File fontsDir;

	public UFlashFontRepository(String fontsPath, ArrayList whitelist){
	  fontsDir = new File(fontsPath);
	  String[] list = fontsDir.list();
	  if (list != null){
      Vector vec = new Vector();
      try {
		  if (whitelist == null){
			  for(int i=0;i<list.length;i++)
				load(new File(fontsDir, list[i]), vec);
		  } else {
			  // Patterns are applied in whitelist order, and a file that matches several patterns
			  // is loaded once for each match.
			  for(Iterator i=whitelist.iterator();i.hasNext();){
				  String expression = i.next().toString();
				  for(int j=0;j<list.length;j++)
					if (match(list[j], expression)) load(new File(fontsDir, list[j]), vec);
			  }
		  }
      } catch (IOException e) {
        throw new RuntimeException(e.toString());
      }
      fonts = new FFontDescription[vec.size()];
      vec.copyInto(fonts);
	  } else {
      fonts = new FFontDescription[0];
	  }
	  if (size()==0){
        StringBuffer sb = new StringBuffer("No Flash Fonts were found in:\n");
        sb.append(fontsDir.getAbsolutePath());
        throw new RuntimeException(sb.toString());
	  }
	}

	public int getFontIndex(String name, boolean bold, boolean italic){
	  for(int i=0;i<fonts.length;i++){
		  if ( 
			 fonts[i].getFontName().equalsIgnoreCase(name) && 
			 (fonts[i].isBold()==bold) && (fonts[i].isItalic()==italic)
		  ) return i;
	  }
		return -1;
	}

	public UFontDescription getFont(int index){ 
		return fonts[index];
	}

	public int size(){ return fonts.length; }

	protected void load(File file, Vector vec)
		throws IOException {
		FTokenInputStream r 
			= new FTokenInputStream(file.toString());
		FToken t;
		// tag 0 ends the file, tag 48 holds a font definition
		while ((t = r.head()).tag != 0) {
			if (t.tag == 48) {
		  vec.addElement(new FFontDescription(new FFileRef(file, r.getPosition(), (int)t.len), r));
			} else if (t.tag == (short)-1) {
				System.out.println("WC3D: Invalid font file: "+file);
				break;
			} else {
				r.skip(t.len);
			}
		}
		r.close();
	}

	/**
	 * Names that are equal ignoring case match at once. Otherwise ? matches any one character, and
	 * * skips ahead to the next occurrence of the character that follows it, starting at least one
	 * character on. The value 0xffff marks the end of either string. For Arial.swf against *.swf,
	 * the * stops at the dot, then swf matches and both ends meet, giving true.
	 */
	private static boolean match(String str, String mt){
    if (str.equalsIgnoreCase(mt)) return true;
    int _mtp=0;
    int _strp=0;
    char c1=0;
    char stopper = (char)0xffff;
    char c2=stopper;
    while(c1!=stopper || c2!=stopper){
      c1 = (_mtp>=mt.length())?(stopper):(mt.charAt(_mtp));
      c2 = (_strp>=str.length())?(stopper):(str.charAt(_strp));
      if (c1!=c2 && c1!='?'){
        if (c1=='*'){
          // skip ahead in str to the next occurrence of the character following *
          _mtp++;
          if (_mtp==mt.length()) return true;
          c1=mt.charAt(_mtp);
          do
            _strp++;
          while(_strp<str.length() && str.charAt(_strp)!=c1);
          if (_strp==str.length()) return false;
          _mtp++; _strp++;
        } else 
          return false;
      } else {	
        _mtp++; _strp++;
      }
    }
    return (c1==c2);
	}
	
	public String toString(){
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<fonts.length;i++){
			if (i>0) sb.append(':');
			sb.append(fonts[i].getFontName());
		}
		return sb.toString();
	}
}
