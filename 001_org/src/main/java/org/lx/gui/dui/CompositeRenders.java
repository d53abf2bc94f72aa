/*
 * Keeps all of a component tree's renders in one map. Each one is keyed by an optional type, an
 * optional para and a letter for its kind, joined by the separator. Every kind (IO, listener,
 * result, validate, value and a resource string) has matching setters and a getter. The getter
 * falls back through getRenderSmart from the most specific key to the bare letter, then casts the
 * found object to its kind.
 */
package org.lx.gui.dui;

import java.util.HashMap;

public class CompositeRenders implements RenderContainer {

	/**
	 * A later setRender under the same key replaces the earlier entry.
	 */
	HashMap renders = new HashMap();

	/**
	 * The setters and getRenderSmart must use this same joiner, or stored renders are never
	 * matched.
	 */
	String separator = "$";

	public Object getRender(String name) {
		return (renders.get(name));
	}

	public void setRender(String name, Object renderObj) {
		renders.put(name, renderObj);
	}

	public boolean contains(String name) {
		return (renders.containsKey(name));
	}

	/**
	 * Passing null type and para means only the bare letter key is looked up.
	 */
	public AbstractCom.IORender getIORender() {
		return getIORender(null, null);
	}

	/**
	 * Tries keys built from the longest prefix of names down to none, skipping null names, and
	 * returns the first one stored, or null. For type t, para p and letter a, it tries t$p$a, then
	 * t$a, then a. With only p set, it tries p$a, then a.
	 */
	public Object getRenderSmart(String[] names, String renderName) {
		Object result = null;
		StringBuffer sb = new StringBuffer();

		int length = names.length;
		String str = null;
		String lastStr = null;
		for (int i = length; i >= 0; i--) {
			sb.delete(0, sb.length());
			for (int j = 0; j < i; j++) {
				if (names[j] != null) {
					sb.append(names[j]);
					sb.append(separator);
				}
				// The letter goes after the last slot even if that name is null, so a prefix of
				// only nulls yields the bare letter.
				if (j == i - 1)
					sb.append(renderName);
			}
			// Only i = 0 leaves the buffer empty.
			if (sb.length() != 0)
				str = sb.toString();
			else
				str = renderName;
			// When trailing names are null, successive prefixes build the same key, so a key
			// identical to the one just tried is skipped.
			if (str.equals(lastStr)) {
				continue;
			} else {
				lastStr = str;
			}
			if (contains(str)) {
				return getRender(str);
			}
		}
		return result;
	}

	public AbstractCom.IORender getIORender(String type, String para) {
		Object renderObj = getRenderSmart(new String[] { type, para }, "a");
		return (AbstractCom.IORender) renderObj;
	}

	public void setIORender(AbstractCom.IORender iORender) {
		setRender("a", iORender);
	}

	/**
	 * Stored under para$a. getIORender(type, para) reaches this key only when type is null,
	 * because with a type it tries type$a next.
	 */
	public void setIORender(String para, AbstractCom.IORender iORender) {
		setRender(new StringBuffer().append(para).append(separator).append("a")
				.toString(), iORender);
	}

	public void setIORender(String type, String para,
			AbstractCom.IORender iORender) {
		StringBuffer name = new StringBuffer();
		name.append(type).append(separator).append(para).append(separator)
				.append("a");
		setRender(name.toString(), iORender);
	}

	public void setListenerRender(AbstractCom.ListenerRender lRender) {
		setRender("b", lRender);
	}

	public void setListenerRender(String para,
			AbstractCom.ListenerRender lRender) {
		setRender(new StringBuffer().append(para).append(separator)
				.append("b").toString(), lRender);
	}

	public void setListenerRender(String type, String para,
			AbstractCom.ListenerRender lRender) {
		StringBuffer name = new StringBuffer();
		name.append(type).append(separator).append(para).append(separator).append("b");
		setRender(name.toString(), lRender);
	}

	public AbstractCom.ListenerRender getListenerRender() {
		return getListenerRender(null, null);
	}

	public AbstractCom.ListenerRender getListenerRender(String type, String para) {
		Object renderObj = getRenderSmart(new String[] { type, para }, "b");
		return (AbstractCom.ListenerRender) renderObj;
	}

	public void setResultRender(AbstractCom.ResultRender rRender) {
		setRender("c", rRender);
	}

	public void setResultRender(String para,
			AbstractCom.ResultRender rRender) {
		setRender(new StringBuffer().append(para).append(separator)
				.append("c").toString(), rRender);
	}

	public void setResultRender(String type, String para,
			AbstractCom.ResultRender rRender) {
		StringBuffer name = new StringBuffer();
		name.append(type).append(separator).append(para).append(separator).append("c");
		setRender(name.toString(), rRender);
	}

	public AbstractCom.ResultRender getResultRender() {
		return getResultRender(null, null);
	}

	public AbstractCom.ResultRender getResultRender(String type, String para) {
		Object renderObj = getRenderSmart(new String[] { type, para }, "c");
		return (AbstractCom.ResultRender) renderObj;
	}

	public void setValidateRender(AbstractCom.ValidateRender vRender) {
		setRender("d", vRender);
	}

	public void setValidateRender(String para,
			AbstractCom.ValidateRender vRender) {
		setRender(new StringBuffer().append(para).append(separator)
				.append("d").toString(), vRender);
	}

	public void setValidateRender(String type, String para,
			AbstractCom.ValidateRender vRender) {
		StringBuffer name = new StringBuffer();
		name.append(type).append(separator).append(para).append(separator).append("d");
		setRender(name.toString(), vRender);
	}

	public AbstractCom.ValidateRender getValidateRender() {
		return getValidateRender(null, null);
	}

	public AbstractCom.ValidateRender getValidateRender(String type,
			String para) {
		Object renderObj = getRenderSmart(new String[] { type, para }, "d");
		return (AbstractCom.ValidateRender) renderObj;
	}

	public void setValueRender(AbstractCom.ValueRender vRender) {
		setRender("e", vRender);
	}

	public void setValueRender(String para,
			AbstractCom.ValueRender vRender) {
		setRender(new StringBuffer().append(para).append(separator)
				.append("e").toString(), vRender);
	}

	public void setValueRender(String type, String para,
			AbstractCom.ValueRender vRender) {
		StringBuffer name = new StringBuffer();
		name.append(type).append(separator).append(para).append(separator).append("e");
		setRender(name.toString(), vRender);
	}

	public AbstractCom.ValueRender getValueRender() {
		return getValueRender(null, null);
	}

	public AbstractCom.ValueRender getValueRender(String type, String para) {
		Object renderObj = getRenderSmart(new String[] { type, para }, "e");
		return (AbstractCom.ValueRender) renderObj;
	}

	/**
	 * The resource is a plain String stored in the same map under its own letter, and getResource
	 * casts it back.
	 */
	public void setResource(String resource) {
		setRender("f", resource);
	}

	public void setResource(String para, String resource) {
		setRender(new StringBuffer().append(para).append(separator)
				.append("f").toString(), resource);
	}

	public void setResource(String type, String para, String resource) {
		StringBuffer name = new StringBuffer();
		name.append(type).append(separator).append(para).append(separator).append("f");
		setRender(name.toString(), resource);
	}

	public String getResource() {
		return getResource(null, null);
	}

	public String getResource(String type, String para) {
		Object renderObj = getRenderSmart(new String[] { type, para }, "f");
		return (String) renderObj;
	}

}
