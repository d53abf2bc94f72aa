/*
 * Extracts named parameters from text described by an XML element. The whole text must match the
 * element's regex child. Each attribute of its params child holds either a capture group number or
 * a template of $(id.param) references. A reference goes through a params child that supplies ref
 * and input: ref names a sibling element, and a nested extractor for that sibling parses the group
 * named by input. Each parse call clears earlier results.
 */
package org.lx.text;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.lx.xml.XMLElementModel;

public class PatternParamExtractor
{
  XMLElementModel element;
  HashMap params = new HashMap(10);
  Pattern regexPattern;
  Matcher matcher;
  Pattern placeholderPattern;

  public PatternParamExtractor(XMLElementModel element)
  {
    this.element = element;
    this.regexPattern = Pattern.compile(getRegex());
    // Matches "$(id.param)" with optional spaces, for example "$( date.year )" gives group 1
    // "date" and group 2 "year".
    this.placeholderPattern = Pattern.compile("\\s*\\$\\(\\s*(\\w+)\\.(\\w+)\\s*\\)");
  }

  public Map getParams()
  {
    return this.params;
  }

  public Object getParam(Object key) {
    return this.params.get(key);
  }
  protected String getRegex() {
    String result = null;

    XMLElementModel regexElement = this.element.getChild("regex");
    result = regexElement == null ? null : regexElement.getText();
    return result;
  }

  // a value is either a group index of the match or a list of $(id.param)
  // references resolved through sibling elements of the parent
  protected String resolve(XMLElementModel modelElement, String value, CharSequence text) {
    String result = null;
    Matcher pp = this.placeholderPattern.matcher(value);
    if (pp.find())
    {
      // Without a parent there are no sibling elements to look up, so the value stays null.
      if (this.element.getParent() == null)
      {
        return result;
      }
      // The find above consumed the first match, and reset makes the loop start again from it.
      pp.reset();
      StringBuffer sb = new StringBuffer();
      String refId = null;
      String input = null;
      String paramName = null;
      String paramValue = null;
      int pindex = 0;
      while (pp.find())
      {
        XMLElementModel el = modelElement.getChild("id", pp.group(1));

        if (el == null) {
          break;
        }

        refId = el.getAttribute("ref");
        paramName = pp.group(2);
        input = el.getAttribute("input");
        // A break leaves this placeholder and any later ones in the text as written, because
        // appendTail copies the rest.
        if ((refId == null) || (paramName == null) || (input == null))
        {
          break;
        }
        pindex = Integer.parseInt(input);

        XMLElementModel pel = this.element.getParent();
        el = pel.getChild("id", refId);
        if (el == null)
        {
          break;
        }

        PatternParamExtractor ppe = new PatternParamExtractor(el);
        // The nested extractor parses the group of this match named by input, and that group may
        // itself resolve further references.
        ppe.parse(this.matcher.group(pindex));
        paramValue = (String)ppe.getParam(paramName);
        if (paramValue == null)
        {
          // a referenced parameter that is missing leaves the whole value unresolved
          return result;
        }
        // quoteReplacement keeps any $ or \ in the value literal.
        pp.appendReplacement(sb, Matcher.quoteReplacement(paramValue));
        ++pindex;
      }
      pp.appendTail(sb);
      result = sb.toString();
    }
    else
    {
      // Otherwise the value is a group number: "2" takes group 2, "0" takes the whole match, and a
      // number above groupCount gives null.
      int index = Integer.parseInt(value);
      if (index <= this.matcher.groupCount())
      {
        result = this.matcher.group(index);
      }
    }
    return result;
  }

  public void parse(CharSequence src) {
    this.params.clear();
    this.matcher = this.regexPattern.matcher(src);
    int mcount = this.matcher.groupCount();
    // The whole text must match, and a regex without groups yields no parameters.
    if ((!this.matcher.matches()) || (mcount <= 0))
    {
      return;
    }

    XMLElementModel paramsElement = this.element.getChild("params");

    if (paramsElement != null)
    {
      String key = null;
      String value = null;

      // Every attribute of params becomes a parameter, stored as null when it cannot be resolved.
      Iterator i = paramsElement.getAttribute().keySet().iterator();
      while (i.hasNext())
      {
        key = (String)i.next();
        value = paramsElement.getAttribute(key);
        this.params.put(key, resolve(paramsElement, value, src));
      }
    }
  }
}
