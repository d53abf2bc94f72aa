package org.app.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import org.lx.xml.XMLElementModel;
import org.lx.xml.XMLParser;

/**
 * A bag of Properties
 */
public class PersistBag {
  protected String basePath;
  protected HashMap persisters = new HashMap();
  protected HashMap paths = new HashMap();
  protected ResourceLoaderManager loader;
  protected HashMap classes = new HashMap();
  
  /**
   * Removes entries whose value is not a non-empty String; removing through the iterator keeps the
   * iteration valid.
   */
  public static void prunePropertyEntries(Properties p) {
    for(Iterator i = p.keySet().iterator(); i.hasNext();) {
      Object curKey = i.next();
      Object curValue = p.get(curKey);
      if (!String.class.isInstance(p.get(curKey))
          || curValue == null || ((String)curValue).length() == 0) {
        i.remove();
      }
    }
  }
  /**
   * Map the protocol to a class
   */
  public void registerClass(String type, Class theClass) {
    classes.put(type, theClass);
  }
  /**
   * Look up a class to create persisters from a type
   */
  public Class getClassFor(String type) {
    return (Class)classes.get(type);
  }

  public PersistBag(String basePath, ResourceLoaderManager loader, 
      String protocol, String[] paths) {
    this.loader = loader;
    this.basePath = basePath;
    // Both built-in protocols are registered before registerPaths, which looks the protocol up
    // among them.
    registerClass("xml", XMLPersist.class);
    registerClass("prop", PropertiesPersist.class);

    registerPaths(protocol, paths);
  }

  /**
   * Loads the named persister from its path resolved against the base path
   * @param name name of the registered persister
   */
  public void loadByName(String name) {
    // The name must be registered, otherwise loadInto gets a null persister.
    loadInto((Persistable)persisters.get(name), name);
  }
  
  public void loadInto(Persistable persister, String name) {
    // Loading always resolves the name against basePath; paths registered with registerPersisterAt
    // are used only by saveAll.
    String path = PersistBag.resolvePath(basePath, name);
    persister.read(loader.load(path));
  }
  
  /**
   * Loads every registered persister
   */
  public void loadAll() {
    for(Iterator i = persisters.keySet().iterator(); i.hasNext();) {
      loadByName((String)i.next());
    }
  }
  /**
   * Registers a persister under the given name
   * @param p Persistable value
   */
  public void registerPersister(String name, Persistable p) {
    persisters.put(name, p);
  }

  /**
   * Registers a persister with an explicit save path
   */
  public void registerPersisterAt(String fullyQualifiedResourceName, String path, Persistable p) {
    // A null path means saveAll writes the file under the base path instead.
    if (path != null) {
      paths.put(fullyQualifiedResourceName, path);
    }
    persisters.put(fullyQualifiedResourceName, p);
  }
  /**
   * Remove a Persistable from the bag
   * @param p Persistable value
   */
  public void unregisterPersister(Persistable p) {
    // Removes only one mapping whose value equals p, even if p is registered under several names.
    persisters.values().remove(p);
  }
  
  /**
   * Create a persister of the protocol's class for each of the names
   *
   * @param protocol type registered with registerClass
   * @param paths names of Persistables
   */
  public void registerPaths(String protocol, String[] paths) {
    // A null name list or unknown protocol registers nothing and reports nothing.
    if (paths == null) return;
    Persistable p = null;
    Class theClass = getClassFor(protocol);
    if (theClass  == null) return;
    
    try {
      for(int x = 0; x < paths.length; x++) {
        p = null;
        // Each name gets its own new instance; one is created even for a blank name, which is then
        // skipped.
        p = (Persistable)theClass.newInstance();
        if (paths[x] != null && paths[x].trim().length() > 0) {
          registerPersister(paths[x], p);
        }
      }
    } catch (IllegalAccessException iae) {
      // An instantiation failure stops the loop, but names registered before it stay registered.
      Log.log(7, null, iae.getMessage());
    } catch (InstantiationException ie) {
      Log.log(7, null, ie.getMessage());
    }

  }
  public static String resolvePath(String basePath, String path) {
    String name = null;
    // A path starting with '/' is used as is; otherwise base "conf" and "a.xml" give "conf/a.xml"
    // on Unix. An empty path throws from charAt(0).
    if (path.charAt(0) == '/') {
      name = path;
      
    } else {
      name = new StringBuffer().append(basePath).append(File.separator).
      append(path).toString();
    }
    return name;
  }

  /**
   * Returns the named persister's value, loading it first if it has none yet
   */
  public Object getValue(String resourceName) {
    // An unregistered name throws NullPointerException; a null value triggers one load, and null
    // may still be returned.
    Persistable persister = (Persistable)persisters.get(resourceName);
    Object reply = persister.copy();
    if (reply == null) {loadByName(resourceName);
      reply = persister.copy();
    }
    return reply;
  }

  /**
   * Return all instances of the Class
   */
  public Collection getValuesOf(Class c) {
    Object obj = null;
    ArrayList l = new ArrayList();
    for(Iterator i = persisters.values().iterator();i.hasNext();) {
      Persistable p = (Persistable)i.next();
      obj = p.copy();
      // Persisters with no value yet give null, which isInstance rejects, so they are skipped
      // without being loaded.
      if (c.isInstance(obj)) {l.add(obj);}
    }
    return l;
  }

  /**
   * find resources of type properties an report them all
   */
  public Collection getAllProperties() {
    return getValuesOf(Properties.class);
  }

  /**
   * return the Properties object contained by this name, or null if the
   * named Persister has no value
   */
  public Properties getProperties(String name) {
    Object value = getValue(name);
    // Throws ClassCastException if the named value is not a Properties.
    return value == null? null : (Properties)value;
  }
  public String[] getNames() {
    Iterator i = persisters.keySet().iterator();
    ArrayList names = new ArrayList();
    while (i.hasNext()) {
      names.add((String)i.next());
    }
    return (String[])names.toArray(new String[0]);
  }

  /**
   * Writes every persister's current state to its file, using the explicit
   * path if one was registered, else the name under the base path
   */
  public void saveAll() throws IOException {
    Persistable persister = null;
    Set names = persisters.keySet();
    String path = null;
    String dirPath = null;
    FileOutputStream fos = null;
    for(Iterator i = names.iterator(); i.hasNext();) {
      path = (String)i.next();
      fos = null;
      persister = (Persistable)persisters.get(path);
      if (paths.containsKey(path)) {
        // An explicit path is used unchanged, not joined with basePath; with no basePath the bare
        // name is used relative to the working directory.
        path = paths.get(path).toString();
        
      } else if (basePath == null) {
        
      } else {
        if ('/' == basePath.charAt(basePath.length() - 1)) {
          dirPath = basePath;
          
        } else {
          dirPath = new StringBuffer().append(basePath).append(File.separator).toString();
        }
        path = new StringBuffer().append(dirPath).append(path).toString();
      }
      File dirFile = new File(path).getParentFile();
      // Missing parent directories are created first so the FileOutputStream can open the file.
      if (dirFile != null && !dirFile.exists()) {
        dirFile.mkdirs();
      }
      
      // The file is opened before write, so a persister with no value still leaves an empty file.
      fos = new FileOutputStream(path);
      try {
        persister.write(fos);
        fos.flush();
      } finally {
        fos.close();
      }
    }
  }
  public Collection getKeys() {
    return persisters.keySet();
  }
  
  static public class XMLPersist implements Persistable {
    XMLElementModel model;
    public XMLPersist(){}
    public XMLPersist(XMLElementModel model) {
      this.model = model;
    }
    public void read(InputStream is) {
      XMLParser xp = new XMLParser();
      try {
        // A null or empty stream keeps the previous model.
        if (is != null && is.available() > 0) {
          model = xp.parser(new InputStreamReader(is, "UTF-8"));
        }
      } catch (IOException ioe) {
        Log.log(7, null, ioe);
      }
    }
    public Object copy() {
      return model;
    }
    public void write(OutputStream os) throws IOException {
      if (model == null) return;
      model.store(os, null);
    }
  }

  static public class PropertiesPersist implements Persistable {
    Properties p;
    public PropertiesPersist() {}
    public PropertiesPersist(Properties p) {
      this.p = p;
    }
    public Object copy() {
      return p;
    }
    public void read(InputStream is) {
      // The value becomes an empty Properties even when the stream is null, so getValue will not
      // load again.
      p = new Properties();
      try {
        if (is != null) {
          p.load(is);
        }
      } catch (IOException ioe) {
        Log.log(7, null, ioe);
      }
    }
    public void write(OutputStream os) throws IOException {
      if (p == null) return;
      p.store(os, null);
    }
  }

}
