// Replacement for the player shell's late-init layer: its views are made and added only when it first calls initLayer.
package com.ss.android.videoshop.layer.stub;

public abstract class BaseVideoLateInitLayer extends BaseVideoLayer {
    /** When false, every late-init layer makes its views as soon as it is added. */
    public static boolean sLateInitEnable = true;

    private boolean inited;

    public boolean inited() {
        return inited;
    }

    /** Makes this layer's views and adds them, the first time only. */
    public void initLayer() {
        if (inited || getHost() == null || getContext() == null || getLayerMainContainer() == null) {
            return;
        }
        inited = true;
        addCreatedViews();
    }

    @Override
    void createLayerViews() {
        if (!sLateInitEnable) {
            initLayer();
        }
    }

    @Override
    void onDetachHost(BaseVideoLayerHost host) {
        super.onDetachHost(host);
        inited = false;
    }
}
