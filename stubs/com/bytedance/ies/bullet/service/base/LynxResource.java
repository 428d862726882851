// Stand-in for the bullet container's LynxResource: a loaded resource that carries a Lynx template's bytes.
package com.bytedance.ies.bullet.service.base;

public class LynxResource extends BulletResource {
    private final byte[] binary;

    public LynxResource(String url, byte[] binary) {
        super(url);
        this.binary = binary;
    }

    public byte[] getBinary() {
        return binary;
    }
}
