// Stand-in for the media player's custom data source: reads media bytes at a position.
package com.ss.ttm.player;

public interface IMediaDataSource {
    int readAt(long position, byte[] buffer, int offset, int size);

    long getSize();

    void close();
}
