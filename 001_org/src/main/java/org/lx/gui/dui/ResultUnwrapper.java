/*
 * A result render whose callers get the text form of the superclass result instead of the object
 * itself.
 */
package org.lx.gui.dui;

import org.app.util.BeanUtil;

/**
 * Passes a non-null result through {@link BeanUtil#toText(Object)}.
 */
public class ResultUnwrapper extends AbstractCom.DefaultResultRender {

	public ResultUnwrapper() {
	}
	
	
	public Object getResult(AbstractCom abstractCom) {
		Object value = super.getResult(abstractCom);
		return value == null ? null : BeanUtil.toText(value);
	}

}
