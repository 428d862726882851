/*
 * Bundles a required PlayConfig with an optional PureMessageConfig, and can only be created
 * through Builder.
 */
package com.bytedance.android.purelive.api.model

class PureLiveStartConfig private constructor(val playConfig: PlayConfig) {

    /**
     * Stays mutable after build(), so it can still be replaced or cleared.
     */
    var messageConfig: PureMessageConfig? = null

    class Builder {

        private var messageConfig: PureMessageConfig? = null

        private lateinit var playConfig: PlayConfig

        fun messageConfig(messageConfig: PureMessageConfig) : Builder {
            this.messageConfig = messageConfig
            return this
        }

        fun playConfig(playConfig: PlayConfig): Builder {
            this.playConfig = playConfig
            return this
        }

        /**
         * Throws UninitializedPropertyAccessException if playConfig() was never called;
         * messageConfig stays null unless it was set.
         */
        fun build(): PureLiveStartConfig {
            return PureLiveStartConfig(playConfig).apply {
                messageConfig = this@Builder.messageConfig
            }
        }
    }
}
