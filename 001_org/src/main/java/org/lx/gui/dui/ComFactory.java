/*
 * Builds AbstractCom trees from XML element models, mapping each tag to a class through a registry
 * and running them under one shared BeanShell interpreter. The single instance is made by the
 * first createInstance call. Its constructor loads codec definitions and license text, sets up the
 * static interpreter and namespace shared with AbstractCom, and registers classes from the given
 * model. It then merges extra elements, coders and log settings from duil_cfg.xml on the class
 * path. createComponent and showDialog parse XML, pick one element, build its tree recursively
 * and, for dialogs, wrap it in a window and return the exit code.
 */
package org.lx.gui.dui;

import bsh.Interpreter;
import bsh.NameSpace;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.Adler32;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.app.util.ClassRegistry;
import org.app.util.Log;
import org.app.util.ResourceLoaderManager;
import org.app.util.ResourceManager;
import org.app.util.TextUtil;
import org.lx.codec.HexDataReader;
import org.lx.codec.LicenseConstants;
import org.lx.codec.LicenseParser;
import org.lx.codec.SimpleLicenseReader;
import org.lx.codec.SquareCheckValueReader;
import org.lx.codec.ValidatingLicenseReader;
import org.lx.text.NewlineStrippingReader;
import org.lx.xml.XMLElementModel;
import org.lx.xml.XMLParser;

public class ComFactory implements LicenseConstants{
	/**
	 * Maps tag names (lowercased unless ignoreCase is true) to the classes that getComponent
	 * instantiates.
	 */
	protected ClassRegistry classRegistry;
	/**
	 * Static, so it is created by the first constructor only and then handed to AbstractCom as the
	 * shared coder.
	 */
	static CoderRegistry codecRegistry;
	/**
	 * When false, tags and registered names are lowercased; when true they are kept as written.
	 */
	protected boolean ignoreCase;
	protected LicenseParser codec;
	/**
	 * Key/value results of parsing the license text; it stays null when no license text was found.
	 */
	protected Map licenseInfo;
	/**
	 * Set by the first createInstance call; later calls return it and ignore their arguments.
	 */
	private static ComFactory instance;
	/**
	 * Together with interpreter, set once by the first init run and passed to
	 * AbstractCom.initialize.
	 */
	private static NameSpace nameSpace=null;
	private static Interpreter interpreter = null;
    /**
     * Attribute written onto include elements, holding the hash code of the Component built for
     * them.
     */
    public static String uidAttribute="uid";
	protected static final String CONFIG_FILE="duil_cfg.xml";
	
	/**
	 * Format keys under which license readers are registered in init.
	 */
	protected static int simpleLicenseFormat=16777216;
	protected static int validatingLicenseFormat=16908288;
	protected static int validatingLicenseFormatExt=16908291;
	
	/**
	 * Order matters: codecRegistry must exist before init loads codec.xml into it, and
	 * initExtenalComModel runs last, so duil_cfg.xml entries are registered after those from the
	 * given model.
	 */
	private ComFactory(XMLElementModel model,boolean ignoreCase) {
		this.ignoreCase=ignoreCase;
		classRegistry = new ClassRegistry();
		if (codecRegistry==null)
		{
			codecRegistry = new CoderRegistry();
			AbstractCom.setSharedCoder(codecRegistry);			
		}
		init(model,(InputStream)null);
		initExtenalComModel();
	}
	protected void initExtenalComModel()
    {    	
    	// Looks for duil_cfg.xml on the class path; if it is absent, nothing is changed.
    	ResourceLoaderManager ldm=new ResourceLoaderManager();
    	ResourceLoaderManager.ClassPathLoader jldr = new ResourceLoaderManager.ClassPathLoader();
    	ldm.addLoader(jldr);
    	InputStream comres=ldm.load(CONFIG_FILE);
    	InputStreamReader reader=null;
    	if (comres!=null)
    	{
    		reader = new InputStreamReader(comres);
    	}
    	if (reader!=null)
    	{
    		XMLParser parser = new XMLParser();
    		// The reader is closed right after parsing, whether or not a model came out of it.
    		XMLElementModel model = parser.parser(reader);
    		try {
    			reader.close();
    		} catch (IOException ex) {
    		}
    		reader=null;
    		if (model!=null)
    		{
    			XMLElementModel subModel=null;
    			subModel=model.getChild("elements");
    			if (subModel!=null)
    			{
    				registerComponent(subModel);
    			}
    			subModel=model.getChild("decoders");
    			if (subModel!=null)
    			{
    				codecRegistry.loadDecoders(subModel);
    			}
    			subModel=model.getChild("coders");
    			if (subModel!=null)
    			{
    				codecRegistry.loadCoders(subModel);
    			}
    			subModel=model.getChild("log");
    			if (subModel!=null)
    			{
    				// The level attribute must be a parseable integer, or parseInt throws
    				// NumberFormatException out of the constructor.
    				Log.init(true,Integer.parseInt(subModel.getAttribute("level")));
    			}
    		}
    	}
    }
	/**
	 * Registers each child that has a class attribute under its trimmed name attribute; children
	 * without class are skipped. Such children must carry a name, because it is trimmed
	 * unconditionally.
	 */
	private void registerComponent(XMLElementModel model)
	{
		Collection values=model.getChilds();
		Iterator iter=values.iterator();
		XMLElementModel child = null;
		String cName = null;
		String clsName = null;
		while(iter.hasNext())
		{
			child = (XMLElementModel)iter.next();
			clsName = child.getAttribute("class");
			if (clsName==null)
			{
			}
			else
			{
				cName = child.getAttribute("name");
				cName = cName.trim();
				// With ignoreCase false, a name " Button " is registered as "button", matching the
				// lowercased tag looked up in getComponent.
				if (!ignoreCase)cName=cName.toLowerCase();
				classRegistry.register(cName,clsName);
			}
		}
	}
	private void init(XMLElementModel model, InputStream com)
	{
		ResourceLoaderManager ldm=new ResourceLoaderManager();
    	// codec.xml is read from the /org/lx/gui/dui location through a JarLoader.
    	ResourceLoaderManager.JarLoader jldr = new ResourceLoaderManager.JarLoader("/org/lx/gui/dui");
    	ldm.addLoader(jldr);
		XMLParser parser = new XMLParser();
		XMLElementModel configModel=null;		
		XMLElementModel subModel=null;
		InputStream codecDef=ldm.load("codec.xml");
    	if (codecDef!=null)
    	{    		
			// configModel is used without a null check, so codec.xml must parse to a model.
			configModel = parser.parser(new InputStreamReader(codecDef));
			try {
				codecDef.close();
			} catch (IOException ex) {
			}
			subModel=configModel.getChild("decoders");
			if (subModel!=null)
			{
				codecRegistry.loadDecoders(subModel);
			}
			subModel=configModel.getChild("coders");
			if (subModel!=null)
			{
				codecRegistry.loadCoders(subModel);
			}
    	}
		// The parser checksums with Adler32 and holds one reader per format key, plus a separate
		// type reader.
		codec=new LicenseParser();
		codec.setChecksum(new Adler32());
		codec.registerReader(validatingLicenseFormatExt, new ValidatingLicenseReader());
		codec.registerReader(validatingLicenseFormat, new ValidatingLicenseReader());
	    codec.registerReader(simpleLicenseFormat, new SimpleLicenseReader());
	    codec.setTypeReader(new SquareCheckValueReader());
	    
	    InputStreamReader reader=null;
	    NameSpace nameSpace = null;
	    // The LICENSE system property names a file path. If it is set but the file is missing, no
	    // license is read, and the class-path duil_lic.txt is not tried either.
	    String licPath = System.getProperty("LICENSE");
	    if (licPath!=null)
	    {
	    	try {
				reader = new FileReader(licPath);
			} catch (FileNotFoundException ex) {
				reader = null;
			}
	    }
	    else
	    {
	    	ResourceLoaderManager cplrm=new ResourceLoaderManager();
	    	ResourceLoaderManager.ClassPathLoader classPathLoader = new ResourceLoaderManager.ClassPathLoader();
	    	cplrm.addLoader(classPathLoader);
	    	InputStream lincs=cplrm.load("duil_lic.txt");
	    	reader = null;
	    	if (lincs!=null)
	    	{
	    		reader = new InputStreamReader(lincs);
	    	}
	    }
	    if (reader!=null)
	    {			    		
			// Only the section delimited by the checksum markers is passed on, with newlines
			// stripped, as hex data for the parser.
			Reader reader2 = TextUtil.extractChecksumSection(reader,864289971L,692192293L);
			HexDataReader hReader = new HexDataReader(new NewlineStrippingReader(reader2));
		    licenseInfo = codec.parse(hReader);	
		    // Entry "h", if present, is logged at level 9; entry "g" supplies the interpreter
		    // namespace.
		    Object flag = licenseInfo.get("h");
		    if (flag!=null) Log.log(9,null,flag.toString());
		    nameSpace = (NameSpace)licenseInfo.get("g");				
	    }	    
	    // Only the first instance builds the static interpreter; the namespace it receives is null
	    // when no license text was read.
	    if (interpreter==null)
		{
	    	ComFactory.nameSpace=nameSpace;	    		     
	    	interpreter = new Interpreter(null,System.out,System.err,false,ComFactory.nameSpace);
	    	AbstractCom.initialize(interpreter,ComFactory.nameSpace);		    	
		}
	    
	    // Classes from the caller's model are registered last, after the codecs and the
	    // interpreter are ready.
	    this.registerComponent(model);				
	}
	/**
	 * Applies the same lowercasing rule as registerComponent, so lookups in getComponent match.
	 */
	public void registerClass(String name,Class clazz) {
		if (!ignoreCase)name=name.toLowerCase();
		classRegistry.register(name,clazz);
	}
	/**
	 * Adds to the static registry shared with AbstractCom, not to this instance alone.
	 */
	public void registerDecoder(String name,String className) {
		codecRegistry.addDecoder(name,className);		
	}
	public void registerCoder(String name,String className) {
		codecRegistry.addCoder(name,className);		
	}
	/**
	 * Loads components.xml from the jar location and uses it as the class model; that resource
	 * must exist for the reader to be built.
	 */
	public static ComFactory createInstance(){
		ResourceLoaderManager ldm=new ResourceLoaderManager();
    	ResourceLoaderManager.JarLoader jldr = new ResourceLoaderManager.JarLoader("/org/lx/gui/dui");
    	ldm.addLoader(jldr);
		XMLParser parser = new XMLParser();
		XMLElementModel model = null;
		InputStream com;		
    	com = ldm.load("components.xml");
		InputStreamReader reader = new InputStreamReader(com);
		model = parser.parser(reader);
		try {
			reader.close();
		} catch (IOException ex) {
		}
		// References are resolved with the same jar loader before the model is handed on.
		parser.resolveReferences(model,ldm);	
		return createInstance(model);
	}
	public static ComFactory createInstance(XMLElementModel model)
	{
		return createInstance(model,false);
	}
	/**
	 * The first call's model and ignoreCase fix the instance; later calls return it unchanged.
	 */
	public static ComFactory createInstance(XMLElementModel model,boolean ignoreCase)
	{
		if (instance==null)
        {                        
            instance = new ComFactory(model,ignoreCase);
        }
        return instance;
	}
	/**
	 * Returns null until createInstance has run.
	 */
	public static ComFactory getSingleInstance()
	{		
		return instance;
	}
	/**
	 * Builds the resource path from this class's package, so org.lx.gui.dui becomes
	 * /org/lx/gui/dui/sysUI.xml, and shows the element whose name attribute equals id. The reader
	 * is closed even if showDialog throws.
	 */
	public Object showSysDialog(String id,RenderContainer context,Window window,boolean modal) {
		String cp = ComFactory.class.getPackage().getName();		
		StringBuffer dialogModelPath = new StringBuffer("/");
		dialogModelPath.append(cp.replace('.','/'));
		dialogModelPath.append("/sysUI.xml");
		InputStream resourceAsStream = XMLParser.class.getResourceAsStream(dialogModelPath.toString());
		Reader r = new InputStreamReader(resourceAsStream);
		try {
			return showDialog(r,id,context,window,modal);
		} finally {
			try {
				r.close();
			} catch (IOException ex) {
			}
		}
	}
	public Object showDialog(Reader reader,String id,RenderContainer context,Window window,boolean modal) {
		return showDialog(reader,"name",id,context,window,modal);
	}
	/**
	 * Returns null when the document has no children or no element matching name and value.
	 */
	public Object showDialog(Reader reader,String name,String value,RenderContainer context,Window window,boolean modal) {
		Object ret=null;
		XMLParser parser = new XMLParser();
		XMLElementModel rootModel = parser.parser(reader);
		if (rootModel !=null&&rootModel.getChilds()!=null&&rootModel.getChilds().size()>0){
			XMLElementModel model = rootModel.getChild(name,value);
			if (model!=null)
			{
				ret=showDialog(model,context,window,modal);
			}
		}
		return ret;
	}
	/**
	 * Uses the built Component directly if it is a Window. Otherwise it becomes the content pane
	 * of a new JDialog, owned by the given window when that is a JDialog or JFrame and ownerless
	 * otherwise. For a modal dialog, show blocks until it closes, so the exit code read afterwards
	 * reflects what the user did.
	 */
	public Object showDialog(XMLElementModel model,RenderContainer context,Window window,boolean modal) {
		Object exitCode=null;
		AbstractCom componentTree=createComponent(model,context);
    	if (componentTree==null) return exitCode;    	
    	// The tree's Component must be a Container for this cast and for setContentPane.
    	Container comp = (Container)componentTree.getComponent();
    	String title = componentTree.getLocalizedAttribute("id","text");
    	        
    	Window dialog = null;
    	if (comp instanceof Window)
    	{
    		dialog=(Window)comp;    		
    	}
    	else
    	{
	        if (window instanceof JDialog)
	        {
	            dialog = new JDialog((Dialog)window,title,modal);
	            ((JDialog)dialog).setContentPane(comp);
	        }
	        else if(window instanceof JFrame)
	        {
	            dialog = new JDialog((Frame)window,title,modal);
	            ((JDialog)dialog).setContentPane(comp);
	        }
	        else
	        {
	            dialog = new JDialog((Frame)null,title,modal);
	            ((JDialog)dialog).setContentPane(comp);
	        }
    	}
    	dialog.pack();    	
    	dialog.setLocationRelativeTo(window);
    	dialog.show();
    	exitCode=componentTree.getExitCode();
    	return exitCode;
	}

	/**
	 * location is resolved by XMLParser.class.getResourceAsStream, so relative paths are taken
	 * from that class's package. A missing resource gives null, and the stream is closed in
	 * finally.
	 */
	public AbstractCom createComponent(String location,String name,String value,RenderContainer context) {
		AbstractCom componentTree=null;
		InputStream input = XMLParser.class.getResourceAsStream(location);		
		if (input !=null)
		{
			try {
				componentTree=createComponent(new InputStreamReader(input),name,value,context);
			} finally {
				try {
					input.close();
				} catch (IOException ex) {
				}
			}
		}
		return componentTree;
	}
	/**
	 * Unlike showDialog, rootModel is not null-checked here, so the reader must yield a parsable
	 * document.
	 */
	public AbstractCom createComponent(Reader reader,String name,String value,RenderContainer context) {
		AbstractCom componentTree=null;
		XMLParser parser = new XMLParser();
		XMLElementModel rootModel=null;
		rootModel=parser.parser(reader);
		XMLElementModel model = rootModel.getChild(name,value);
		if (model!=null)
		{
			componentTree=createComponent(model,context);
		}
		return componentTree;
	}
    /**
     * After the tree is built, componentUpdateRecursively runs once over it, and then suppression
     * is switched on for every node. Returns null if the root tag has no registered class.
     */
    public AbstractCom createComponent(XMLElementModel model,RenderContainer context)
    {    	
	    AbstractCom componentTree=getComponentRecursively(model,context);
	    if (componentTree==null) return componentTree;
	    componentTree.componentUpdateRecursively();
	    componentTree.setSuppressedRecursively(true);
        return componentTree;
    }
    /**
     * Builds depth-first, and only ComContainer nodes receive children. An include child is
     * replaced by the element anywhere in the document whose id equals its ref, built recursively.
     * Children that cannot be built are logged at level 7 and skipped, so the rest of the
     * container still fills.
     */
    protected AbstractCom getComponentRecursively(XMLElementModel model,RenderContainer context)
    {
    	AbstractCom component=null;
    	AbstractCom subComponent=null;
    	component = getComponent(model,context);
    	if (component==null || !(component instanceof ComContainer)) return component;
    	if (model.getChilds()==null) return component;
    	Iterator iter = model.getChilds().iterator();
    	XMLElementModel childModel=null;
    	XMLElementModel targetModel=null;
    	while(iter.hasNext())
		{
    		subComponent=null;
    		childModel = (XMLElementModel)iter.next();
    		if ("include".equalsIgnoreCase(childModel.getTag()))
    		{
    			targetModel = model.getRoot().getChild("id",childModel.getAttribute("ref"));
    			if (targetModel!=null)subComponent=getComponentRecursively(targetModel,context);
    			// The include model, not the target, gets the uid, so each include site records
    			// its own built instance.
    			if (subComponent!=null) childModel.addAttribute(uidAttribute,String.valueOf(subComponent.getComponent().hashCode()));	    			
    		}
    		else
    		{
    			subComponent = getComponentRecursively(childModel,context);
    		}
			if (subComponent==null)
			{			
				Log.log(7,null,"fail create component for:"+childModel.getTag()+"{"+childModel.getAttribute("name")+"}");
				continue;
			}
	    	((ComContainer)component).add(subComponent);
    	}
		return component;
    }
    /**
     * The tag, trimmed and lowercased when ignoreCase is false, selects the registered class; for
     * example, tag "Panel " looks up "panel". A null from the registry gives null; otherwise the
     * instance reads its model and context through initComponent.
     */
    protected AbstractCom getComponent(XMLElementModel model,RenderContainer context)
    {
    	AbstractCom component=null;
    	String className = model.getTag();
    	className = className.trim();
    	if (!this.ignoreCase)className=className.toLowerCase();
    	Object obj = classRegistry.newInstance(className);
    	if (obj!=null)
		{
			
			component = (AbstractCom)obj;
			component.initComponent(model,context);
		}
    	return component;
    }
    public static void addModel(Map optionMap,String key,XMLElementModel theModel) {        
        optionMap.put(key,theModel);        
    }
    /**
     * Appends an OPTION child whose text is item.toString() and whose user data is item;
     * an index below 0 appends at the end. Returns rootModel itself, which must not be null here.
     */
    public static XMLElementModel buildSubItemModel(XMLElementModel rootModel,Object item,int index) {
    	XMLElementModel optionModel = rootModel;
    	DUIModel theModel = new DUIModel();
    	theModel.setTag("OPTION");
    	theModel.setText(item.toString());
    	theModel.setUserData(item);
    	if (index>=0)
    	{
    		optionModel.add(theModel,index);
    	}
    	else
    	{
    		optionModel.add(theModel);
    	}
        return optionModel;
    }
    public static XMLElementModel buildSubItemModel(XMLElementModel rootModel,Object item) {
        return buildSubItemModel(rootModel,item,-1);
    }
    /**
     * Null items are skipped, and a null rootModel is replaced by a new empty XMLElementModel. For
     * example, {a, null, b} appends two OPTION children.
     */
    public static XMLElementModel buildSubItemModel(XMLElementModel rootModel,Object[] items) {        
        XMLElementModel optionModel = rootModel;
        if (optionModel==null)optionModel = new XMLElementModel();
        for (int i = 0; i < items.length; i++) {
            if (items[i] == null) continue;
            buildSubItemModel(optionModel,items[i]);
        }
        return optionModel;
    }
    public static XMLElementModel buildSubItemModel(Object[] items) {
        return buildSubItemModel(null,items);
    }
    public interface ComRender {
    	AbstractCom getComponent(XMLElementModel model,RenderContainer context);
    }
    /**
     * An inner, non-static class, so instances need an enclosing ComFactory; match compares the
     * stored tag ignoring case.
     */
    public abstract class AbstractComRender implements ComRender{
    	private String tag;
    	private ResourceManager resources;
    	public ResourceManager getRM()
    	{
    		return resources;
    	}
    	public boolean match(String tagName)
    	{
    		return tag.equalsIgnoreCase(tagName);
    	}
    	public AbstractComRender(String tag,ResourceManager resources){
    		this.resources=resources;
    		this.tag=tag;
    	}
    }
    /**
     * Shows entry "j" of licenseInfo, or N/A, in a read-only text area. Closing this frame exits
     * the whole JVM because of EXIT_ON_CLOSE.
     */
    public void showLicense()
    {
    	JFrame jf=new JFrame();
    	JPanel jp = new JPanel(new BorderLayout());
    	JTextArea tc=new JTextArea();
    	Object info = licenseInfo.get("j");
    	JScrollPane scrollPane = new JScrollPane();
    	scrollPane.setViewportView(tc);
    	tc.setText(info==null?"N/A":info.toString());
    	jp.add(scrollPane);
    	jf.setContentPane(jp);
    	tc.setEditable(false);
    	jf.setTitle("DUIL license");
    	jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    	jf.pack();
    	jf.setLocationRelativeTo(null);
    	jf.show();
    }
}
