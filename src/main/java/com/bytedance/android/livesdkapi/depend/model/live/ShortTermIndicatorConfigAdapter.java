/*
 * Decodes the indicator config that RoomAdapter reads for tag 48. Its only field is a map from int
 * keys to IndicatorEntry values. Each tag 1 occurrence is one map entry: a nested message with the
 * key under tag 1 and the value under tag 2, which is read with IndicatorEntryAdapter. Entries are
 * put into properties in input order.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoFields;
import com.bytedance.android.tools.proto.runtime.ProtoReader;
import java.util.HashMap;

@SuppressWarnings({ "deprecation", "unchecked" })
public final class ShortTermIndicatorConfigAdapter implements ProtoDecoder {
  public static ShortTermIndicatorConfig readShortTermIndicatorConfig(ProtoReader reader) {
    long messageToken = reader.beginMessage();
    ShortTermIndicatorConfig result = new ShortTermIndicatorConfig();
    // properties starts empty, so a config with no entries still has a map rather than null.
    result.properties = new HashMap<>();
    for (;;) {
      int tag = reader.nextTag();
      if (tag == -1) break;
      switch (tag) {
        case 1:
          // Map entry: tag 1 holds the key, tag 2 the value.
          long entryToken = reader.beginMessage();
          // Null marks an absent key or value, and the checks after the entry's loop rely on this.
          Integer propertiesKey = null;
          ShortTermIndicatorConfig.IndicatorEntry propertiesValue = null;
          for (;;) {
            int propertiesTag = reader.nextTag();
            if (propertiesTag == -1) break;
            switch (propertiesTag) {
              case 1:
                propertiesKey = ProtoFields.readInt32(reader);
                continue;
              case 2:
                propertiesValue = IndicatorEntryAdapter.readIndicatorEntry(reader);
                continue;
              default:
                continue;
            }
          }
          // Ending the entry's token returns the reader to the config's bounds so the outer loop
          // can continue.
          reader.endMessage(entryToken);

          // An entry without a key or a value aborts the decode with IllegalStateException.
          // readRoom does not catch it, so the whole room decode fails too.
          if (propertiesKey == null) throw new IllegalStateException("Map key must not be null!");
          if (propertiesValue == null) throw new IllegalStateException("Map value must not be null!");
          // A repeated key keeps the later entry: key 1 mapped to A and then to B leaves key 1
          // mapped to B.
          result.properties.put(propertiesKey, propertiesValue);
          continue;
        default:
          ProtoFields.skip(reader);
          continue;
      }
    }
    reader.endMessage(messageToken);

    return result;
  }

  @Override
  public Object decodeMessage(ProtoReader reader) {
    return decodeShortTermIndicatorConfig(reader);
  }

  public final ShortTermIndicatorConfig decodeShortTermIndicatorConfig(ProtoReader reader) {
    return readShortTermIndicatorConfig(reader);
  }
}
