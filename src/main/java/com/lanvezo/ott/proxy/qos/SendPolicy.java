/*
 * Send timing choices coded 1 and 2; valueOf(int) turns those codes back into constants and
 * returns null for any other code, including 0.
 */
package com.lanvezo.ott.proxy.qos;

public enum SendPolicy {
	POLICY_SEND_NOW(1),
	POLICY_SEND_ON_IDLE(2);

	public int policy;

	SendPolicy(int policy) {
		this.policy = policy;
	}

	public static SendPolicy valueOf(int policy) {
		SendPolicy result;
		switch (policy) {
			case 1:
				result = POLICY_SEND_NOW;
				break;
			case 2:
				result = POLICY_SEND_ON_IDLE;
				break;
			default:
				result = null;
				break;
		}

		return result;
	}

	public int value() {
		return policy;
	}
}
