/*
 * Builds one shared map from model class to Adapter by running seven registrars in a fixed order
 * when the class initializes; getAdapters then hands that map out.
 */
package com.bytedance.android.live.base.model.adapter;

import com.bytedance.android.tools.adapter.base.Adapter;

import java.util.HashMap;
import java.util.Map;

public final class AdapterRegistry {
   /**
    * A later registrar overwrites an earlier one's entry for the same class, so the order of the
    * static block decides which adapter wins.
    */
   private static final Map<Class, Adapter> adapters = new HashMap();

   static {
      (new ChatRoomAdapters()).registerAdapters(adapters);
      (new LiveSdkAdapters()).registerAdapters(adapters);
      (new MessageAdapters()).registerAdapters(adapters);
      (new ModelAdapters()).registerAdapters(adapters);
      (new AdapterRegistrar()).registerAdapters(adapters);
      (new SharedAdapters()).registerAdapters(adapters);
      (new ExtensionAdapters()).registerAdapters(adapters);
   }

   /**
    * Returns the field itself, so any change a caller makes is seen by every later lookup.
    */
   public static Map<Class, Adapter> getAdapters() {
      return adapters;
   }
}
