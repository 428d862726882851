// Stand-in for the maker's TTNet image fetcher for Fresco: downloads through OkHttp 3 instead of TTNet.
package com.facebook.net;

import com.facebook.imagepipeline.producers.OkHttpNetworkFetcher;

public class FrescoTTNetFetcher extends OkHttpNetworkFetcher {
}
