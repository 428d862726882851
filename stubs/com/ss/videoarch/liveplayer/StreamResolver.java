// Stand-in for the live player's stream address resolver hook and its result.
package com.ss.videoarch.liveplayer;

import org.json.JSONObject;

/**
 * Resolves a stream URL and header host, or their backup, to a Result of parsed JSON and raw text
 * built through Builder; a Builder field left unset stays null.
 */
public interface StreamResolver {
    Result resolve(String url, String headerHost);

    Result resolveBackup(String url, String headerHost);

    final class Result {
        public final JSONObject json;
        public final String raw;

        private Result(JSONObject json, String raw) {
            this.json = json;
            this.raw = raw;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private JSONObject json;
            private String raw;

            public Builder setJson(JSONObject json) {
                this.json = json;
                return this;
            }

            public Builder setRaw(String raw) {
                this.raw = raw;
                return this;
            }

            public Result build() {
                return new Result(json, raw);
            }
        }
    }
}
