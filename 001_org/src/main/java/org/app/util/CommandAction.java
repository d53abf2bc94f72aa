package org.app.util;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.AbstractAction;

/**
 * <p>
 * Description: An abstract action providing address-based action
 * registry and lookup capability. The actions in the registry
 * can be retrieved by their address
 * </p>
 */

public abstract class CommandAction extends AbstractAction {
	/**
	 * The key of this action
	 */
	private String key;

	/**
	 * All instances of this base class will be registered here
	 */
	private static HashMap registry = new HashMap();

	/**
	 * Private class to forward an action event to a registered action
	 */
	private static class ReferenceAction extends CommandAction {
		/**
		 * Resolved on each call, so the target may be registered or replaced after this action is
		 * built.
		 */
		private String referenceKey;

		/**
		 * Returns if the referenced action is enabled
		 * 
		 * @return boolean
		 * @see org.app.util.CommandAction#isEnabled()
		 */
		public boolean isEnabled() {
			boolean enabled = false;

			// An unregistered target makes this action report disabled.
			CommandAction action = CommandAction.findRegistered(referenceKey);

			if (action != null) {
				enabled = action.isEnabled();
			}

			return enabled;
		}

		public ReferenceAction(String key) {
			// This registers the forwarder itself under "__dummy", replacing whatever was there.
			super("__dummy");
			referenceKey = key;
		}

		/**
		 * Method actionPerformed
		 * 
		 * @param e
		 *            ; Event object
		 * 
		 */
		public void actionPerformed(ActionEvent e) {
			CommandAction ref = CommandAction.findRegistered(referenceKey);

			// A disabled or missing target ignores the event.
			if ((ref != null) && ref.isEnabled()) {
				ref.actionPerformed(e);
			}
		}
	}

	/**
	 * Returns an action forwarding to the action registered with the key
	 * 
	 * @param key
	 *            The key
	 * 
	 * @return ReferenceAction
	 */
	public static CommandAction referenceTo(String key) {
		return new ReferenceAction(key);
	}

	/**
	 * Class <code>CommandAction</code>
	 * 
	 * Returns if this action is callable, subclasses should override this method,
	 * the default behavior is to return false
	 * 
	 * @return boolean
	 * @see javax.swing.AbstractAction#isEnabled()
	 */
	public boolean isEnabled() {
		return false;
	}

	/**
	 * Constructs <code>CommandAction</code>
	 * 
	 * @param addrs
	 *            ; Multiple registry addresses
	 */
	public CommandAction(String[] addrs) {
		this(addrs, null);
	}

	/**
	 * Constructs <code>CommandAction</code>
	 * 
	 * @param addrs
	 *            ; Multiple registry addresses
	 * @param key
	 *            ; The key of this action
	 */
	public CommandAction(String[] addrs, String key) {
		// addrs must not be null; an empty array leaves the action unregistered, and the key is
		// stored but not registered.
		for (int i = 0; i < addrs.length; i++) {
			CommandAction.register(addrs[i], this);
		}

		this.key = key;
	}

	/**
	 * Constructs <code>CommandAction</code>
	 * 
	 * @param key
	 *            The key of the action, also its registry address
	 */
	public CommandAction(String key) {
		this.key = key;

		// Register with the system
		CommandAction.register(key, this);
	}

	/**
	 * Registers an AbstractAction to the given name
	 * 
	 * @param name
	 *            String
	 * @param a
	 *            AbstractAction
	 */
	public static void register(String name, AbstractAction a) {
		// The registry is static and shared by all instances; a second registration under the same
		// name replaces the first.
		registry.put(name, a);
	}

	/**
	 * Returns an iteration of all the entries in the map, or null if it is empty
	 * 
	 * @return Iterator
	 */
	public static Iterator iterateRegistered() {
		Iterator it = null;

		// Callers must check for null when nothing is registered.
		if (registry.size() != 0) {
			it = registry.entrySet().iterator();
		}

		return it;
	}

	/**
	 * Returns the action registered with the given name. If the entry
	 * doesn't exist, return the null object
	 * 
	 * @param name
	 *            String
	 * 
	 * @return CommandAction
	 */
	public static CommandAction findRegistered(String name) {
		// An entry added through register that is not a CommandAction throws ClassCastException
		// here.
		return ((name == null) ? null : (CommandAction) registry.get(name));
	}

	/**
	 * Class <code>CommandAction</code>
	 * 
	 * @param e
	 */
	public abstract void actionPerformed(ActionEvent e);

	public String getDescription() {
		return null;
	}

	public boolean isToggleable() {
		return false;
	}

	public String getKey() {
		return key;
	}
}
