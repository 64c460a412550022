/*
 * Hands out integer ids from a synchronized static counter that starts at 1000000, so the first
 * ids are 1000000, 1000001 and so on.
 */
package com.zaldetia.base;

public class LLUniqueId {
	private static final int MIN_ID = 1000000;
	private static volatile int sBaseId = 0;
	private int mId = 0;

	private LLUniqueId() {

	}

	public static synchronized LLUniqueId gen() {
		if (sBaseId < MIN_ID) {
			sBaseId = MIN_ID;
		}
		LLUniqueId uniqueId = new LLUniqueId();
		uniqueId.mId = sBaseId;
		sBaseId++;
		return uniqueId;
	}

	public int getId() {
		return mId;
	}
}
