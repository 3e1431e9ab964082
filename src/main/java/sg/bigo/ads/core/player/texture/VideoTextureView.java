/*
 * Sizes a TextureView to a video's aspect ratio. The constructor stores the video's pixel size and
 * a scale mode and picks layout params from the mode. onMeasure then lets the superclass measure
 * and reshapes that result using the stored size. Modes 1, 2 and 4 adjust the measured box. Other
 * modes take the width spec size and derive the height from it.
 */
package sg.bigo.ads.core.player.texture;

import android.content.Context;
import android.view.Gravity;
import android.view.TextureView;
import android.widget.FrameLayout;

import sg.bigo.ads.common.log.Logger;
import sg.bigo.ads.common.utils.DeviceUtils;

public final class VideoTextureView extends TextureView {
    /**
     * Source video size in pixels. If either is zero or negative, onMeasure keeps the superclass's
     * measurement unchanged.
     */
    int videoWidth;
    int videoHeight;
    private int scaleMode;

    public VideoTextureView(Context context, int videoWidth, int videoHeight, int scaleMode) {
        super(context);
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.scaleMode = scaleMode;
        // Modes 1 and 4 fill the parent on both axes. Others wrap the height.
        if (scaleMode != 1 && scaleMode != 4) {
            setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        } else {
            setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        try {
            // Runtime exceptions from the superclass detach are printed and not rethrown.
            super.onDetachedFromWindow();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        double videoH;
        double videoW;
        // Runs first so that getMeasuredWidth and getMeasuredHeight below return the superclass's
        // result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.videoWidth <= 0 || this.videoHeight <= 0) {
            Logger.log(0, "VideoTextureView", "video width or height is invalidate");
            return;
        }
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        // These are all the spec modes, so this branch runs for every width spec.
        if (widthSpecMode == MeasureSpec.AT_MOST || widthSpecMode == MeasureSpec.UNSPECIFIED || widthSpecMode == MeasureSpec.EXACTLY) {
            if (scaleMode == 1 || scaleMode == 2 || scaleMode == 4) {
                videoW = getMeasuredWidth();
                videoH = getMeasuredHeight();
                DeviceUtils.initDisplayInfo(getContext());
                // If one side measured zero, it is derived from the other through the video's
                // ratio. If both did, the raw video size is used.
                if (videoW <= 0.0d && videoH <= 0.0d) {
                    videoW = this.videoWidth;
                    videoH = this.videoHeight;
                } else if (videoW <= 0.0d) {
                    videoW = this.videoWidth * videoH / this.videoHeight;
                } else if (videoH <= 0.0d) {
                    videoH = this.videoHeight * videoW / this.videoWidth;
                } else {
                    // Example: a 1000x500 view with a 1920x1080 video gives 960000 < 1080000, so
                    // true. Mode 2 keeps width and gets 1000x562. Modes 1 and 4 keep height and
                    // get 888x500.
                    boolean videoNarrowerThanView = this.videoWidth * videoH < this.videoHeight * videoW;
                    // Mode 2 keeps the measured width for narrower videos; modes 1 and 4 keep it for wider ones
                    boolean keepWidth = scaleMode == 2 ? videoNarrowerThanView : !videoNarrowerThanView;
                    if (keepWidth) {
                        videoH = this.videoHeight * videoW / this.videoWidth;
                    } else {
                        videoW = this.videoWidth * videoH / this.videoHeight;
                    }
                }
                setMeasuredDimension((int) videoW, (int) videoH);
                return;
            }
            // Example: a width spec of 1080 with a 1920x1080 video gives a height of 607.5,
            // truncated to 607.
            setMeasuredDimension(widthSpecSize, (int) (this.videoHeight * 1.0F * widthSpecSize / this.videoWidth));
        }
    }
}
