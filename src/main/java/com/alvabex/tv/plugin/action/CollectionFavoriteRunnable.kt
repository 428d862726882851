/*
 * Toggles the favorite on a page identified by groupId, sending the button's current activated
 * state to ActionRepository. A response containing "success" flips the button and its label. When
 * the button becomes activated, the login follow-up runs: either a delayed guide-login flow or an
 * immediate login-success notice.
 */
package com.alvabex.tv.plugin.action

import com.alvabex.lightrx.Subscriber
import com.alvabex.tv.plugin.library.common.widget.ActionButton
import com.alvabex.tv.plugin.action.repository.ActionRepository
import com.alvabex.utility.GlobalHandler

class CollectionFavoriteRunnable(
    private val groupId: Long,
    private val button: ActionButton
) : Runnable {
    /**
     * Captured when the task is built, so response handling sees the induce result current at
     * creation even if the shared one changes later.
     */
    private val taskInduceResult = VideoActionManager.induceResult

    override fun run() {
        ActionRepository.getInstance()
            .requestPageFavorite(
                groupId,
                ActionUtils.toInt(button.isActivated)
            )
            .subscribe(object :
                Subscriber<String>() {
                override fun onCompleted() {
                }

                override fun onError(e: Throwable) {
                }

                override fun onNext(t: String) {
                    handleResponse(t)
                }


                fun handleResponse(t: String) {
                    if (t.contains("success")) {
                        // Read again at response time; the button ends activated only when this
                        // value is 0, and only that case runs the login follow-up.
                        val isAdded = ActionUtils.toInt(button.isActivated)
                        button.isActivated = isAdded == 0
                        button.setDescString(if (isAdded == 0) "已收藏" else "收藏专题")
                        if (isAdded == 0) {
                            VideoActionManager.showLoginSuccessToastFor(taskInduceResult, "favorite", "")
                            val induceResult = taskInduceResult
                            if ("guide_login" == (if (induceResult != null) VideoActionManager.getLoginIntensity(induceResult) else null)) {
                                GlobalHandler.getMainHandler().postDelayed(CollectionGuideLoginRefreshRunnable, VideoActionManager.timeoutMillis)
                            } else {
                                VideoActionManager.getLoginService()?.onLoginSuccess()
                                // Identity check, so the shared field is cleared only if no other
                                // task has replaced it in the meantime.
                                if (VideoActionManager.induceResult === induceResult) VideoActionManager.induceResult = null
                            }
                        }
                    }
                }
            })
    }
}
