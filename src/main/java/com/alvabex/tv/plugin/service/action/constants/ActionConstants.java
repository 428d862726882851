/*
 * Holds action type and action state numbers in singleton value objects, reached through a
 * constant in each of two nested interfaces. The types are none 0, first 1 and second 2, and the
 * readable state is idle 2. Static helpers on ActionTypeHolder read through the shared INSTANCE.
 */
package com.alvabex.tv.plugin.service.action.constants;

public interface ActionConstants {
    public interface ActionTypeHolder {
        public static final ActionTypeValues ActionType = ActionTypeValues.INSTANCE;
        /**
         * Interface static methods are not inherited, so these must be called as
         * ActionTypeHolder.getTypeNone() and so on.
         */
        static int getTypeNone() {
            return ActionType.getTypeNone();
        }
        static int getTypeFirst() {
            return ActionType.getTypeFirst();
        }
        static int getTypeSecond() {
            return ActionType.getTypeSecond();
        }
        public static final class ActionTypeValues {
            private static final int TYPE_NONE = 0;
            /**
             * typeFirst and typeSecond are static but not final, so each getter returns the
             * field's current value rather than a fixed constant.
             */
            private static int typeFirst = 1;
            private static int typeSecond = 2;
            static final ActionTypeValues INSTANCE = new ActionTypeValues();

            /**
             * The private constructor keeps creation inside the class, so INSTANCE is the only
             * object made here.
             */
            private ActionTypeValues() {
            }
            public final int getTypeNone() {
                return TYPE_NONE;
            }
            public final int getTypeFirst() {
                return typeFirst;
            }
            public final int getTypeSecond() {
                return typeSecond;
            }
        }
    }
    public interface ActionStateHolder {
        public static final ActionStateValues ActionState = ActionStateValues.INSTANCE;
        public static final class ActionStateValues {
            /**
             * STATE_INITIAL has no getter, so only stateIdle can be read from outside this class.
             */
            private static final int STATE_INITIAL = 1;
            private static int stateIdle = 2;
            static final ActionStateValues INSTANCE = new ActionStateValues();

            private ActionStateValues() {
            }
            public final int getStateIdle() {
                return stateIdle;
            }
        }
    }
}
