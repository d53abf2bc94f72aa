/*
 * Tests four shared helpers: named event hubs that pass notifications to connected peers and keyed
 * observers, a locale-aware string lookup, command actions that a reference looks up by key when
 * called, and a cache that keeps only non-null loads. Hubs and commands sit in registries keyed by
 * name, as getInstance and findRegistered show.
 */
package org.app.util;

import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Observer;

import org.junit.Test;

public class HubsAndRegistriesTest {

	@Test
	public void eventHubTellsPeersAndKeyedObserversOnlyTheirKey() {
		final List heard = new ArrayList();
		EventHub source = EventHub.getInstance("test.source"), sink = EventHub.getInstance("test.sink");
		assertSame(source, EventHub.getInstance("test.source"));
		sink.connect(source, null);
		source.addObserver(observer(heard, "own"));
		sink.addObserver(observer(heard, "all"));
		sink.addKeyedObserver("k", observer(heard, "k"));
		source.notifyPeers("x");
		source.notifyKeyed("k", "v");
		source.notifyKeyed("other", "w");
		// The sink's keyed observer for "k" hears the peer notification x as well as its own key,
		// the plain sink observer hears only peer notifications, and the source's own observer and
		// key "other" reach nobody.
		assertEquals("[k:x, all:x, k:v]", heard.toString());
		sink.disconnect(source, null);
		source.notifyPeers("y");
		// After disconnect the sink no longer hears the source, so the count stays at three.
		assertEquals(3, heard.size());
	}

	static Observer observer(final List heard, final String name) {
		// Records name:arg so the list shows which observer heard which argument, in order.
		return (o, arg) -> heard.add(name + ":" + arg);
	}

	@Test
	public void resourceManagerReadsStringsPerLocale() throws Exception {
		ResourceManager rm = new ResourceManager("org.app.util.rm");
		assertEquals("Bonjour", rm.getLocalizedString("hello", Locale.FRENCH));
		assertEquals("Hello", rm.getLocalizedString("hello", Locale.ENGLISH));
		// An absent key gives null rather than an exception, with or without a locale.
		assertNull(rm.getLocalizedString("missing", Locale.FRENCH));
		assertNull(rm.getString("missing"));
	}

	/**
	 * Constructing this command registers it under its key, which the reference test below relies
	 * on.
	 */
	static class Counting extends CommandAction {
		int runs;

		Counting(String key) {
			super(key);
		}

		public boolean isEnabled() {
			return true;
		}

		public void actionPerformed(ActionEvent e) {
			runs++;
		}
	}

	@Test
	public void commandActionReferenceForwardsToWhateverIsRegistered() {
		CommandAction open = CommandAction.referenceTo("test.open");
		assertFalse(open.isEnabled());
		// Before anything is registered the reference is disabled and this call does nothing.
		open.actionPerformed(null);
		Counting first = new Counting("test.open");
		assertSame(first, CommandAction.findRegistered("test.open"));
		open.actionPerformed(null);
		// Each call resolves the current registration, so the run before this line reached first
		// and the run after it reaches second, one each.
		Counting second = new Counting("test.open");
		assertTrue(open.isEnabled());
		open.actionPerformed(null);
		assertEquals(1, first.runs);
		assertEquals(1, second.runs);
	}

	@Test
	public void softCacheLoadsOnceAndRetriesNulls() {
		final int[] loads = new int[1];
		SoftCache cache = new SoftCache() {
			protected Object load(Object key) {
				loads[0]++;
				return "none".equals(key) ? null : key + "!";
			}
		};
		assertEquals("a!", cache.get("a"));
		assertEquals("a!", cache.get("a"));
		assertNull(cache.get("none"));
		assertNull(cache.get("none"));
		// Three loads: "a" once, then "none" twice, because a null result is not kept.
		assertEquals(3, loads[0]);
	}
}
