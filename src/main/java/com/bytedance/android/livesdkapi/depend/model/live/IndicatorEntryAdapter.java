/*
 * Decodes one message into a ShortTermIndicatorConfig.IndicatorEntry that holds a minimum and a
 * maximum value. The static readIndicatorEntry does the work. decodeMessage and
 * decodeIndicatorEntry only forward to it, so callers can use it statically or through the
 * ProtoDecoder interface.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import com.bytedance.android.tools.proto.runtime.ProtoDecoder;
import com.bytedance.android.tools.proto.runtime.ProtoFields;
import com.bytedance.android.tools.proto.runtime.ProtoReader;

public final class IndicatorEntryAdapter implements ProtoDecoder {
  public static ShortTermIndicatorConfig.IndicatorEntry readIndicatorEntry(ProtoReader reader) {
    // The token from beginMessage must be passed back to endMessage after the loop, so the reader
    // returns to the bounds of the enclosing message.
    long messageToken = reader.beginMessage();
    ShortTermIndicatorConfig.IndicatorEntry result = new ShortTermIndicatorConfig.IndicatorEntry();
    for (;;) {
      int tag = reader.nextTag();
      // nextTag returns -1 once this message's bytes are used up. Fields missing from the input
      // keep the entry's defaults, and a repeated tag overwrites the earlier value.
      if (tag == -1) break;
      switch (tag) {
        case 1:
          result.minValue = ProtoFields.readInt32(reader);
          continue;
        case 2:
          result.maxValue = ProtoFields.readInt32(reader);
          continue;
        default:
          // Unknown tags are skipped rather than failing, so input that carries extra fields still
          // decodes.
          ProtoFields.skip(reader);
          continue;
      }
    }
    reader.endMessage(messageToken);

    return result;
  }

  @Override
  public Object decodeMessage(ProtoReader reader) {
    return decodeIndicatorEntry(reader);
  }

  public final ShortTermIndicatorConfig.IndicatorEntry decodeIndicatorEntry(ProtoReader reader) {
    return readIndicatorEntry(reader);
  }
}
