/*
 * Decodes a RankBoard from a tagged message through the static read, which decode and readValue
 * forward to. Nested users and images are decoded in place on the same reader, each with its own
 * begin/end pair inside this message.
 */
package com.bytedance.android.live.base.model.ranking;

import com.bytedance.android.live.base.model.ImageModelAdapter;
import com.bytedance.android.tools.decoder.core.FieldDecoders;
import com.bytedance.android.tools.decoder.core.MessageReader;
import com.bytedance.android.tools.decoder.core.ModelDecoder;

import java.util.ArrayList;

public final class RankBoardAdapter implements ModelDecoder {
   @Override
   public Object decode(MessageReader reader) {
      return this.readValue(reader);
   }

   public final RankBoard readValue(MessageReader reader) {
      return read(reader);
   }

   public static RankBoard read(MessageReader reader) {
      RankBoard rankBoard = new RankBoard();
      // The list is created before the loop, so it is empty rather than null when no tag 2
      // arrives.
      rankBoard.list = new ArrayList();

      long token = reader.beginMessage();

      // nextTag() yields -1 once the message has been fully read; unknown tags are skipped
      for(int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
         switch(tag) {
         case 1:
            rankBoard.url = FieldDecoders.decodeString(reader);
            break;
         case 2:
            // Each tag 2 carries one user and appends it, so the list keeps wire order and
            // repeated tags add entries instead of overwriting.
            rankBoard.list.add(RankUserAdapter.read(reader));
            break;
         case 3:
            rankBoard.name = FieldDecoders.decodeString(reader);
            break;
         case 4:
            // Icon and background use the same image decoder; either one stays null if its tag
            // never arrives.
            rankBoard.icon = ImageModelAdapter.read(reader);
            break;
         case 5:
            rankBoard.background = ImageModelAdapter.read(reader);
            break;
         default:
            FieldDecoders.skipField(reader);
         }
      }

      reader.endMessage(token);

      return rankBoard;
   }
}
