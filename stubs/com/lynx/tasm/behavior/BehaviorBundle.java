// Stand-in for the Lynx renderer's BehaviorBundle: supplies the behaviors a LynxEnv registers.
package com.lynx.tasm.behavior;

import java.util.ArrayList;

public interface BehaviorBundle {
    ArrayList<Behavior> create();
}
