package com.dorroto.sbr;

import java.util.Set;

/**
 * Collects IDs in a set.
 */
class SetIDCollector implements IDCollector {

	private final Set set;

	SetIDCollector(Set set) {
		this.set = set;
	}

	Set getSet() {
		return set;
	}

	public void add(String id) {
		set.add(id);
	}

	public void remove(String id) {
		set.remove(id);
	}

	public boolean contains(String id) {
		return set.contains(id);
	}

	public void finish(boolean isCollectIDs) {
	}

	public void clear() {
		set.clear();
	}
}
