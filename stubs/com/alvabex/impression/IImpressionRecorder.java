// Replacement for the maker's impression library: records when items become visible and for how long.
package com.alvabex.impression;

public interface IImpressionRecorder {
    void resumeImpression(ImpressionItemHolder holder);

    void pauseImpression(ImpressionItemHolder holder);

    void resumeAllImpression(IImpressionAdapter adapter);

    void pauseAllImpression(IImpressionAdapter adapter);
}
