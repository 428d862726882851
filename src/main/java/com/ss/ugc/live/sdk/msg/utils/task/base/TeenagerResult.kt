/*
 * Declares an abstract result type that stores a string id.
 */
package com.ss.ugc.live.sdk.msg.utils.task.base

/**
 * The id is private, so subclasses cannot read it directly.
 */
abstract class TeenagerResult(private val id: String)
