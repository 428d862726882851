package com.bytedance.purelive.message.room;

/**
 * Gson target for the room owner; it has no fields to fill.
 */
public class RoomOwner { // user info
}
