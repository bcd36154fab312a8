/*
 * Bundles a service, a text string and an integer mode into a Runnable whose run hands the text to
 * one of two static methods of ForegroundCaptureService, chosen by mode.
 */
package com.meltalio.todonote.service;

public final class ForegroundCaptureTask implements Runnable {
    public final int mode;
    public final ForegroundCaptureService service;
    public final String text;

    public ForegroundCaptureTask(ForegroundCaptureService service, String text, int mode) {
        this.mode = mode;
        this.service = service;
        this.text = text;
    }

    @Override
    public final void run() {
        // Mode 0 selects runScreenshotOcr; every other value, negatives included, falls to
        // runTextGeneration.
        switch (this.mode) {
            case 0:
                ForegroundCaptureService.runScreenshotOcr(this.service, this.text);
                return;
            default:
                ForegroundCaptureService.runTextGeneration(this.service, this.text);
                return;
        }
    }
}
