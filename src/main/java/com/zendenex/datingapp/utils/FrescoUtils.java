package com.zendenex.datingapp.utils;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zendenex.datingapp.R;
import com.zendenex.datingapp.app.App;

import java.io.File;

/**
 * Loads pictures (web URLs or local files) into Fresco views, with a placeholder in the colour of
 * the member's gender while loading or when there is no picture.
 */
public class FrescoUtils {

    /**
     * Must run before any SimpleDraweeView is inflated or used.
     */
    public static void initialize() {
        // Pictures are kept on the Java heap and decoded by the platform, without Fresco's native code.
        Fresco.initialize(App.getInstance(), ImagePipelineConfig.newBuilder(App.getInstance())
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).experiment().setNativeCodeDisabled(true).build());
    }

    private static Uri toUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return UrlUtil.isWebUrl(url) ? Uri.parse(url) : Uri.fromFile(new File(url));
    }

    private static void show(SimpleDraweeView view, String url, RoundingParams rounding, int gender) {
        if (view == null) {
            return;
        }
        // Gender 1 is male, 2 is female, and any other value gets the default colour.
        int color = gender == 1 ? R.color.head_male : gender == 2 ? R.color.head_female : R.color.head_default;
        // Placeholder and rounding are set on every call, so a reused view never keeps the
        // previous member's colour or shape. A null rounding removes any shape.
        view.getHierarchy().setPlaceholderImage(new ColorDrawable(ContextCompat.getColor(view.getContext(), color)));
        view.getHierarchy().setRoundingParams(rounding);
        view.setImageURI(toUri(url));
    }

    /**
     * A head image drawn as a circle.
     */
    public static void showThumb(SimpleDraweeView view, String url, int gender) {
        show(view, url, RoundingParams.asCircle(), gender);
    }

    public static void showImage(SimpleDraweeView view, String url, int gender) {
        show(view, url, null, gender);
    }

    /**
     * round: corners of radiusDp.
     */
    public static void showImage(SimpleDraweeView view, String url, boolean round, int radiusDp, int gender) {
        // radiusDp is in dp and is converted to pixels here.
        show(view, url, round ? RoundingParams.fromCornersRadius(UIUtil.dip2px(radiusDp)) : null, gender);
    }

    /**
     * circle: drawn as a circle.
     */
    public static void showImage(SimpleDraweeView view, String url, boolean circle, int gender) {
        show(view, url, circle ? RoundingParams.asCircle() : null, gender);
    }

    public static void showLocalImageBig(SimpleDraweeView view, String path) {
        // Gender 0 gives the default placeholder colour.
        show(view, path, null, 0);
    }

    public static void showLocalImageBig(SimpleDraweeView view, String path, int radiusDp) {
        show(view, path, RoundingParams.fromCornersRadius(UIUtil.dip2px(radiusDp)), 0);
    }

    /**
     * A drawable resource; with no rounding given, corners of radiusDp.
     */
    public static void showDrawingId(SimpleDraweeView view, int drawableId, RoundingParams rounding, int radiusDp) {
        // view must not be null. The given rounding wins, and radiusDp is used only when rounding
        // is null. The placeholder is left as it was.
        view.getHierarchy().setRoundingParams(rounding != null ? rounding : RoundingParams.fromCornersRadius(UIUtil.dip2px(radiusDp)));
        // Fresco loads a drawable resource from a "res" Uri whose path is the resource id.
        view.setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(drawableId)).build());
    }

    /**
     * A blurred picture (a private photo not shared with me); circle draws it as a circle.
     */
    public static void showFuzzyImage(SimpleDraweeView view, String url, boolean circle) {
        Uri uri = toUri(url);
        // Unlike show, no placeholder colour is set here.
        view.getHierarchy().setRoundingParams(circle ? RoundingParams.asCircle() : null);
        if (uri == null) {
            view.setImageURI((Uri) null);
            return;
        }
        // 25 is the blur radius, applied to the decoded picture before it is drawn.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setPostprocessor(new IterativeBoxBlurPostProcessor(25)).build();
        // Passing the old controller lets Fresco reuse it instead of building a new one.
        view.setController(Fresco.newDraweeControllerBuilder().setImageRequest(request)
                .setOldController(view.getController()).build());
    }

    public static void clearImage(SimpleDraweeView view) {
        view.setImageURI((Uri) null);
    }
}
