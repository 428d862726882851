package com.alvabex.tv.plugin.feed.category.view.secondarypage

import android.view.KeyEvent
import android.view.ViewGroup
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.feed.category.view.HotTopicSceneFragment
import com.alvabex.tv.plugin.library.common.model.StreamBean

class SecondaryPageFragment : HotTopicSceneFragment() {
    private var autoPlay: Boolean = false

    /**
     * Works out which stream comes next or previous when the user moves focus up or down,
     * and updates the hot topic list and the video list to match.
     */
    fun getNextStreamBean(keyCode: Int, flag: Boolean?): StreamBean? {
        // Only up and down on a non-empty list are handled; every other case returns null.
        if (mVideoList != null && mVideoList.size != 0 && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
            val curStreamPos = mVideoList.indexOf(mCurVideo)
            var streamPos = -1
            // The current video is no longer in the list, so there is nothing to step from.
            if (curStreamPos == -1) {
                //说明当前数据已经被刷新了
                return null
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                streamPos = curStreamPos - 1
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                streamPos = curStreamPos + 1
            }

            if (streamPos >= 0 && streamPos < mVideoList.size) {
                val nextVideo = mVideoList[streamPos]
                // The next video belongs to another topic inside the already-merged list, so the
                // topic selection follows it.
                if (nextVideo.hot_info.hot_id != mCurHotTopic.hot_id) {
                    // 与即将展示的不一致，像topic为单元寻址
                    val nextHotTopicPos = if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        mHotTopicList.indexOf(mCurHotTopic) - 1
                    } else {
                        mHotTopicList.indexOf(mCurHotTopic) + 1
                    }
                    // The topic is switched only when flag is false, or when flag is true and
                    // autoPlay is off. A null flag never switches the topic here.
                    if (nextHotTopicPos >= 0 && nextHotTopicPos < mHotTopicList.size
                        && (!autoPlay && flag == true || flag == false)
                    ) {
                        selectTopic(mHotTopicList[nextHotTopicPos], true)
                        mRvHotTopic.setCurrentFocusPosition(nextHotTopicPos)
                    }
                } else {
                    //当前与即将展示的一致
                    val hotTopicPos = mHotTopicList.indexOf(mCurHotTopic)
                    // At the edge of the loaded list, the neighbouring topic's streams are
                    // appended in advance so the next key press already has data. Moving down
                    // triggers at the second-to-last item: with 5 videos, that is index 3.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP && curStreamPos == 0) {
                        //向上偏移
                        val nextHotTopicPos = hotTopicPos - 1
                        if (nextHotTopicPos >= 0 && nextHotTopicPos < mHotTopicList.size
                            && mHotTopicList[nextHotTopicPos].streamBeanList != null
                            && mHotTopicList[nextHotTopicPos].streamBeanList.size > 0
                        ) {
                            // Topic info is rebound only when the first stream's category_name is
                            // present and empty. A null name skips it.
                            if (mHotTopicList[nextHotTopicPos].streamBeanList?.getOrNull(0)?.businessModel?.category_name?.isEmpty() == true) {
                                bindHotTopicInfo(mHotTopicList[nextHotTopicPos])
                            }
                            // A top topic adds all of its streams; any other topic adds only its
                            // first stream.
                            if (mHotTopicList[nextHotTopicPos].isTopTopic) {
                                mVideoList.addAll(
                                    0,
                                    mHotTopicList[nextHotTopicPos].streamBeanList
                                )
                                videoAdapter.addStreams(mHotTopicList[nextHotTopicPos].streamBeanList, true)
                                // Returns the already-loaded neighbour, not the inserted stream;
                                // the insertion only prepares the list.
                                return nextVideo
                            }
                            val streamBean =
                                mHotTopicList[nextHotTopicPos].streamBeanList?.getOrNull(0)
                            if (streamBean != null) {
                                // Duplicates are guarded only against the current first element,
                                // not the whole list.
                                if (streamBean != mVideoList.getOrNull(0)) {
                                    mVideoList.add(0, streamBean)
                                    videoAdapter.addStreams(arrayListOf(streamBean), true)
                                }
                            }
                            return nextVideo
                        }
                        // The neighbour topic has no streams yet, so they are requested. The call
                        // still returns nextVideo.
                        if (nextHotTopicPos >= 0 && nextHotTopicPos < mHotTopicList.size) {
                            if (mHotTopicList[nextHotTopicPos].streamBeanList != null && mHotTopicList[nextHotTopicPos].streamBeanList.size != 0) {
                                return nextVideo
                            }
                            presenter?.let {
                                // Skips the request only when the presenter is already loading
                                // this exact topic, billboard and refresh type, so repeated key
                                // presses do not queue duplicate front loads.
                                if (it.minTime != mHotTopicList[nextHotTopicPos].hot_id || it.maxTime != mCurBillBoard.billboard_id || it.refreshType != RefreshType.loadMoreFrontOrdinal || !it.streamLoading) {
                                    requestHotTopicsWithFlag(
                                        mHotTopicList[nextHotTopicPos].hot_id,
                                        mCurBillBoard.billboard_id,
                                        RefreshType.loadMoreFrontOrdinal,
                                        mHotTopicList[nextHotTopicPos].isTopTopic
                                    )
                                }
                            }
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && curStreamPos == mVideoList.size - 2) {
                        //向下偏移
                        val nextHotTopicPos = hotTopicPos + 1
                        if (nextHotTopicPos < mHotTopicList.size
                            && mHotTopicList[nextHotTopicPos].streamBeanList != null
                            && mHotTopicList[nextHotTopicPos].streamBeanList.size > 0
                        ) {
                            if (mHotTopicList[nextHotTopicPos].streamBeanList?.getOrNull(0)?.businessModel?.category_name?.isEmpty() == true) {
                                bindHotTopicInfo(mHotTopicList[nextHotTopicPos])
                            }
                            if (mHotTopicList[nextHotTopicPos].isTopTopic) {
                                mVideoList.addAll(
                                    mHotTopicList[nextHotTopicPos].streamBeanList
                                )
                                videoAdapter.addStreams(mHotTopicList[nextHotTopicPos].streamBeanList, false)
                                return nextVideo
                            }
                            val streamBean =
                                mHotTopicList[nextHotTopicPos].streamBeanList?.getOrNull(0)
                            if (streamBean != null) {
                                // Duplicates are guarded only against the current last element.
                                if (streamBean != mVideoList.getOrNull(mVideoList.size - 1)) {
                                    mVideoList.add(streamBean)
                                    videoAdapter.addStreams(arrayListOf(streamBean), false)
                                }
                            }
                            return nextVideo
                        }
                        if (nextHotTopicPos < mHotTopicList.size) {
                            if (mHotTopicList[nextHotTopicPos].streamBeanList != null && mHotTopicList[nextHotTopicPos].streamBeanList.size != 0) {
                                return nextVideo
                            }
                            presenter?.let {
                                // Same dedupe as the upward case, using loadMoreAndPlayOrdinal.
                                if (it.minTime != mHotTopicList[nextHotTopicPos].hot_id || it.maxTime != mCurBillBoard.billboard_id || it.refreshType != RefreshType.loadMoreAndPlayOrdinal || !it.streamLoading) {
                                    requestHotTopicsWithFlag(
                                        mHotTopicList[nextHotTopicPos].hot_id,
                                        mCurBillBoard.billboard_id,
                                        RefreshType.loadMoreAndPlayOrdinal,
                                        mHotTopicList[nextHotTopicPos].isTopTopic
                                    )
                                }
                            }
                        }
                    }
                }
                return nextVideo
            }

            // Past either end of the loaded list, the adjacent topic's streams are merged in and
            // one of them becomes the target.
            if (streamPos < 0) {
                //向上偏移
                val preTopicPos = mHotTopicList.indexOf(mCurHotTopic) - 1
                if (preTopicPos >= 0 && preTopicPos < mHotTopicList.size) {
                    if (mHotTopicList[preTopicPos] != null && mHotTopicList[preTopicPos].streamBeanList != null && mHotTopicList[preTopicPos].streamBeanList.size > 0) {
                        if (mHotTopicList[preTopicPos].streamBeanList.getOrNull(0)?.businessModel?.category_name?.isEmpty() == true) {
                            bindHotTopicInfo(mHotTopicList[preTopicPos])
                        }
                        if (mHotTopicList[preTopicPos].isTopTopic) {
                            mVideoList.addAll(
                                0,
                                mHotTopicList[preTopicPos].streamBeanList
                            )
                            videoAdapter.addStreams(mHotTopicList[preTopicPos].streamBeanList, true)
                        } else {
                            val streamBean =
                                mHotTopicList[preTopicPos].streamBeanList?.getOrNull(0)
                            if (streamBean != null) {
                                if (streamBean != mVideoList.getOrNull(0)) {
                                    mVideoList.add(0, streamBean)
                                    videoAdapter.addStreams(arrayListOf(streamBean), true)
                                }
                            }
                        }

                        // The hot topic focus only moves up when it is one step away from
                        // preTopicPos, so a focus already placed elsewhere is left alone.
                        if (mRvHotTopic.currentFocusPosition == preTopicPos + 1 || mRvHotTopic.currentFocusPosition == preTopicPos - 1) {
                            mRvHotTopic.setCurrentFocusPosition(mRvHotTopic.currentFocusPosition - 1)
                        }

                        // For a top topic the whole list was prepended above the current video, so
                        // the item nearest the user is the last one. Otherwise only the first
                        // stream was inserted. Example: a top topic with 3 streams returns index
                        // 2.
                        val streamBean =
                            if (mHotTopicList[preTopicPos].isTopTopic) {
                                mHotTopicList[preTopicPos].streamBeanList[mHotTopicList[preTopicPos].streamBeanList.size - 1]
                            } else {
                                mHotTopicList[preTopicPos].streamBeanList[0]
                            }
                        mRvBillBord.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS)
                        mRvHotTopic.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS)
                        // Focus is blocked on the billboard and hot topic lists while the video
                        // list is changing. After 150 ms it moves back to the video list and each
                        // list's focusability is restored, so focus does not jump to another list
                        // or flicker in between.
                        videoRecyclerView.postDelayed({
                            // 处理数据修改后的焦点闪烁和停留情况
                            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                                // The stream was just inserted at index 0, so a stored focus
                                // position of 0 would point at the inserted item instead of the
                                // scroll target. Resetting it to -1 lets scrollToStream place
                                // focus.
                                if (mVideoLayoutManager?.getFocusPosition() == 0) {
                                    mVideoLayoutManager?.setFocusPosition(-1)
                                }
                            }
                            videoRecyclerView.requestFocus()
                            if (mRvBillBord.isFocusable) {
                                mRvBillBord.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS)
                            } else {
                                mRvBillBord.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS)
                            }
                            mRvHotTopic.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS)
                            scrollToStream(streamBean, true, true, true)
                        }, 150)

                        // Sibling links are rebuilt after the prepend, because list positions
                        // shifted.
                        linkStreamSiblings(mVideoList)
                        return streamBean
                    }
                    // No streams are loaded for the previous topic. needSelectHotTopic is set
                    // before the request, and the method returns null.
                    if (mHotTopicList[preTopicPos] != null) {
                        needSelectHotTopic = true
                        presenter?.let {
                            if (it.minTime != mHotTopicList[preTopicPos].hot_id || it.maxTime != mCurBillBoard.billboard_id || it.refreshType != RefreshType.loadMoreFrontOrdinal || !it.streamLoading) {
                                requestHotTopicsWithFlag(
                                    mHotTopicList[preTopicPos].hot_id,
                                    mCurBillBoard.billboard_id,
                                    RefreshType.loadMoreFrontOrdinal,
                                    mHotTopicList[preTopicPos].isTopTopic
                                )
                            }
                        }
                    }
                }
            } else if (streamPos >= mVideoList.size) {
                //向下偏移
                val nextTopicPos = mHotTopicList.indexOf(mCurHotTopic) + 1
                if (nextTopicPos < mHotTopicList.size) {
                    if (mHotTopicList[nextTopicPos] != null && mHotTopicList[nextTopicPos].streamBeanList != null && mHotTopicList[nextTopicPos].streamBeanList.size > 0) {
                        if (mHotTopicList[nextTopicPos].streamBeanList.getOrNull(0)?.businessModel?.category_name?.isEmpty() == true) {
                            bindHotTopicInfo(mHotTopicList[nextTopicPos])
                        }
                        if (mHotTopicList[nextTopicPos].isTopTopic) {
                            mVideoList.addAll(
                                mHotTopicList[nextTopicPos].streamBeanList
                            )
                            videoAdapter.addStreams(mHotTopicList[nextTopicPos].streamBeanList, false)
                        } else {
                            val streamBean =
                                mHotTopicList[nextTopicPos].streamBeanList?.getOrNull(0)
                            if (streamBean != null) {
                                if (streamBean != mVideoList.getOrNull(mVideoList.size - 1)) {
                                    mVideoList.add(streamBean)
                                    videoAdapter.addStreams(arrayListOf(streamBean), false)
                                }
                            }
                        }
                        // Moving down selects the topic without the flag used in the
                        // upward-within-list case, and chains the current video to the new stream.
                        selectTopic(mHotTopicList[nextTopicPos], false)
                        mRvHotTopic.setCurrentFocusPosition(nextTopicPos)
                        val streamBean = mHotTopicList[nextTopicPos].streamBeanList[0]
                        mCurVideo.nextStreamBean = streamBean
                        return streamBean
                    }
                    if (mHotTopicList[nextTopicPos] != null) {
                        presenter?.let {
                            // Dedupe for the downward request uses loadMoreOrdinal.
                            if (it.minTime != mHotTopicList[nextTopicPos].hot_id || it.maxTime != mCurBillBoard.billboard_id || it.refreshType != RefreshType.loadMoreOrdinal || !it.streamLoading) {
                                requestHotTopicsWithFlag(
                                    mHotTopicList[nextTopicPos].hot_id,
                                    mCurBillBoard.billboard_id,
                                    RefreshType.loadMoreOrdinal,
                                    mHotTopicList[nextTopicPos].isTopTopic
                                )
                            }
                        }
                    }
                } else {
                    // Past the last topic: wrap around to the first one
                    if (mHotTopicList[0] != null && mHotTopicList[0].streamBeanList != null && mHotTopicList[0].streamBeanList.size > 0) {
                        if (mHotTopicList[0].streamBeanList.getOrNull(0)?.businessModel?.category_name?.isEmpty() == true) {
                            bindHotTopicInfo(mHotTopicList[0])
                        }
                        selectTopic(mHotTopicList[0], false)
                        mRvHotTopic.setCurrentFocusPosition(0)
                        mRvHotTopic.scrollToPosition(0)
                        mVideoList.clear()
                        if (mHotTopicList[0].isTopTopic) {
                            mVideoList.addAll(mHotTopicList[0].streamBeanList)
                        } else {
                            val streamBean = mHotTopicList[0].streamBeanList?.getOrNull(0)
                            if (streamBean != null) {
                                mVideoList.add(streamBean)
                            }
                        }
                        val streamBean = mHotTopicList[0].streamBeanList[0]
                        (rootLayout as ViewGroup).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS)
                        if (mHotTopicList[0].isTopTopic) {
                            videoAdapter.setStreams(mHotTopicList[0].streamBeanList)
                        } else {
                            val firstStream =
                                mHotTopicList[0].streamBeanList?.getOrNull(0)
                            if (firstStream != null) {
                                videoAdapter.setStreams(arrayListOf(firstStream))
                            }
                        }
                        mSimpleMediaView.release()
                        videoRecyclerView.scrollToPosition(0)
                        videoRecyclerView.post {
                            (rootLayout as ViewGroup).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS)
                            videoRecyclerView.setCurrentFocusPosition(0)
                            videoRecyclerView.requestFocus()

                            onStreamSelected(
                                streamBean,
                                mSimpleMediaView.isFullScreen,
                                mPlayScene, "forward"
                            )
                        }
                        mCurVideo.nextStreamBean = streamBean
                        return streamBean
                    }
                    // The first topic has no streams yet, so they are requested with
                    // loadMoreAndPlayOrdinal.
                    if (mHotTopicList != null && mHotTopicList.size > 0 && mHotTopicList[0] != null) {
                        presenter?.let {
                            if (it.minTime != mHotTopicList[0].hot_id || it.maxTime != mCurBillBoard.billboard_id || it.refreshType != RefreshType.loadMoreAndPlayOrdinal || !it.streamLoading) {
                                requestHotTopicsWithFlag(
                                    mHotTopicList[0].hot_id,
                                    mCurBillBoard.billboard_id,
                                    RefreshType.loadMoreAndPlayOrdinal,
                                    mHotTopicList[0].isTopTopic
                                )
                            }
                        }
                    }
                }
            }
        }
        return null
    }

}
