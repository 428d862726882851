package com.bytedance.android.livesdkapi.roomplayer;

import android.arch.lifecycle.MutableLiveData;

import kotlin.Pair;

/**
 * Each value is live data that callers can both observe and set.
 */
public interface RoomPlayerState {

  MutableLiveData<Boolean> getMuted();

  MutableLiveData<Boolean> getError();

  MutableLiveData<Boolean> getLoading();

  /**
   * The width and height of the video, as a pair.
   */
  MutableLiveData<Pair<Integer, Integer>> getVideoSize();

  MutableLiveData<String> getTitle();

  MutableLiveData<String> getCoverUrl();

  MutableLiveData<Boolean> getPlaying();

  MutableLiveData<Boolean> getPrepared();

  /**
   * The last error the player reported, as a message.
   */
  MutableLiveData<String> getErrorMessage();

  /**
   * The SEI messages the stream carries.
   */
  MutableLiveData<String> getSei();

}
