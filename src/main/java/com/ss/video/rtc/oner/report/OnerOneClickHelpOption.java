/*
 * Defines QuesionType, an enum whose four constants each carry a fixed integer code from 1 to 4,
 * read back through getValue.
 */
package com.ss.video.rtc.oner.report;

public class OnerOneClickHelpOption {
    public enum QuesionType {
        TYPE_SWITCH_CALSS(1),
        TYPE_HELP(2),
        TYPE_COMPLAINT(3),
        TYPE_FEEDBACK(4);

        private int value;

        QuesionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
