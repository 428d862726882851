/*
 * Member config for Interceptable values: DisposedCompletable as clear signal, no-op destroy
 * handler, no scheduler.
 */
package com.bytedance.live.datacontext

class EmptyMemberConfig<T> protected constructor() : MemberConfig<Interceptable<T>>(DisposedCompletable, EmptyMemberConfigHandler, null)
