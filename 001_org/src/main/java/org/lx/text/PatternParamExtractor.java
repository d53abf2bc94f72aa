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
      if (this.element.getParent() == null)
      {
        return result;
      }
      pp.reset();
      StringBuffer sb = new StringBuffer();
      String pm = null;
      String pm2 = null;
      String pl = null;
      String pl2 = null;
      int pindex = 0;
      while (pp.find())
      {
        XMLElementModel el = modelElement.getChild("id", pp.group(1));

        if (el == null) {
          break;
        }

        pm = el.getAttribute("ref");
        pl = pp.group(2);
        pm2 = el.getAttribute("input");
        if ((pm == null) || (pl == null) || (pm2 == null))
        {
          break;
        }
        pindex = Integer.parseInt(pm2);

        XMLElementModel pel = this.element.getParent();
        el = pel.getChild("id", pm);
        if (el == null)
        {
          break;
        }

        PatternParamExtractor ppe = new PatternParamExtractor(el);
        ppe.parse(this.matcher.group(pindex));
        pl2 = (String)ppe.getParam(pl);
        if (pl2 == null)
        {
          // a referenced parameter that is missing leaves the whole value unresolved
          return result;
        }
        pp.appendReplacement(sb, Matcher.quoteReplacement(pl2));
        ++pindex;
      }
      pp.appendTail(sb);
      result = sb.toString();
    }
    else
    {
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
    if ((!this.matcher.matches()) || (mcount <= 0))
    {
      return;
    }

    XMLElementModel paramsElement = this.element.getChild("params");

    if (paramsElement != null)
    {
      String key = null;
      String value = null;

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
