/*
 * Quit callback for the collection page: when the quit-confirm helper calls onQuit, it kills the
 * process through ProcessUtils, passing the collection-page kill value.
 */
package com.alvabex.tv.plugin.mine;

import com.alvabex.tv.plugin.library.common.utility.QuitConfirmHelper;
import com.alvabex.tv.plugin.utils.KillProcessEnum;
import com.alvabex.tv.plugin.utils.ProcessUtils;

public final class CollectionExitAction implements QuitConfirmHelper.QuitListener {

    CollectionExitAction() {
    }

    @Override
    public void onQuit() {
        ProcessUtils.killProcessSafely(KillProcessEnum.UserCollectionActivityKill);
    }
}
