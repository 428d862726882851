/*
 * Pairs access to an AuthorPageLayerBinder with an initLayer call that sets up the host's layer.
 */
package com.alvabex.tv.plugin.service.author2;

public interface AuthorPageLayerHost {
    AuthorPageLayerBinder getAuthorPageBinder();
    void initLayer();
}
