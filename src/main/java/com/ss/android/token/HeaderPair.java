/*
 * Immutable key/value pair carrying one HTTP header, used for the header lists that
 * TokenManager.storeTokens and the TokenReporter methods take; equals and hashCode compare both
 * fields and treat null as a value of its own.
 */
package com.ss.android.token;

public final class HeaderPair {

	private final String key;
	private final String value;

	public HeaderPair(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		HeaderPair that = (HeaderPair) o;

		if (key != null ? !key.equals(that.key) : that.key != null) {
			return false;
		}
		if (value != null ? !value.equals(that.value) : that.value != null) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		int result = key != null ? key.hashCode() : 0;
		result = 31 * result + (value != null ? value.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		// A null key or value prints as empty, so a pair with both null renders as ": ".
		return (key == null ? "" : key) + ": " + (value == null ? "" : value);
	}
}
