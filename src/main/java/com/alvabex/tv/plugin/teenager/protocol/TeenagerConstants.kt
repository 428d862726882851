/*
 * Declares PassWordInputMode; callers pass a mode's ordinal, as with FirstEnter, under the intent
 * extra teenager_bundle_mode.
 */
package com.alvabex.tv.plugin.teenager.protocol

class TeenagerConstants {
  companion object {
  }

  enum class PassWordInputMode {
    /*首次进入模式密码*/
    FirstEnter,

    /*确认模式密码*/
    ConfirmPassword,

    /*首次进入重置模式密码*/
    ResetPassword,

    /*二次确认重置模式密码*/
    ResetPasswordConfirm,

    /*关闭模式密码*/
    CloseTeenager,

    /*临时解锁使用使用时长*/
    TempUnlock,

    /*进入成人中心*/
    EnterAdultCenter
  }
}
