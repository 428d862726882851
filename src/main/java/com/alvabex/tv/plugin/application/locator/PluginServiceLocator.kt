/*
 * Resolves plugin services by class, registering the owning module on demand. obtainService first
 * asks ServiceManager. On a miss, it runs the registration routine that a single when maps to the
 * requested class, then asks ServiceManager again. Several classes share one routine, so
 * requesting any of them registers the whole group. A NoClassDefFoundError raised during
 * registration is caught and reported on the console and, in debug mode, by a toast. The second
 * lookup still runs, and its result is returned even when it is null.
 */
package com.alvabex.tv.plugin.application.locator

import com.alvabex.android.tv.connection.abs.IFrontierService
import com.alvabex.android.tv.connection.abs.ILongConnectionService
import com.alvabex.hostcommon.proxy.utils.DebugUtils
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.purchase.protocol.IDataAcquisitionService
import com.alvabex.tv.plugin.service.cast.ICastService
import com.alvabex.tv.plugin.tvbase.modules.mine.IMineService
import com.alvabex.tv.plugin.tvbase.modules.video.IVideoService
import com.jupiter.builddependencies.dependency.ServiceManager
import com.bytedance.purelive.LiveService
import com.alvabex.tv.plugin.service.fullscreen.FullscreenController
import com.alvabex.tv.plugin.service.action.ActionComponents
import com.alvabex.tv.plugin.service.ad.AdService
import com.alvabex.tv.plugin.service.ad.IAdService
import com.alvabex.tv.plugin.service.antiaddiction.AntiAddictionComponents
import com.alvabex.tv.plugin.service.playblock.PlayBlockService
import com.alvabex.tv.plugin.service.cast.CastDeviceApi
import com.alvabex.tv.plugin.service.urlopen.UrlOpener
import com.alvabex.tv.plugin.service.auth.AuthService
import com.alvabex.tv.plugin.service.playback.FeedView
import com.alvabex.tv.plugin.service.player2.SmallVideoDetailProvider
import com.alvabex.tv.plugin.service.mine.IMineService as IMineServiceLegacy
import com.alvabex.tv.plugin.service.longvideo.LongVideoService
import com.alvabex.tv.plugin.service.author.AuthorService
import com.alvabex.tv.plugin.service.report.ReportService
import com.alvabex.tv.plugin.service.pluginbase.IPluginBaseFeedService
import com.alvabex.tv.plugin.service.pluginbase.videolayer.IPluginBaseVideoLayerService
import com.alvabex.tv.plugin.service.stream.StreamChecker
import com.alvabex.tv.plugin.service.voice.VoiceCommandService
import com.alvabex.tv.plugin.service.search.PageEntryInfo
import com.alvabex.tv.plugin.service.web.WebService
import com.alvabex.tv.plugin.union_login.protocol.LoginInterceptor
import com.alvabex.tv.plugin.service.login.LoginService
import com.alvabex.tv.plugin.purchase.protocol.IPluginPurchaseApi
import com.alvabex.tv.plugin.wasusdk.protocol.WasuSdkOperations
import com.alvabex.tv.plugin.service.lynx.TvPlayerService
import com.alvabex.tv.plugin.library.player.provider.PlayerProvider
import com.alvabex.tv.plugin.service.player.StreamSceneFactory
import com.alvabex.tv.plugin.service.playercomponent.PlayerComponentFactory
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost
import com.alvabex.tv.plugin.tvbase.common.ui.dialog.base.OkPanelService
import com.alvabex.tv.plugin.service.login2.SceneKeyHandler
import com.alvabex.tv.plugin.pop.protocol.PopViewManager
import com.alvabex.tv.plugin.pop.protocol.PopViewService
import com.alvabex.tv.plugin.service.state.check.Checkable
import com.alvabex.tv.plugin.service.startup.IStartupService
import com.alvabex.android.tv.hostbase.service.IPluginService
import com.alvabex.tv.plugin.player2.PlayerHost
import com.alvabex.tv.plugin.service.ecommerce.EcommerceService
import com.alvabex.tv.plugin.service.live.LiveViewFactory
import com.alvabex.tv.plugin.common.business.live.LiveModel
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService
import com.alvabex.tv.plugin.library.common.ui.layout.SceneBackHandler
import com.alvabex.tv.plugin.library.common.utility.log.wrapper.LogWrapperMarker

object PluginServiceLocator {
    // When no instance is registered yet, registers the module that provides clazz and looks it up again.
    @JvmStatic
    fun <T> obtainService(clazz: Class<T>): T {
        // The result is kept in a var so the same variable can carry the second lookup after
        // registration.
        var realObject = ServiceManager.getService(clazz)

        // Fast path: an already registered service is returned without touching any registry.
        if (realObject != null) {
            return realObject
        } else {
            try {
                // Each branch compares clazz by equality against a class object, so only an exact
                // listed class matches, never a subtype. An unlisted class matches nothing and
                // goes straight to the second lookup. Nothing records that registration was tried,
                // so every later miss for the same class runs the routine again.
                when (clazz) {
                    FullscreenController::class.java -> TaskEventServiceRegistry.register()
                    ActionComponents::class.java -> ActionServiceRegistry.register()
                    // Both AdService and IAdService lead to AdServiceRegistry.register(), so
                    // asking for either one registers the module that the other lookup also needs.
                    AdService::class.java, IAdService::class.java -> AdServiceRegistry.register()
                    AntiAddictionComponents::class.java, PlayBlockService::class.java -> AntiAddictionServiceRegistry.register()
                    CastDeviceApi::class.java, ICastService::class.java -> CastServiceRegistry.register()
                    // Some modules use an init() routine rather than register(). The locator only
                    // calls it, so the routine must put the service into ServiceManager for the
                    // second lookup to succeed.
                    UrlOpener::class.java -> SchemaServiceInit.init()
                    AuthService::class.java -> AuthServiceRegistry.register()
                    FeedView::class.java -> FeedServiceRegistry.register()
                    SmallVideoDetailProvider::class.java -> SmallVideoServiceRegistry.register()
                    IVideoService::class.java -> VideoPlayerServiceRegistry.register()
                    IMineService::class.java, IMineServiceLegacy::class.java -> MineServiceRegistry.register()
                    LongVideoService::class.java -> LongVideoServiceRegistry.register()
                    AuthorService::class.java, ReportService::class.java -> AuthorServiceRegistry.register()
                    StreamChecker::class.java -> FollowServiceRegistry.register()
                    PageEntryInfo::class.java -> SearchServiceRegistry.register()
                    LoginInterceptor::class.java, LoginService::class.java -> AccountServiceRegistry.register()
                    WebService::class.java -> BrowserServiceRegistry.register()
                    IPluginPurchaseApi::class.java -> PurchaseServiceInit.init()
                    WasuSdkOperations::class.java -> WasuServiceInit.init()
                    IDataAcquisitionService::class.java -> PurchaseServiceRegistry.register()
                    TvPlayerService::class.java -> LynxServiceRegistry.register()
                    // This row and the next both call PlayerServiceInit.init(), so four distinct
                    // classes depend on that one routine.
                    PlayerProvider::class.java, StreamSceneFactory::class.java -> PlayerServiceInit.init()
                    IPluginBaseFeedService::class.java, IPluginBaseVideoLayerService::class.java -> PlayerServiceInit.init()
                    // PlayerComponentFactory and VoiceCommandService share
                    // VideoLayerServiceRegistry, even though they sit in different packages.
                    PlayerComponentFactory::class.java, VoiceCommandService::class.java -> VideoLayerServiceRegistry.register()
                    PlayerOverlayHost::class.java -> VipServiceRegistry.register()
                    OkPanelService::class.java, SceneKeyHandler::class.java -> OkPanelServiceInit.init()
                    PopViewManager::class.java, PopViewService::class.java -> PopServiceInit.init()
                    Checkable::class.java -> ConnectionServiceInit.init()
                    PlayerHost::class.java, EcommerceService::class.java -> EcliveServiceRegistry.register()
                    LiveViewFactory::class.java, LiveModel::class.java -> LiveServiceRegistry.register()
                    TeenagerService::class.java -> TeenagerServiceRegistry.register()
                    SceneBackHandler::class.java -> LibraryUiServiceRegistry.register()
                    LogWrapperMarker::class.java -> LogServiceRegistry.register()
                    // LiveService comes from a separate package root yet follows the same
                    // on-demand pattern as the alvabex services.
                    LiveService::class.java -> LiveServiceInit.init()
                    ILongConnectionService::class.java -> LongConnectionServiceRegistry.register()
                    IFrontierService::class.java -> FrontierServiceRegistry.register()
                    IStartupService::class.java -> StartupServiceRegistry.register()
                    IPluginService::class.java -> HostBaseServiceRegistry.register()
                }
            } catch (e: NoClassDefFoundError) {
                // Console message with the class and the error, printed in every build type.
                println("ServiceManager 没有找到 Class: $clazz$e")
                // The toast appears only in debug mode and uses the plugin application instance as
                // its context.
                if (DebugUtils.isDebugMode())
                    ToastUtils.showCenterToast(AbsPluginApplication.getInst(), "没有找到 Class: $clazz \n $e")
            }
        }
        // The second lookup runs whether registration succeeded, threw the caught error, or
        // matched no branch.
        realObject = ServiceManager.getService(clazz)
        if (realObject == null) {
            // On failure, the message prints only for non-interface classes; a missing interface
            // produces no output here.
            if (!clazz.isInterface) {
                println("ServiceManager clazz.isInterface(): $clazz")
            }
        }else{
            // Reached when the service is present after the registration step.
            println("ServiceManager clazz not null: $clazz")
        }
        // The result can be null when no module registered the class, even though the declared
        // return type is T, so callers should be ready for a missing service.
        return realObject
    }
}
