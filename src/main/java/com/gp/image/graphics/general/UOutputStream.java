package com.gp.image.graphics.general;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * Helpers that write numbers as ASCII digits without building intermediate strings; each returns
 * the count of characters written.
 */
public abstract class UOutputStream implements UOutputStreamInterface {	
	
/*
* Writes integer to the text stream
*/ 
  public static int writeInt(
		Writer os, 
		int a)
		throws IOException {
    int size = 0;
    if (a == 0){ 
      os.write('0');
      return 1;
    } else if (a<0){ os.write('-'); a=-a; size++;}
    int div=1;
    // div becomes ten times the highest power of ten not above a, for example 1000 for a = 345,
    // and is then divided back before the first digit.
    for (int i=a; i!=0; i/=10) div*=10;
    for (div/=10; div != 0; ){
      int t=a/div;a-=t*div;div/=10;
      os.write((char)('0'+t));
      size++;
    }	
    return size;
  }

	/**writes a double with at most four decimal places*/
	public static int writeDouble(OutputStream os, double d) throws IOException {
	  return writeFloat(os, (float)d, 4);
	}

	
/*
* Writes a String assuming it only uses ASCII7 (least significant bytes)
* int writeString(OutputStream os, String s)
*/
  public static int writeString(
		OutputStream os,
		String s)
		throws IOException {

    // Writes only the low byte of each char, so non-ASCII characters are truncated.
    for(int i=0;i<s.length();i++) os.write(s.charAt(i));
    return s.length();
  }
	
/** Writes integer to the byte stream */ 
  public static int writeInt(
		OutputStream os, 
		int a)
		throws IOException {
    int size = 0;
    if (a == 0){ 
      os.write('0');
      return 1;
    } else if (a<0){ os.write('-'); a=-a; size++;}
    int div=1;
    for (int i=a; i!=0; i/=10) div*=10;
    for (div/=10; div != 0; ){
      int t=a/div;a-=t*div;div/=10;
      os.write((char)('0'+t));
      size++;
    }	
    return size;
  }

/*
* int writeFloat(OutputStream os, float f, int figs)
*/

  public static int writeFloat(
		OutputStream os, 
		float f, 
		int figs)
		throws IOException {
		
    int size=0;
    if (f<0) { f=-f; os.write('-'); size++;}
    int multiplier=1;
    for (int i=0;i<figs;i++) multiplier*=10;
    // Scales to an integer of fixed-point units, for example 3.14159 with figs 4 gives 31416,
    // which is written as 3.1416.
    int x = Math.round(f*multiplier);
    int _x = x / multiplier; 
    size+=writeInt(os, _x);
    int y = x % multiplier;
    if (y != 0){
      os.write('.'); size++;
      int div = multiplier/10;
      // Pads leading fractional zeros, for example y = 5 with multiplier 10000 gives ".0005".
      for(; y < div && div != 0; div/=10){
        os.write('0');
        size++;
      }
      while(y%10==0) y/=10;
      size+=writeInt(os, y);
    } 
    return size;
  }

}
