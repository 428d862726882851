/*
 * Holds a ResourceRequest together with the ResourceCallback given for it.
 */
package com.alvabex.tv.plugin.lynx.resource.manager

class ResourceRequestHolder(val request: ResourceRequest, val listener: ResourceCallback)
