package org.app.util;

import java.util.Enumeration;
import java.util.Stack;

/**
 * This is used for string delimited data
 */
public class DelimitedStack extends Stack {
  /** Character to place between segments */
  private char sep;
  /**
   * Uses '.' as the separator
   */
  public DelimitedStack(){
    sep = '.';
  }
  /**
   * Contruct this with a caller defined separator</br>
   * <pre>DelimitedStack fields = new DelimitedStack('.');
	 * fields.push("S_ENTRY");
	 * fields.push("NUM");
   * fields.join() == "S_ENTRY.NUM"
   * </pre>
   * @param sep
   */
  public DelimitedStack(char sep){
    this.sep = sep;
  }
  
  /** Create a string of the stack's elements with the separator
   * between them.
   */
  public String join() {
    StringBuffer sb = new StringBuffer();
    Enumeration i = elements();
    if (i.hasMoreElements()) {
      sb.append(i.nextElement());
    }
    while (i.hasMoreElements()) {
      sb.append(new StringBuffer().append(sep).append((String)i.nextElement()));
    }
    return sb.toString();
  }
  /** Return the elements from index s through index l joined by the separator</br>
   * @param s first index into the tokens
   * @param l last index into the tokens, inclusive
   */
  public String slice(int s, int l) {
    StringBuffer sb = new StringBuffer();
    int index = 0;
		for(Enumeration i = elements(); i.hasMoreElements(); index++) {
      if (!(index <= l && index >= s)) {i.nextElement(); continue;}
      if (index == s) {
        sb.append((String)i.nextElement());
      } else {
        sb.append(new StringBuffer().append(sep).append((String)i.nextElement()));
      }
		}
		return sb.toString();
    
  }
}
