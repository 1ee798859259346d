/*
 * Hooks for one Drive download; onPeriodChanged returning true lets the completion toast show.
 */
package com.fennetia.ispend.backup;

public interface DownloadListener {

    boolean onPeriodChanged();

    void onSuccess();

    void onComplete();

    void onFailure();

}
