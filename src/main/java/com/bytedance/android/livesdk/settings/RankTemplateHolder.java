/*
 * Builds a JSON template of a rank payload once, in a static initializer: top-level fields, an
 * anchor_info block with a nested user, and a ranks entry. getTemplate hands out that one
 * JsonObject, and nothing here reads the instance field.
 */
package com.bytedance.android.livesdk.settings;

import com.google.gson.JsonObject;

public final class RankTemplateHolder {
  public static final RankTemplateHolder instance = new RankTemplateHolder();
  private static final JsonObject template;

  static {
    JsonObject templateJo = new JsonObject();
    JsonObject anchorInfoJo = new JsonObject();
    // Every leaf property is the number 0, apart from the _length entries, so the key names and
    // nesting carry the structure.
    anchorInfoJo.addProperty("rank", 0);
    anchorInfoJo.addProperty("gap_description", 0);
    anchorInfoJo.addProperty("fixed_footer_description", 0);

    JsonObject userJo = new JsonObject();
    userJo.addProperty("id", 0);
    userJo.addProperty("sec_uid", 0);
    userJo.addProperty("nickname", 0);

    JsonObject avatarThumbJo = new JsonObject();
    JsonObject urlListJo = new JsonObject();
    urlListJo.addProperty("_length", 1);
    avatarThumbJo.add("url_list", urlListJo);
    userJo.add("avatar_thumb", avatarThumbJo);

    JsonObject followInfoJo = new JsonObject();
    followInfoJo.addProperty("follow_status", 0);
    userJo.add("follow_info", followInfoJo);

    JsonObject ownRoomJo = new JsonObject();
    JsonObject roomIdsJo = new JsonObject();
    roomIdsJo.addProperty("_length", -1);
    ownRoomJo.add("room_ids", roomIdsJo);
    userJo.add("own_room", ownRoomJo);

    anchorInfoJo.add("user", userJo);

    templateJo.addProperty("delta_time", 0);
    templateJo.addProperty("subtitle", 0);
    templateJo.addProperty("region_name", 0);
    templateJo.addProperty("rules_url_v2", 0);
    templateJo.addProperty("charts_description", 0);
    templateJo.add("anchor_info", anchorInfoJo);

    JsonObject ranksJo = new JsonObject();
    ranksJo.addProperty("_length", -1);
    // Reuses the same anchorInfoJo object already added under anchor_info, so both paths share one
    // instance and a change through either shows in both.
    ranksJo.add("_filter_keys", anchorInfoJo);
    templateJo.add("ranks", ranksJo);

    // Assigned only after the whole tree is built, and class initialization completes before
    // getTemplate can run, so callers never see a partial template.
    template = templateJo;
  }

  /**
   * Returns the shared static object, not a copy, so a caller that adds or removes properties
   * changes the template for every later caller.
   */
  public static final JsonObject getTemplate() {
    return RankTemplateHolder.template;
  }

  private RankTemplateHolder() {
  }
}
