/*
 * Decodes a FanStats from a tagged message. Both decode and readValue forward to the static read,
 * which fills a new object as each tag arrives and then closes the message.
 */
package com.bytedance.android.live.base.model.ranking;

import com.bytedance.android.tools.decoder.core.FieldDecoders;
import com.bytedance.android.tools.decoder.core.MessageReader;
import com.bytedance.android.tools.decoder.core.ModelDecoder;

public final class FanStatsAdapter implements ModelDecoder {
   @Override
   public Object decode(MessageReader reader) {
      return this.readValue(reader);
   }

   public final FanStats readValue(MessageReader reader) {
      return read(reader);
   }

   public static FanStats read(MessageReader reader) {
      FanStats fanStats = new FanStats();

      // endMessage receives this token back, so each read opens and closes only its own message.
      long token = reader.beginMessage();

      // nextTag() yields -1 once the message has been fully read; unknown tags are skipped
      for(int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
         // A tag that never arrives leaves its default, 0 for numbers and null for strings; a
         // repeated tag overwrites the earlier value.
         switch(tag) {
         case 1:
            fanStats.fanTicket = FieldDecoders.decodeLong(reader);
            break;
         case 2:
            // The narrowing keeps only the low 32 bits, so 4294967297 is stored as 1.
            fanStats.totalUser = (int) FieldDecoders.decodeLong(reader);
            break;
         case 3:
            fanStats.totalUserDesp = FieldDecoders.decodeString(reader);
            break;
         case 8:
            fanStats.totalUserStr = FieldDecoders.decodeString(reader);
            break;
         case 9:
            fanStats.userCountStr = FieldDecoders.decodeString(reader);
            break;
         default:
            FieldDecoders.skipField(reader);
         }
      }

      reader.endMessage(token);

      return fanStats;
   }
}
