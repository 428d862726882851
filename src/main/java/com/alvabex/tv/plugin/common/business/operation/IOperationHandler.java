package com.alvabex.tv.plugin.common.business.operation;

import android.os.Bundle;

/**
 * A page that carries out operations sent to it by name (screen and interaction operations);
 * returns whether it handled the operation.
 */
public interface IOperationHandler {

    boolean handleScreenOperation(String operateName, Bundle bundle);

    boolean handleInteractionOperation(String operateName, Bundle bundle);
}
