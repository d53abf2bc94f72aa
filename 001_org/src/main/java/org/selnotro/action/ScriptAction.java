/*
 * A CommandAction that runs a BeanShell script when fired. Parameter providers are registered per
 * class in a static map; on actionPerformed the runtime class of the event source picks a
 * provider, which turns the source into a map of named values. ScriptRunner.evalInNamespace sets
 * those values as variables in one static namespace shared by every ScriptAction and then
 * evaluates the script there. Variables set for one action stay in that namespace and are visible
 * to scripts run later.
 */
package org.selnotro.action;

import bsh.NameSpace;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Iterator;

import org.app.util.CommandAction;

public class ScriptAction extends CommandAction {
	public interface ParameterProvider {
			HashMap resolve(Object target);
	}

	private String name = null;

	private String[] argNames = null;

	private String script = null;

	/**
	 * Created once, on the first constructor call, and then shared by all instances.
	 */
	private static NameSpace namespace = null;

	/**
	 * Keyed by Class; registering again with an equal key replaces the earlier provider.
	 */
	private static HashMap providers = new HashMap();

	public ScriptAction(String command) {
		super(command);
		initNamespace();
	}

	public ScriptAction(String[] cmdarray) {
		super(cmdarray);
		initNamespace();
	}

	public boolean isEnabled() {
		return true;
	}

	public static void register(Class filter, ParameterProvider provider) {
		providers.put(filter, provider);
	}
	/**
	 * Returns the provider of a registered key that is the filter class itself or one of its
	 * supertypes or interfaces, or null if none matches. When several keys match, for example
	 * Object and a subclass, HashMap iteration order decides which one wins.
	 */
	public static ParameterProvider find(Class filter){
		Class entryKey = null;	
		Iterator it = providers.keySet().iterator();
		ParameterProvider p = null;
		for(;it.hasNext();){
			entryKey = (Class)it.next();
			if(entryKey.isAssignableFrom(filter)){
				p =  (ParameterProvider)providers.get(entryKey); 
				break;
			}
		}
		return p;
	}

	/**
	 * Both constructors call this, so only the first call builds the namespace and imports the
	 * classes into it; later calls change nothing.
	 */
	public static void initNamespace() {
		if (namespace == null) {
			namespace = new NameSpace((NameSpace) null, "ScriptAction");
			namespace.importClass("apachereader.ApcElementUtilities");
			namespace.importClass("apachereader.Directive");
			namespace.importClass("apachereader.DocElement");
			namespace.importClass("apachereader.blockDirective");
			namespace.importClass("apachereader.IllegalElement");
			namespace.importClass("apachereader.Comment");
		}
	}

	public static NameSpace getNamespace() {
		if (namespace == null) {
			initNamespace();
		}
		return namespace;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setScript(String script) {
		this.script = script;
	}

	public String[] getArgNames() {
		return argNames;
	}

	public void setArgNames(String[] argNames) {
		this.argNames = argNames;
	}

	/**
	 * With a null or empty map the script sees only what the shared namespace already holds.
	 */
	public void execute(HashMap parameters) {
		ScriptRunner.evalInNamespace(this.script, ScriptAction.getNamespace(),
				parameters);

	}

	public void actionPerformed(ActionEvent e) {
		Object eventSource = null;

		if (e != null)
			eventSource = e.getSource();

		if (eventSource != null) {
			// The lookup uses the runtime class of the event source; without a provider the
			// script runs with no parameters.
			ParameterProvider p = find(eventSource.getClass());
			HashMap parameters = p == null ? null : p.resolve(eventSource);
			execute(parameters);

		}
	}

}
