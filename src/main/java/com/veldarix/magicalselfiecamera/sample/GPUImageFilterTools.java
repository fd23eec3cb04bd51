/*
 * Maps the FilterType enum to GPUImage filter instances and to display names, and turns a percent
 * from 0 to 100 into each filter's own parameter range. Callers take getFilter's list, pick a type
 * by tile index, build it with createFilterForType and wrap it in a FilterAdjuster that the seek
 * bar calls. The enum order, the names list and the callers' tile images must line up index for
 * index, since all three are looked up by the same position.
 */
package com.veldarix.magicalselfiecamera.sample;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.*;

/**
 * The 45 filters of the filter bar: their types, display names, how each is made and how the
 * seek bar's percent sets its main parameter.
 */
public class GPUImageFilterTools {

    /**
     * Builds a new list on each call, in the enum's declaration order, so index 0 is CONTRAST and
     * index 2 is BRIGHTNESS.
     */
    public static FilterList getFilter() {
        final FilterList filterList = new FilterList();
        filterList.filters.addAll(Arrays.asList(FilterType.values()));
        return filterList;
    }

    /**
     * Each call returns a new instance with the library's default parameters. The context argument
     * is not read.
     */
    public static GPUImageFilter createFilterForType(final Context context, final FilterType type) {
        // A null type throws NullPointerException at the switch, before any case is tried.
        switch (type) {
            case CONTRAST: return new GPUImageContrastFilter();
            case GAMMA: return new GPUImageGammaFilter();
            case BRIGHTNESS: return new GPUImageBrightnessFilter();
            case SEPIA: return new GPUImageSepiaToneFilter();
            case SHARPEN: return new GPUImageSharpenFilter();
            case EMBOSS: return new GPUImageEmbossFilter();
            case POSTERIZE: return new GPUImagePosterizeFilter();
            case SATURATION: return new GPUImageSaturationFilter();
            case EXPOSURE: return new GPUImageExposureFilter();
            case HIGHLIGHT_SHADOW: return new GPUImageHighlightShadowFilter();
            case MONOCHROME: return new GPUImageMonochromeFilter();
            case OPACITY: return new GPUImageOpacityFilter();
            case RGB: return new GPUImageRGBFilter();
            case WHITE_BALANCE: return new GPUImageWhiteBalanceFilter();
            case VIGNETTE: return new GPUImageVignetteFilter();
            case GAUSSIAN_BLUR: return new GPUImageGaussianBlurFilter();
            case CROSSHATCH: return new GPUImageCrosshatchFilter();
            case BOX_BLUR: return new GPUImageBoxBlurFilter();
            case SPHERE_REFRACTION: return new GPUImageSphereRefractionFilter();
            case SWIRL: return new GPUImageSwirlFilter();
            case BULGE_DISTORTION: return new GPUImageBulgeDistortionFilter();
            case GLASS_SPHERE: return new GPUImageGlassSphereFilter();
            case HAZE: return new GPUImageHazeFilter();
            case SOBEL_EDGE_DETECTION: return new GPUImageSobelEdgeDetectionFilter();
            case THRESHOLD_EDGE_DETECTION: return new GPUImageThresholdEdgeDetectionFilter();
            case TOON: return new GPUImageToonFilter();
            case SMOOTH_TOON: return new GPUImageSmoothToonFilter();
            case HALFTONE: return new GPUImageHalftoneFilter();
            case HUE: return new GPUImageHueFilter();
            case PIXELATION: return new GPUImagePixelationFilter();
            case BILATERAL_BLUR: return new GPUImageBilateralBlurFilter();
            case ZOOM_BLUR: return new GPUImageZoomBlurFilter();
            case VIBRANCE: return new GPUImageVibranceFilter();
            case SOLARIZE: return new GPUImageSolarizeFilter();
            case LUMINANCE_THRESHOLD: return new GPUImageLuminanceThresholdFilter();
            case SOBEL_THRESHOLD: return new GPUImageSobelThresholdFilter();
            case KUWAHARA: return new GPUImageKuwaharaFilter();
            case GRAYSCALE: return new GPUImageGrayscaleFilter();
            case INVERT: return new GPUImageColorInvertFilter();
            case SKETCH: return new GPUImageSketchFilter();
            case CGA_COLORSPACE: return new GPUImageCGAColorspaceFilter();
            case FALSE_COLOR: return new GPUImageFalseColorFilter();
            case LUMINANCE: return new GPUImageLuminanceFilter();
            case LAPLACIAN: return new GPUImageLaplacianFilter();
            case WEAK_PIXEL_INCLUSION: return new GPUImageWeakPixelInclusionFilter();
            // Reached only by a FilterType value added without a case here. It throws with the
            // type's name.
            default: throw new IllegalArgumentException(type.name());
        }
    }

    public interface OnGpuImageFilterChosenListener {
        void onGpuImageFilterChosenListener(GPUImageFilter filter);
    }

    /**
     * Declaration order is the tile order. Adding a value needs a case in createFilterForType, a
     * name at the same position in FilterList.names, a tile image and a larger tile count in the
     * callers.
     */
    public enum FilterType {
        CONTRAST, GAMMA, BRIGHTNESS, SEPIA, SHARPEN, EMBOSS, POSTERIZE, SATURATION, EXPOSURE,
        HIGHLIGHT_SHADOW, MONOCHROME, OPACITY, RGB, WHITE_BALANCE, VIGNETTE, GAUSSIAN_BLUR,
        CROSSHATCH, BOX_BLUR, SPHERE_REFRACTION, SWIRL, BULGE_DISTORTION, GLASS_SPHERE, HAZE,
        SOBEL_EDGE_DETECTION, THRESHOLD_EDGE_DETECTION, TOON, SMOOTH_TOON, HALFTONE, HUE,
        PIXELATION, BILATERAL_BLUR, ZOOM_BLUR, VIBRANCE, SOLARIZE, LUMINANCE_THRESHOLD,
        SOBEL_THRESHOLD, KUWAHARA, GRAYSCALE, INVERT, SKETCH, CGA_COLORSPACE, FALSE_COLOR,
        LUMINANCE, LAPLACIAN, WEAK_PIXEL_INCLUSION
    }

    /**
     * filters holds every type; names holds their display names in the same order.
     */
    public static class FilterList {
        /**
         * A fixed-size list of 45 names matched to FilterType by position. For example, position
         * 12 (RGB) shows as Red, and only its red channel is adjusted.
         */
        public static final List<String> names = Arrays.asList("Contrast", "Gamma", "Brightness",
                "Sepia", "Sharpen", "Emboss", "Posterize", "Saturation", "Exposure", "Shadows",
                "Mono", "Opacity", "Red", "Warmth", "Vignette", "Blur", "Crosshatch", "Box Blur",
                "Sphere", "Swirl", "Bulge", "Glass", "Haze", "Sobel", "Edges", "Toon",
                "Smooth Toon", "Halftone", "Hue", "Pixelate", "Bilateral", "Zoom Blur", "Vibrance",
                "Solarize", "Threshold", "Sobel Threshold", "Kuwahara", "Grayscale", "Invert",
                "Sketch", "CGA", "False Color", "Luminance", "Laplacian", "Weak Pixel");
        /**
         * Filled by getFilter. A FilterList built directly starts empty.
         */
        public final List<FilterType> filters = new ArrayList<FilterType>();
    }

    /**
     * Sets a filter's main parameter from a percent (0 to 100) across its useful range. A filter
     * with no parameter ignores it.
     */
    public static class FilterAdjuster {
        /**
         * Bound to one filter for the adjuster's whole life, so a new filter needs a new adjuster.
         */
        private final GPUImageFilter filter;

        public FilterAdjuster(final GPUImageFilter filter) {
            this.filter = filter;
        }

        /**
         * Tests the filter's class in order and sets one parameter on the first match. instanceof
         * also matches subclasses, so a subclass must be tested before its parent, and every
         * subclass of GPUImageColorMatrixFilter lands in that branch. Filters without a branch,
         * such as Grayscale or Invert, keep their defaults.
         */
        public void adjust(final int percent) {
            final GPUImageFilter f = filter;
            // Worked values at percent 20: Contrast 0.4, Brightness -0.6, White Balance
            // temperature 3200 and Hue 72. The two int parameters are truncated: Posterize gets
            // (int) 10.8 = 10 levels and Kuwahara (int) 2.8 = 2, so each reaches its top value
            // only at 100.
            if (f instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) f).setContrast(range(percent, 0.0f, 2.0f));
            } else if (f instanceof GPUImageGammaFilter) {
                ((GPUImageGammaFilter) f).setGamma(range(percent, 0.0f, 3.0f));
            } else if (f instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) f).setBrightness(range(percent, -1.0f, 1.0f));
            } else if (f instanceof GPUImageEmbossFilter) {
                ((GPUImageEmbossFilter) f).setIntensity(range(percent, 0.0f, 4.0f));
            } else if (f instanceof GPUImageColorMatrixFilter) {
                ((GPUImageColorMatrixFilter) f).setIntensity(range(percent, 0.0f, 2.0f));
            } else if (f instanceof GPUImageSharpenFilter) {
                ((GPUImageSharpenFilter) f).setSharpness(range(percent, -4.0f, 4.0f));
            } else if (f instanceof GPUImagePosterizeFilter) {
                ((GPUImagePosterizeFilter) f).setColorLevels((int) range(percent, 1, 50));
            } else if (f instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) f).setSaturation(range(percent, 0.0f, 2.0f));
            } else if (f instanceof GPUImageExposureFilter) {
                ((GPUImageExposureFilter) f).setExposure(range(percent, -10.0f, 10.0f));
            } else if (f instanceof GPUImageHighlightShadowFilter) {
                ((GPUImageHighlightShadowFilter) f).setShadows(range(percent, 0.0f, 1.0f));
            } else if (f instanceof GPUImageMonochromeFilter) {
                ((GPUImageMonochromeFilter) f).setIntensity(range(percent, 0.0f, 1.0f));
            } else if (f instanceof GPUImageOpacityFilter) {
                ((GPUImageOpacityFilter) f).setOpacity(range(percent, 0.0f, 1.0f));
            } else if (f instanceof GPUImageRGBFilter) {
                ((GPUImageRGBFilter) f).setRed(range(percent, 0.0f, 1.0f));
            } else if (f instanceof GPUImageWhiteBalanceFilter) {
                ((GPUImageWhiteBalanceFilter) f).setTemperature(range(percent, 2000.0f, 8000.0f));
            } else if (f instanceof GPUImageVignetteFilter) {
                ((GPUImageVignetteFilter) f).setVignetteStart(range(percent, 0.0f, 1.0f));
            } else if (f instanceof GPUImageGaussianBlurFilter) {
                ((GPUImageGaussianBlurFilter) f).setBlurSize(range(percent, 0.0f, 1.0f));
            } else if (f instanceof GPUImageCrosshatchFilter) {
                ((GPUImageCrosshatchFilter) f).setCrossHatchSpacing(range(percent, 0.0f, 0.06f));
            } else if (f instanceof GPUImageBoxBlurFilter) {
                ((GPUImageBoxBlurFilter) f).setBlurSize(range(percent, 0.0f, 1.0f));
            } else if (f instanceof GPUImageSphereRefractionFilter) {
                ((GPUImageSphereRefractionFilter) f).setRadius(range(percent, 0.0f, 1.0f));
            } else if (f instanceof GPUImageSwirlFilter) {
                ((GPUImageSwirlFilter) f).setAngle(range(percent, 0.0f, 2.0f));
            } else if (f instanceof GPUImageBulgeDistortionFilter) {
                ((GPUImageBulgeDistortionFilter) f).setScale(range(percent, -1.0f, 1.0f));
            } else if (f instanceof GPUImageGlassSphereFilter) {
                ((GPUImageGlassSphereFilter) f).setRadius(range(percent, 0.0f, 1.0f));
            } else if (f instanceof GPUImageHazeFilter) {
                ((GPUImageHazeFilter) f).setDistance(range(percent, -0.3f, 0.3f));
            } else if (f instanceof GPUImageSobelEdgeDetectionFilter) {
                ((GPUImageSobelEdgeDetectionFilter) f).setLineSize(range(percent, 0.0f, 5.0f));
            } else if (f instanceof GPUImageThresholdEdgeDetectionFilter) {
                ((GPUImageThresholdEdgeDetectionFilter) f).setLineSize(range(percent, 0.0f, 5.0f));
            } else if (f instanceof GPUImageToonFilter) {
                ((GPUImageToonFilter) f).setThreshold(range(percent, 0.0f, 1.0f));
            } else if (f instanceof GPUImageSmoothToonFilter) {
                ((GPUImageSmoothToonFilter) f).setBlurSize(range(percent, 0.0f, 1.0f));
            } else if (f instanceof GPUImageHalftoneFilter) {
                ((GPUImageHalftoneFilter) f).setFractionalWidthOfAPixel(range(percent, 0.0f, 0.05f));
            } else if (f instanceof GPUImageHueFilter) {
                ((GPUImageHueFilter) f).setHue(range(percent, 0.0f, 360.0f));
            } else if (f instanceof GPUImagePixelationFilter) {
                ((GPUImagePixelationFilter) f).setPixel(range(percent, 1.0f, 100.0f));
            } else if (f instanceof GPUImageBilateralBlurFilter) {
                ((GPUImageBilateralBlurFilter) f).setDistanceNormalizationFactor(range(percent, 0.0f, 15.0f));
            } else if (f instanceof GPUImageZoomBlurFilter) {
                ((GPUImageZoomBlurFilter) f).setBlurSize(range(percent, 0.0f, 2.5f));
            } else if (f instanceof GPUImageVibranceFilter) {
                ((GPUImageVibranceFilter) f).setVibrance(range(percent, -1.2f, 1.2f));
            } else if (f instanceof GPUImageSolarizeFilter) {
                ((GPUImageSolarizeFilter) f).setThreshold(range(percent, 0.0f, 1.0f));
            } else if (f instanceof GPUImageLuminanceThresholdFilter) {
                ((GPUImageLuminanceThresholdFilter) f).setThreshold(range(percent, 0.0f, 1.0f));
            } else if (f instanceof GPUImageSobelThresholdFilter) {
                ((GPUImageSobelThresholdFilter) f).setThreshold(range(percent, 0.0f, 1.0f));
            } else if (f instanceof GPUImageKuwaharaFilter) {
                ((GPUImageKuwaharaFilter) f).setRadius((int) range(percent, 1, 10));
            }
        }

        /**
         * A straight-line mapping where 0 gives start, 100 gives end and 50 gives the midpoint.
         * Values outside 0 to 100 are not clamped and extend the line past either end. Brightness
         * at 20: (1 - -1) * 20 / 100 + -1 = -0.6.
         */
        private static float range(final int percentage, final float start, final float end) {
            return (end - start) * percentage / 100.0f + start;
        }
    }
}
