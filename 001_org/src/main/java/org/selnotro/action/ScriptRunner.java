/*
 * Evaluates BeanShell scripts against a namespace after copying a map of named values into it as
 * variables. An instance holds a script and may hold an interpreter whose namespace it uses;
 * without one it uses a static namespace that the first constructor call creates. The static
 * evaluation methods build a new interpreter over the given namespace on every call. They log any
 * failure instead of throwing it, and in that case return null.
 */
package org.selnotro.action;

import bsh.Interpreter;
import bsh.NameSpace;
import bsh.UtilEvalError;

import java.util.HashMap;
import java.util.Iterator;

import org.app.util.Log;

public class ScriptRunner {
	public interface Transformer {
			Object transform(Object source);
	}

	/**
	 * Used only by evaluateScript; evaluate takes its script as an argument instead.
	 */
	private String script = null;

	/**
	 * The evaluate methods use the interpreter's namespace, or this one without an interpreter.
	 */
	private static NameSpace sharedNamespace = null;

	private Interpreter interpreter = null;

	public ScriptRunner() {
		this.initSharedNamespace();
	}

	public ScriptRunner(Interpreter shellInterpreter) {
		this(shellInterpreter, null);

	}

	public ScriptRunner(Interpreter shellInterpreter, String script) {
		this.interpreter = shellInterpreter;
		this.script = script;
		this.initSharedNamespace();
	}

	protected NameSpace getInterpreterNamespace() {
		// The shared namespace when the runner was built without an interpreter.
		return this.interpreter == null ? sharedNamespace : this.interpreter
				.getNameSpace();
	}

	public static void initSharedNamespace() {
		if (sharedNamespace == null) {
			sharedNamespace = new NameSpace((NameSpace) null, "ScriptAction");
		}
	}

	public String getScript() {
		return this.script;
	}

	public void setScript(String script) {
		this.script = script;
	}

	/**
	 * Evaluates the script passed in, not the stored one, in the same namespace evaluateScript
	 * uses.
	 */
	public Object evaluate(String script, HashMap map) {
		return ScriptRunner.evalInNamespace(script,
				this.getInterpreterNamespace(), map);
	}

	public Object evaluateScript(HashMap map) {
		return ScriptRunner.evalInNamespace(this.getScript(),
				this.getInterpreterNamespace(), map);
	}

	/**
	 * The interpreter has no input reader, writes to System.out and System.err, and evaluates in
	 * ns, so the variables just set on ns are visible to the script.
	 */
	protected static Interpreter createInterpreter(NameSpace ns) {
		return new Interpreter(null, System.out, System.err, false, ns);
	}

	/**
	 * Behaves like evalInNamespace, except that keys are only checked for null, not for being
	 * empty. Entries with a null value are skipped in both methods, and a key that isn't a String
	 * throws ClassCastException in both.
	 */
	public static Object evalWithVariables(NameSpace ns, HashMap map,
			String script) {
		Object objectTemp = null;
		if (map != null && map.size() > 0) {
			Iterator it = map.keySet().iterator();
			objectTemp = null;
			for (; it.hasNext();) {
				objectTemp = it.next();
				if (objectTemp != null) {
					String key = (String) objectTemp;
					objectTemp = map.get(key);
					if (objectTemp == null)
						continue;
					try {
						ns.setVariable(key, objectTemp, false);
					} catch (UtilEvalError e) {
						Log.log(7, ScriptRunner.class, e);
					}
				}
			}
		}

		// A script error is caught and logged like any other exception, so a caller can't tell a
		// failed script from one that yields null.
		Object returnValue = null;
		try {
			returnValue = ScriptRunner.createInterpreter(ns).eval(script);
		} catch (Exception e) {

			Log.log(7, ScriptRunner.class, e);
		}
		return returnValue;
	}

	public static Object evalInNamespace(String script, NameSpace ns, HashMap map) {
		Object value = null;
		if (map != null && map.size() > 0) {
			
			String key = null;
			for (Iterator it = map.keySet().iterator(); it.hasNext();) {
				key = (String) it.next();
				// Empty or null keys are skipped, and so are null values, which leaves any earlier
				// variable of that name untouched in the namespace.
				if (key != null && key.length() != 0) {
					value = map.get(key);
					if (value != null) {
						try {
							ns.setVariable(key, value, false);
						} catch (UtilEvalError e) {
							Log.log(7, ScriptRunner.class, e);
						}
					}
				}
			}
			

		}

		Object returnValue = null;
		try {
			returnValue = ScriptRunner.createInterpreter(ns).eval(script);
		} catch (Exception e) {
			Log.log(7, ScriptRunner.class, e);
		}
		return returnValue;
	}
}
