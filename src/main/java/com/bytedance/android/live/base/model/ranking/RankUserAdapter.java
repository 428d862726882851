/*
 * Decodes a RankUser from a tagged message. decode and readValue forward to the static read, which
 * RankBoardAdapter also calls for each tag-2 entry on a reader it shares.
 */
package com.bytedance.android.live.base.model.ranking;

import com.bytedance.android.live.base.model.ImageModelAdapter;
import com.bytedance.android.tools.decoder.core.FieldDecoders;
import com.bytedance.android.tools.decoder.core.MessageReader;
import com.bytedance.android.tools.decoder.core.ModelDecoder;

public final class RankUserAdapter implements ModelDecoder {
   @Override
   public Object decode(MessageReader reader) {
      return this.readValue(reader);
   }

   public final RankUser readValue(MessageReader reader) {
      return read(reader);
   }

   public static RankUser read(MessageReader reader) {
      RankUser rankUser = new RankUser();

      long token = reader.beginMessage();

      // nextTag() yields -1 once the message has been fully read; unknown tags are skipped
      for(int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
         switch(tag) {
         case 1:
            // The avatar is a nested message decoded on the same reader; it stays null if tag 1
            // never arrives.
            rankUser.userAvatar = ImageModelAdapter.read(reader);
            break;
         case 2:
            // Score and rank are decoded as long and then narrowed to int, keeping only the low 32
            // bits.
            rankUser.score = (int) FieldDecoders.decodeLong(reader);
            break;
         case 3:
            rankUser.openId = FieldDecoders.decodeString(reader);
            break;
         case 4:
            rankUser.unionId = FieldDecoders.decodeString(reader);
            break;
         case 5:
            rankUser.rank = (int) FieldDecoders.decodeLong(reader);
            break;
         // Unknown tags are skipped, and missing tags leave 0 or null.
         default:
            FieldDecoders.skipField(reader);
         }
      }

      reader.endMessage(token);

      return rankUser;
   }
}
