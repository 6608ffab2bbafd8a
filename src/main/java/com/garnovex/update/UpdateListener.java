/*
 * Gives empty bodies to the UpdateHelp.UpdateListener callbacks for version checks, download
 * progress and errors, so a subclass overrides only what it needs.
 */
package com.garnovex.update;

public class UpdateListener implements UpdateHelp.UpdateListener {

    @Override
    public void onNewVersion(boolean hasNew, String newVersion, String info) {
    }

    @Override
    public void onStartDownload() {
    }

    @Override
    public void onCancelDownload() {
    }

    @Override
    public void onDownload(boolean done, long total, long current) {
    }

    @Override
    public void onError(int error) {
    }
}
