package com.bytedance.ies.bullet.service.schema.param.helper

/**
 * Declares an empty class with no members or behavior.
 */
class BundleHelper
