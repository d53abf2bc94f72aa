/*
 * Evaluates BeanShell scripts embedded in UI markup after rewriting their delimited placeholders.
 * extractExpressions collects each distinct placeholder body, and a ScriptContext resolves each
 * body to an object. evalScript or evalWithVariables then replaces each placeholder with a
 * generated variable name bound in the NameSpace, or with the literal null, and the Interpreter
 * evaluates the rewritten text. DefaultScriptContext resolves dotted paths through the owner's
 * component tree and registers the owner as a dependent of the components it reads. Script errors
 * are logged at level 7 and the result stays null.
 */
package org.lx.gui.dui;

import bsh.EvalError;
import bsh.Interpreter;
import bsh.NameSpace;
import bsh.UtilEvalError;

import java.util.HashSet;

import org.app.util.BeanUtil;
import org.app.util.Log;
import org.app.util.StringUtil;

/**
 * ScriptEvaluator 负责解析UI中内嵌的脚本，获取脚本内嵌的变量值，并且修改脚本中的变量表达式，最后交给bsh解析
 *
 */
public class ScriptEvaluator {

    public ScriptEvaluator(NameSpace nameSpace, Interpreter interpreter) {
        this.nameSpace = nameSpace;
        this.interpreter = interpreter;
    }

    /**
     * Scans from left to right. Each pass finds the first open and the first close delimiter in
     * the remaining text, records the text between them only if the close does not come before the
     * open, and then drops everything up to the close. For example, "f(x)+$(a)": the first close
     * (index 3) precedes the open (index 5), so nothing is recorded and "+$(a)" remains; the next
     * pass records "a". Scanning stops when either delimiter is missing or the close is the last
     * character. The HashSet drops duplicates and gives the array no defined order.
     */
    public static String[] extractExpressions(String lxml, ScriptContext context) {
        HashSet expressions = new HashSet();
        String remaind = lxml;

        while (true) {
            String open = context.getOpenDelimiter();
            String close = context.getCloseDelimiter();
            int idx1 = remaind.indexOf(open);
            if (idx1 == -1) {
                return (String[]) expressions.toArray(new String[0]);
            }

            int idx2 = remaind.indexOf(close);
            if (idx2 == -1) {
                return (String[]) expressions.toArray(new String[0]);
            }

            if (idx2 >= idx1)
                expressions.add(remaind.substring(idx1 + open.length(), idx2 - close.length() + 1));

            if (idx2 < remaind.length() - 1) {
                remaind = remaind.substring(idx2 + 1);
            } else {
                return (String[]) expressions.toArray(new String[0]);
            }
        }
    }

    /**
     * Like evalScript, but a body may carry a prefix before its first colon, e.g. "v:root.list".
     * The remainder is resolved as a path, and the prefix is passed to resolveArgument, which
     * converts the value before it is bound.
     */
    public Object evalWithVariables(String lxml, ScriptContext context) {
        Object result = null;
        String[] expressions = extractExpressions(lxml, context);
        Object[] values = null;
        Object[] objs = null;
        String open = context.getOpenDelimiter();
        String close = context.getCloseDelimiter();
        String suffix = context.getVariableSuffix();

        if ((expressions != null) && (expressions.length > 0)) {
            values = new Object[expressions.length];
            objs = new Object[expressions.length];
            String argName = null;
            int i = 0;
            boolean setArgName = false;
            int delim = -1;
            for (i = 0; i < expressions.length; i++) {
                argName = null;
                setArgName = false;
                delim = expressions[i].indexOf(":");
                // Requiring delim > 0 means a leading colon stays part of the path instead of
                // producing an empty prefix.
                if (delim > 0)
                    argName = expressions[i].substring(0, delim);

                String str = null;
                if (argName != null) {
                    setArgName = true;
                    str = expressions[i].substring(delim + 1);
                } else {
                    str = expressions[i];
                }

                // resolvePath and resolveArgument run back to back for each body because
                // DefaultScriptContext keeps the component from the latest resolvePath in a field
                // that resolveArgument reads.
                values[i] = context.resolvePath(str);
                context.prepareArgument(values[i]);

                if (setArgName)
                    objs[i] = context.resolveArgument(argName, values[i]);
                else
                    objs[i] = context.resolveArgument(null, values[i]);
            }
        }

        String script = lxml;
        StringBuffer exp = new StringBuffer();
        StringBuffer newExp = new StringBuffer();
        try {
            if ((objs != null) && (objs.length > 0)) {
                for (int i = 0; i < objs.length; i++) {
                	
                    // The two buffers are reused across iterations, so each is cleared before it
                    // is rebuilt.
                    if (exp.length() > 0)
                        exp.delete(0, exp.length());
                    exp.append(open);
                    exp.append(expressions[i]);
                    exp.append(close);

                    if (newExp.length() > 0)
                        newExp.delete(0, newExp.length());

                    // For example, "$(root.name).getText()" with a non-null converted object
                    // becomes "_dui0.getText()" and _dui0 is bound to that object. A null object
                    // becomes "null.getText()" and nothing is bound.
                    if (objs[i] == null) {
                    	newExp.append("null");
                    }
                    else {
                    	newExp.append(suffix);
                    	newExp.append(i);
                    }

                    script = StringUtil.replace(script, exp.toString(), newExp.toString());
                    if (objs[i] != null) {
                        nameSpace.setVariable(newExp.toString(), objs[i], false);
                    }
                }

                // afterEval receives the raw resolved values, not the converted ones.
                context.afterEval(values);
            }
            // Also runs when there were no placeholders, evaluating the text unchanged.
            result = interpreter.eval(script);
        } catch (EvalError e) {
            Log.log(7, getClass(), e);
        } catch (UtilEvalError e) {
            Log.log(7, getClass(), e);
        }

        return result;
    }

    /**
     * Resolves each placeholder body as a whole path, with no prefix split and no resolveArgument
     * conversion, and binds the raw values. With a null nameSpace it resolves and evaluates
     * nothing and returns null. Call order: resolvePath and prepareArgument for each body, then
     * beforeEval, the rewrite-and-bind loop, afterEval, and finally interpretation.
     */
    public Object evalScript(String lxml, ScriptContext context) {
        Object result = null;
        String[] expressions = extractExpressions(lxml, context);
        Object[] values = null;
        int i = 0;

        if (nameSpace != null) {
            String open = context.getOpenDelimiter();
            String close = context.getCloseDelimiter();
            String suffix = context.getVariableSuffix();

            if ((expressions != null) && (expressions.length > 0)) {
                values = new Object[expressions.length];

                for (i = 0; i < expressions.length; i++) {
                    values[i] = context.resolvePath(expressions[i]);
                    context.prepareArgument(values[i]);
                }
            }

            String script = lxml;
            StringBuffer exp = new StringBuffer();
            StringBuffer newExp = new StringBuffer();
            try {
                if ((values != null) && (values.length > 0)) {
                    context.beforeEval(values);
                    for (int i2 = 0; i2 < values.length; i2++) {
                        if (exp.length() > 0)
                            exp.delete(0, exp.length());
                        exp.append(open);
                        exp.append(expressions[i2]);
                        exp.append(close);

                        if (newExp.length() > 0)
                            newExp.delete(0, newExp.length());

                        if (values[i2] == null)
                        	newExp.append("null");
                        else{
                        	newExp.append(suffix);
                        	newExp.append(i2);
                        }

                        script = StringUtil.replace(script, exp.toString(), newExp.toString());
                        if (values[i2] != null) {
                            nameSpace.setVariable(newExp.toString(), values[i2], false);
                        }
                    }
                    context.afterEval(values);
                }
                result = interpreter.eval(script);
            } catch (EvalError e) {
                Log.log(7, getClass(), e);
            } catch (UtilEvalError e) {
                Log.log(7, getClass(), e);
            }
        }

        return result;
    }

    /**
     * Receives the generated variable bindings; when null, evalScript does nothing.
     */
    private NameSpace nameSpace;
    /**
     * Evaluates the rewritten script text.
     */
    private Interpreter interpreter;

    /**
     * Uses "$(" and ")" as delimiters and "_dui" as the stem of generated names, and resolves
     * paths starting from owner. name is the key under which owner is registered as a dependent of
     * each component it reads.
     */
    public static class DefaultScriptContext implements ScriptContext {
        public DefaultScriptContext(AbstractCom owner, String actionName) {
            this.name = actionName;

            this.owner = owner;
        }

        public String getOpenDelimiter() {
            return "$(";
        }

        public String getCloseDelimiter() {
            return ")";
        }

        public String getSeparator() {
            return ":";
        }

        public String getVariableSuffix() {
            return "_dui";
        }

        /**
         * Rejoins the tokens from index onward, e.g. ["user","a","b"] from 1 with "." gives "a.b".
         * If index is past the end, the result is empty.
         */
        protected String joinFrom(int index, String[] values, String splitter) {
            StringBuffer buf = new StringBuffer();
            for (int i = index; i < values.length; i++) {
                buf.append(values[i]);
                if (i < values.length - 1)
                    buf.append(splitter);
            }
            return buf.toString();
        }

        /**
         * An optional "$attr" suffix names a property read from the final target with
         * BeanUtil.readPath. The dotted steps before it start at owner: root, parent, this and
         * bridgeRoot move through the tree; user ends the walk at the current value render, or at
         * the value it returns for the remaining steps; env ends it with the system property named
         * by the remaining steps; any other step is a child name looked up recursively. Example:
         * "parent.nameField$text" reads text from the Swing component of the parent's child
         * nameField.
         */
        public Object resolvePath(String path) {
            String[] values = null;
            
            String attrName = null;
            int dollarIdx = path.indexOf("$");
            // Only the first "$" splits the path, so the attribute part keeps any dots and goes to
            // readPath whole.
            if(dollarIdx != -1){
                attrName = path.substring(dollarIdx + 1);
                path = path.substring(0, dollarIdx);
            }

            values = StringUtil.split(path, ".");
            int i = 0;
            boolean plainValue = false;
           
            AbstractCom current = owner;
            Object finalTarget = null;

            for (i = 0; i < values.length; i++) {
                if (values[i].equals("root"))
                    current = current.getRoot();
                else if (values[i].equals("parent"))
                    current = current.getParent();
                else if (values[i].equals("this"))
                    ;
                else if (values[i].equals("bridgeRoot"))
                    current = current.getTopAncestor();
                else if (values[i].equals("user")) {
                    AbstractCom.ValueRender vr = current.getValueRender();
                    
                    // A trailing "user" yields the render itself. Otherwise the remaining steps
                    // are rejoined, so "user.a.b" asks the render for "a.b".
                    if( i == values.length - 1)
                        finalTarget = vr;
                    else if ( (current != null && vr != null) )
                    	finalTarget = vr.getValue(current, joinFrom(i+1, values, "."));
                    plainValue = true;
                    // owner is registered as a dependent of the component that owns the render,
                    // also for user values.
                    current.addDependent(owner, name);
                    break;
                } else if (values[i].equals("env"))
                {
                	// For example, "env.user.home" looks up the property "user.home".
                	finalTarget = System.getProperty(joinFrom(i+1, values, "."));
                	plainValue = true;
                    break;
                }
                else {
                	current = current.findChildRecursively(values[i]);
                
                    // An unknown child name ends the walk with a null result, and the block below
                    // and readPath are then skipped.
                    if (current == null) {
                        finalTarget = current;
                        break;    
                    }
                }
            }

            // For a component target, owner is registered as a dependent and the target is
            // refreshed first unless suppressed, so the value read is current. The result is the
            // Swing component, not the AbstractCom, which resolveArgument takes from resolvedCom.
            resolvedCom = plainValue ? null : current;
            if (! plainValue && current != null) {

                // A path that resolves to owner itself neither registers owner as its own
                // dependent nor refreshes it.
                if (owner != current) {
                    current.addDependent(owner, name);

                    if (!current.isSuppressedRecursively())
                        current.componentUpdate();
                }
                
                finalTarget = current.getComponent();
            }
            
            if((finalTarget != null) && attrName != null)
                finalTarget = BeanUtil.readPath(finalTarget, attrName);

            return finalTarget;
        }

        /**
         * Returns AbstractCom objects, not Swing components. Steps are root, parent, AbsoluteRoot
         * or a child name. A leading "user" followed by more steps returns the value render of the
         * component reached by those steps, so "user.root" gives the root's render, while "user"
         * alone gives null. "env.X" prints X to standard output and returns system property X; a
         * lone "env" is looked up as a child name. Registers no dependents and refreshes nothing.
         */
        public Object resolveUserPath(String path) {
            Object result = null;
            String values[] = StringUtil.split(path, ".");
            int i = 0;
            boolean user = false;
            Object finalTarget = null;

            if ("user".equals(values[0])) {
                if(values.length < 2)
                    return result;
                user = true;
                i = 1;
            }
            else if("env".equals(values[0]) && values.length >= 2){
                System.out.println(values[1]);
                return System.getProperty(values[1]);
            }

            AbstractCom current = owner;
            for (i = (user ? 1 : 0); i < values.length; i++) {
                if (values[i].equals("root"))
                    current = current.getRoot();
                else if (values[i].equals("parent"))
                    current = current.getParent();
                else if (values[i].equals("AbsoluteRoot"))
                    current = current.getTopAncestor();
                else {
                    current = current.findChildRecursively(values[i]);
                
                    if(current == null)
                        break;
                }
            }
                
            if(current != null){
                finalTarget = current;
                if(user){
                    finalTarget = current.getValueRender();
                }
            }

            return finalTarget;
        }
        
      
        /**
         * 求值过程开始
         * @param values
         */
        public void beforeEval(Object[] values){}
        
        /**
         * 求值过程结束
         * @param values
         */
        public void afterEval(Object[] values){}
       
        /**
         * 在为接下来的求值处理参数之前执行
         * @param value
         */
        public void prepareArgument(Object value){
            if(value instanceof AbstractCom){
            	AbstractCom com = (AbstractCom)value;
            }
        }
       
        /**
         * 将值转换为另一个类型的值
         * @param arg     
         * @param value
         * @return
         */
        public Object resolveArgument(String arg, Object value){
        	// Maps the Swing component from the latest resolvePath back to its AbstractCom. Prefix
        	// "v" (any case) then selects the value render, and any other prefix or none selects
        	// the Swing component. Values that are not components pass through unchanged. For
        	// example, "$(v:root.list)" binds the value render of root's child list.
        	Object newObj = null;
            if(resolvedCom != null && value == resolvedCom.getComponent())
                value = resolvedCom;
            if(value instanceof AbstractCom){
            	AbstractCom com = (AbstractCom)value;
                if("v".equalsIgnoreCase(arg)){
                    newObj = com.getValueRender();
                }else
                    newObj = com.getComponent();  
            }
            else
            	newObj = value;
            
            return newObj;
        }

        /**
         * Starting point of every path walk and the dependent that gets registered.
         */
        private AbstractCom owner = null;
        private String name = null;
        /**
         * Component reached by the most recent resolvePath; null after plain values or failed
         * lookups.
         */
        private AbstractCom resolvedCom = null;
    }

    /**
     * Supplies the placeholder syntax and the hooks that the evaluator calls. The variable suffix
     * followed by an index becomes an identifier in the script, so it must form a valid one.
     */
    public static interface ScriptContext {
        public String getOpenDelimiter();

        public String getCloseDelimiter();

        public String getSeparator();
        
        public String getVariableSuffix();
        
        public Object resolvePath(String value);
        
        /**
         * 求值过程开始
         * @param values
         */
        public void beforeEval(Object[] values);
        
        /**
         * 求值过程结束
         * @param values
         */
        public void afterEval(Object[] values);
        
        /**
         * 在为接下来的求值处理参数之前执行
         * @param value
         */
        public void prepareArgument(Object value);

        /**
         * 将值转换为另一个类型的值
         * @param arg     
         * @param value
         * @return
         */
        public Object resolveArgument(String arg, Object value);
    }
}
